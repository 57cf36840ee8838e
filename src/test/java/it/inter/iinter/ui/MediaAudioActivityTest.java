package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.inter.iinter.Feeds;
import it.inter.iinter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaAudioActivityTest {

	@Test
	public void showsTheDescriptionAndPlaysAndPausesTheAudio() {
		String link = "http://media.example/audio/mister.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MediaAudioActivity.class);
		i.putExtra("title", "Il mister");
		i.putExtra("description", "<p>Le parole</p>");
		i.putExtra("link", link);
		MediaAudioActivity activity = Robolectric.buildActivity(MediaAudioActivity.class, i).setup().get();
		Feeds.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		assertEquals("Il mister", ((TextView) activity.findViewById(R.id.news_title)).getText().toString());
		WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.page_webview)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Le parole</p>"));
		assertEquals(DataSource.toDataSource(link), shadowOf(player[0]).getDataSource());
		activity.findViewById(R.id.ib_play).performClick();
		assertTrue(player[0].isPlaying());
		activity.findViewById(R.id.ib_pause).performClick();
		assertFalse(player[0].isPlaying());
	}
}

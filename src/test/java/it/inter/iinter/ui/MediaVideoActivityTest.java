/*
 * Starts the video screen with a link and checks that it sets that URI and starts playback while
 * the loading dialog is showing. It then fires the prepared callback by hand and waits for the
 * dialog to close.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import it.inter.iinter.Feeds;
import it.inter.iinter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MediaVideoActivityTest {

	@Test
	public void playsTheLinkBehindALoadingDialogUntilPrepared() {
		String link = "http://media.example/video/gol-brera.mp4";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MediaVideoActivity.class).putExtra("link", link);
		VideoView video = Robolectric.buildActivity(MediaVideoActivity.class, i).setup().get().findViewById(R.id.VideoView);
		Feeds.waitFor(() -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);
		assertEquals(link, shadowOf(video).getVideoURIString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The shadow VideoView does not prepare on its own, so the test calls the screen's
		// prepared listener with a bare player.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		Feeds.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}

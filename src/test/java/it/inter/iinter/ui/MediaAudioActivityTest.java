/*
 * Exercises the audio screen with Robolectric's shadow media player. start installs a create
 * listener that keeps the screen's player and makes calls its current state forbids fail. It then
 * launches the screen with a title, an html description and the link, and waits for the loading
 * dialog to close. Each test first registers media info or an exception for the link, because the
 * shadow player needs one for that data source. The tests then press play and pause and read the
 * player's state.
 */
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

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaAudioActivityTest {

	private static final String LINK = "http://media.example/audio/mister.mp3";

	/**
	 * Holds the player the screen creates in slot 0, filled by the create listener in start.
	 */
	private final MediaPlayer[] player = new MediaPlayer[1];

	private ActivityController<MediaAudioActivity> start() {
		// A call in a state the player does not allow throws, as on a device.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> {
			player[0] = created;
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		});
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MediaAudioActivity.class);
		i.putExtra("title", "Il mister");
		i.putExtra("description", "<p>Le parole</p>");
		i.putExtra("link", LINK);
		ActivityController<MediaAudioActivity> controller = Robolectric.buildActivity(MediaAudioActivity.class, i).setup();
		// Buttons are pressed only after the loading dialog has closed.
		Feeds.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return controller;
	}

	private void press(MediaAudioActivity activity, int button) {
		activity.findViewById(button).performClick();
	}

	@Test
	public void showsTheDescriptionAndPlaysAndPausesTheAudio() {
		// Media of 60000 ms with a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LINK), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaAudioActivity activity = start().get();

		assertEquals("Il mister", ((TextView) activity.findViewById(R.id.news_title)).getText().toString());
		WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.page_webview)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Le parole</p>"));
		assertEquals(DataSource.toDataSource(LINK), shadowOf(player[0]).getDataSource());
		// Pause before any play must leave the player stopped without tripping the ASSERT
		// behaviour.
		press(activity, R.id.ib_pause);
		assertFalse(player[0].isPlaying());
		press(activity, R.id.ib_play);
		assertTrue(player[0].isPlaying());
		press(activity, R.id.ib_pause);
		assertFalse(player[0].isPlaying());
	}

	@Test
	public void leavingPausesAndPlayGoesOnAfterComingBack() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LINK), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<MediaAudioActivity> controller = start();
		press(controller.get(), R.id.ib_play);
		// Pausing and stopping the screen leaves the player PAUSED rather than released, so play
		// works again after the screen returns.
		controller.pause().stop();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player[0]).getState());
		controller.restart().start().resume();
		press(controller.get(), R.id.ib_play);
		assertTrue(player[0].isPlaying());
		press(controller.get(), R.id.ib_pause);
		assertFalse(player[0].isPlaying());
		controller.pause().stop().destroy();
	}

	@Test
	public void anAudioThatCannotBeOpenedLeavesPlayAndPauseHarmless() {
		// Opening the link throws, so the player never becomes playable; play and pause must still
		// not make an invalid call, and nothing plays.
		ShadowMediaPlayer.addException(DataSource.toDataSource(LINK), new IOException("not found"));
		ActivityController<MediaAudioActivity> controller = start();
		press(controller.get(), R.id.ib_play);
		press(controller.get(), R.id.ib_pause);
		assertFalse(player[0].isPlaying());
		controller.pause().stop().destroy();
	}
}

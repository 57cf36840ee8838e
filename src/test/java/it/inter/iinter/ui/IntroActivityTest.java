/*
 * Checks IntroActivity's start-up online and offline. startIntro launches it, waits for the next
 * activity and isSquadraCompleta, and checks that MainActivity is started and the intro finishes.
 * The online test then checks team, news and picture data on MyApplication and the files written
 * to external storage. The offline test checks the bundled team files instead.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import it.inter.iinter.Feeds;
import it.inter.iinter.MyApplication;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	private IntroActivity startIntro() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Idles until the next activity is queued and the team is complete, since either can come
		// first.
		Feeds.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && app.isSquadraCompleta());
		// Taking the intent removes it from the queue.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
		return intro;
	}

	@Test
	public void onlineStartFillsTeamNewsAndPicturesAndOpensMain() {
		Feeds.start();
		IntroActivity intro = startIntro();
		// Pictures finish after MainActivity is started, so they are waited for separately.
		Feeds.waitFor(() -> app.isPicturesParsed() && app.getPic() != null);
		assertEquals(Arrays.asList("1", "5", "4", "9", "10"), app.getMaglia());
		assertEquals("Andrea Colombo", app.getName().get(2));
		assertEquals(Arrays.asList("Prima squadra", "Mercato", "Giovanili"), app.getNews().getCategoryOrder());
		assertEquals(2, app.getNews().getCategory("Prima squadra").size());
		assertEquals(4, app.getPic().getItems().size());
		File dir = intro.getExternalFilesDir(null);
		// File.length is 0 for a missing file, so this checks both that each file exists and that
		// it is not empty.
		for (String name : new String[] { "cornicegiocatoriblue.jpg", "it", "img1.jpg", "img2.jpg", "img3.jpg" }) {
			assertTrue(name, new File(dir, name).length() > 0);
		}
	}

	@Test
	public void offlineStartReadsTheBundledTeam() {
		// Without a network, the team comes from the bundled data.
		Feeds.offline();
		File dir = startIntro().getExternalFilesDir(null);
		assertEquals(Arrays.asList("1", "5", "4", "9", "10"), app.getMaglia());
		for (String name : new String[] { "brambilla.jpg", "riva.jpg", "colombo.jpg", "sormani.jpg", "ferrario.jpg" }) {
			assertTrue(name, new File(dir, name).length() > 0);
		}
		// The first entry of getMultimediaCalciatore is a single space.
		assertEquals(" ", app.getMultimediaCalciatore().get(0));
		// News are never parsed offline.
		assertFalse(app.isNewsParsed());
	}
}

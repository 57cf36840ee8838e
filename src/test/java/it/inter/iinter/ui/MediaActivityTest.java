/*
 * Checks the gallery screen's list of media items and where each item leads. start builds the
 * activity and confirms the loading dialog is up. It then hands the application the pictures,
 * marks them parsed and waits until the list shows one row per item and the dialog has gone. click
 * performs an item click and returns the next started intent, so each test is a chain of clicks
 * and checks on pages, grids and intents.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.inter.iinter.Feeds;
import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.model.RssPictures;
import it.inter.iinter.model.RssPicturesItem;
import it.inter.iinter.parser.RssPucturesParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private MediaActivity activity;
	private ListView list;

	/** Starts the Galleria tab's screen, then hands it the pictures it waits for. */
	private void start(RssPictures pic) {
		activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
		// The dialog must already be showing, which proves the screen waits for pictures that have
		// not been set yet.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		app.setPic(pic);
		app.setPicturesParsed(true);
		list = activity.findViewById(R.id.list_gallery);
		// Waiting for both the count and a laid-out child lets the tests use getChildAt straight
		// after start.
		Feeds.waitFor(() -> list.getAdapter().getCount() == pic.getItems().size() && list.getChildCount() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private Intent click(int position) {
		shadowOf(list).performItemClick(position);
		return shadowOf(app).getNextStartedActivity();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void listsTheGalleryAndOpensGridViewerAudioAndVideo() {
		Feeds.start();
		RssPictures pic = new RssPictures();
		// Parses the feed named by R.string.URLgalleria into pic before the screen is built;
		// Feeds.start is called first.
		new RssPucturesParser(app.getString(R.string.URLgalleria), pic).parse();
		start(pic);
		View row = list.getChildAt(2);
		assertEquals("Il mister dopo il Brera", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		ImageView icon = row.findViewById(R.id.iv_media);
		// The third row is an audio item, so its media icon is built from row_audio.
		assertEquals(R.drawable.row_audio, shadowOf(icon.getDrawable()).getCreatedFromResId());
		ImageView thumb = list.getChildAt(0).findViewById(R.id.iv_image);
		Feeds.waitFor(() -> thumb.getDrawable() != null);

		// The first item is an image set, and clicking it switches the same screen to the gallery
		// page. Grid item 1 is a thumbnail url, while the viewer's images list holds the full-size
		// url at the same index, along with position 1.
		click(0);
		assertEquals(View.VISIBLE, visibility(R.id.page_galley_layout));
		GridView grid = activity.findViewById(R.id.grid_gallery);
		assertEquals("http://images.example/gallery/g1b-140.jpg", grid.getAdapter().getItem(1));
		grid.performItemClick(null, 1, 1);
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaImageGalleryActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://images.example/gallery/g1b.jpg", viewer.getStringArrayListExtra("images").get(1));
		assertEquals(1, viewer.getIntExtra("position", -1));

		// Back from the gallery page returns to the list page rather than closing the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, visibility(R.id.page_list_layout));

		// Items 2 and 3 start the audio and video screens, each with the item's media url as the
		// link extra.
		Intent audio = click(2);
		assertEquals(MediaAudioActivity.class.getName(), audio.getComponent().getClassName());
		assertEquals("http://media.example/audio/mister.mp3", audio.getStringExtra("link"));
		Intent video = click(3);
		assertEquals(MediaVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://media.example/video/gol-brera.mp4", video.getStringExtra("link"));
	}

	@Test
	public void anImageItemWithNoImagesOpensAnEmptyGrid() {
		RssPictures pic = new RssPictures();
		// An image item whose html holds no img tag still opens the gallery page, with an empty
		// grid rather than a failure.
		RssPicturesItem item = new RssPicturesItem();
		item.setHtmlDescription("<p>Nessuna immagine</p>");
		pic.addItem(item);
		start(pic);
		click(0);
		assertEquals(View.VISIBLE, visibility(R.id.page_galley_layout));
		assertEquals(0, ((GridView) activity.findViewById(R.id.grid_gallery)).getAdapter().getCount());
	}
}

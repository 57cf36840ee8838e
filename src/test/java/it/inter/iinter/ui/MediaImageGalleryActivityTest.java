/*
 * Drives the single-image viewer, which is started with a list of image urls and a start position.
 * start passes three urls and the position and returns the viewer's Gallery. press clicks a button
 * a given number of times. The tests move the selection with the forward and rewind buttons and
 * save the selected image, checking the toast and the content resolver's inserts.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Gallery;

import it.inter.iinter.Feeds;
import it.inter.iinter.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaImageGalleryActivityTest {

	private MediaImageGalleryActivity activity;

	private Gallery start(int position) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MediaImageGalleryActivity.class);
		i.putStringArrayListExtra("images", new ArrayList<String>(Arrays.asList("http://images.example/gallery/g1a.jpg",
				"http://images.example/gallery/g1b.jpg", "http://images.example/gallery/g1c.jpg")));
		i.putExtra("position", position);
		activity = Robolectric.buildActivity(MediaImageGalleryActivity.class, i).setup().get();
		return activity.findViewById(R.id.gallery);
	}

	private void press(int button, int times) {
		for (int n = 0; n < times; n++) {
			activity.findViewById(button).performClick();
		}
	}

	@Test
	public void startsAtThePositionAndSavesTheSelectedImage() {
		Feeds.start();
		Gallery gallery = start(1);
		assertEquals(1, gallery.getSelectedItemPosition());
		// One forward from position 1 selects 2.
		press(R.id.btn_single_gallery_forward, 1);
		assertEquals(2, gallery.getSelectedItemPosition());
		// Saving shows the saved-image toast and inserts a row into the external images store.
		press(R.id.btn_single_gallery_save, 1);
		assertEquals(activity.getString(R.string.immagine_salvata), ShadowToast.getTextOfLatestToast());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	@Test
	public void forwardAndRewindStopAtTheEnds() {
		Gallery gallery = start(2);
		// From the last image, forward stays at 2. Three rewinds go 2 to 1 to 0, and the third
		// stays at 0.
		press(R.id.btn_single_gallery_forward, 1);
		assertEquals(2, gallery.getSelectedItemPosition());
		press(R.id.btn_single_gallery_rewind, 3);
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void anImageThatCannotBeFetchedIsNotSaved() {
		Feeds.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MediaImageGalleryActivity.class);
		// The only url is one the viewer cannot fetch, and no position extra is given.
		i.putStringArrayListExtra("images", new ArrayList<String>(Arrays.asList("http://images.example/gallery/none.jpg")));
		activity = Robolectric.buildActivity(MediaImageGalleryActivity.class, i).setup().get();
		press(R.id.btn_single_gallery_save, 1);
		// Neither a toast nor an insert follows a failed fetch.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
	}
}

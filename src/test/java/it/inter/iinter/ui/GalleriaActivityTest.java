/*
 * Drives the gallery screens against the local feed server. The list of galleries leads to a
 * gallery's grid, and a grid cell leads to SingleGalleryActivity with the tapped position. There
 * the counter, the rewind and forward buttons and saving to MediaStore are checked. Other tests
 * cover a relative image address, pausing, an unparsable description and images that cannot be
 * fetched.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.inter.iinter.Feeds;
import it.inter.iinter.R;
import it.inter.iinter.adapter.ImageAdapterGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleriaActivityTest {

	/** GalleriaActivity installs its own default handler for uncaught exceptions. */
	private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	@Test
	public void listsGalleriesShowsTheirGridAndOpensTheSingleGallery() {
		Feeds.start();
		GalleriaActivity activity = Robolectric.buildActivity(GalleriaActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list_gallery);
		// Waits until the adapter is set and both rows are laid out; the row data arrives
		// asynchronously.
		Feeds.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		// Index 1 is the second row, whose title and thumbnail are checked.
		View row = list.getChildAt(1);
		assertEquals("Il ritiro estivo", ((TextView) row.findViewById(R.id.messageTitle)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());

		// Clicking row 0 fills the grid within the same activity rather than starting a new one.
		shadowOf(list).performItemClick(0);
		GridView grid = activity.findViewById(R.id.grid_gallery);
		Feeds.waitFor(() -> grid.getAdapter() != null);
		assertEquals("Navigli-Brera, le foto", ((TextView) activity.findViewById(R.id.grid_title)).getText().toString());
		assertEquals(2, grid.getAdapter().getCount());
		// Cell index 1 must arrive as the intent's "position" extra.
		grid.performItemClick(null, 1, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SingleGalleryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("position", -1));

		SingleGalleryActivity single = Robolectric.buildActivity(SingleGalleryActivity.class, intent).setup().get();
		Gallery gallery = single.findViewById(R.id.single_gallery);
		TextView counter = single.findViewById(R.id.singlegallery_title);
		// The counter is one-based over the count: position 1 of 2 images reads "2/2".
		Feeds.waitFor(() -> gallery.getAdapter() != null && "2/2".contentEquals(counter.getText()));
		// Rewind moves the counter to 1/2, and forward returns it to 2/2.
		single.findViewById(R.id.btn_single_gallery_rewind).performClick();
		Feeds.waitFor(() -> "1/2".contentEquals(counter.getText()));
		single.findViewById(R.id.btn_single_gallery_forward).performClick();
		Feeds.waitFor(() -> "2/2".contentEquals(counter.getText()));
		// Saving shows the dialogGallery message and inserts into the external images collection
		// of MediaStore.
		single.findViewById(R.id.btn_single_gallery_save).performClick();
		assertEquals(single.getString(R.string.dialogGallery),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(single.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	@Test
	public void gridShowsAnEmptyCellForARelativeImageAddress() {
		// A relative address has no host to fetch from, yet getView still returns a cell.
		ImageAdapterGridView cells = new ImageAdapterGridView(RuntimeEnvironment.getApplication(), 400);
		cells.setImages(new ArrayList<String>(Arrays.asList("gallery/g1b.jpg")));
		assertNotNull(cells.getView(0, null, null));
	}

	@Test
	public void pausingKeepsTheScreenAliveAndADescriptionThatCannotBeParsedGivesNoThumbnail() {
		Feeds.start();
		List<Activity> destroyed = Feeds.destroyedFromNow();
		// Only pause is driven, and the destroyed list must stay empty.
		GalleriaActivity activity = Robolectric.buildActivity(GalleriaActivity.class).setup().pause().get();
		assertEquals(0, destroyed.size());

		// &nbsp; is not an XML entity
		assertEquals(Arrays.asList((Drawable) null), activity.getDrawable(new ArrayList<String>(Arrays.asList(
				"<p>Foto&nbsp;del giorno</p><img src=\"http://images.example/gallery/g1a-140.jpg\">"))));
	}

	@Test
	public void anImageThatCannotBeFetchedShowsNothingAndIsNotSaved() {
		Feeds.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGalleryActivity.class).putExtra("description",
				"<img src=\"http://images.example/gallery/g1a.jpg\"><img src=\"http://images.example/gallery/none.jpg\"><img src=\"none.jpg\">");
		SingleGalleryActivity single = Robolectric.buildActivity(SingleGalleryActivity.class, intent).setup().get();
		Gallery gallery = single.findViewById(R.id.single_gallery);
		Feeds.waitFor(() -> gallery.getAdapter() != null);
		// Only positions 0 and 1 are visited, each followed by a save.
		for (int position = 0; position < 2; position++) {
			gallery.setSelection(position);
			Feeds.waitFor(() -> gallery.getSelectedView() != null);
			single.findViewById(R.id.btn_single_gallery_save).performClick();
		}
		// no dialog but the loading one
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		// No image was inserted into MediaStore.
		assertTrue(shadowOf(single.getContentResolver()).getInsertStatements().isEmpty());
	}
}

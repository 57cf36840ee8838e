/*
 * Opens a package's content screen with a feed url and waits for its loading dialog to close. It
 * follows one row into its image grid and on to the full-screen viewer, then presses back.
 */
package it.inter.iinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import it.inter.iinter.Feeds;
import it.inter.iinter.MyApplication;
import it.inter.iinter.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A package's content, started with its feed's url. */
@RunWith(RobolectricTestRunner.class)
public class MediaPremiumActivityTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void listsThePackageFeedAndOpensItsImages() {
		Feeds.start();
		Intent start = new Intent(app, MediaPremiumActivity.class).putExtra("url", "http://feeds.example/premium/pack1");
		MediaPremiumActivity a = Robolectric.buildActivity(MediaPremiumActivity.class, start).setup().get();
		ListView list = a.findViewById(R.id.list_gallery);
		Feeds.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The package feed holds one item, read from a freshly built adapter row.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Derby d'estate", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

		// Clicking the row switches the same screen to its grid page, which shows the item's two
		// images.
		list.performItemClick(row, 0, 0);
		GridView grid = a.findViewById(R.id.grid_gallery);
		assertEquals(View.VISIBLE, a.findViewById(R.id.page_galley_layout).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping grid item 1 starts the viewer with both image urls in order and position 1.
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaImageGalleryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList("http://images.example/premium/p1a.jpg", "http://images.example/premium/p1b.jpg"),
				next.getStringArrayListExtra("images"));
		assertEquals(1, next.getIntExtra("position", -1));

		// Back from the grid shows the list page again without finishing the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, a.findViewById(R.id.page_list_layout).getVisibility());
		assertFalse(a.isFinishing());
	}
}

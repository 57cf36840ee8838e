/*
 * Checks how the Zoom view handles keys in a plain Activity: up and down resize a red
 * ColorDrawable kept centred, and other keys still reach the window.
 */
package it.inter.iinter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomTest {

	private final ColorDrawable image = new ColorDrawable(Color.RED);

	private int sizeAfter(Activity window, Zoom zoom, int keyCode) {
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// Drawing into a bitmap of the view's size makes Zoom set the image bounds, which are then
		// checked as centred horizontally before their width is returned.
		zoom.draw(new Canvas(Bitmap.createBitmap(zoom.getWidth(), zoom.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(zoom.getWidth() / 2, image.getBounds().centerX());
		return image.getBounds().width();
	}

	@Test
	public void upAndDownKeysResizeTheCentredImageNeverBelowTen() {
		Activity window = Robolectric.buildActivity(Activity.class).setup().get();
		Zoom zoom = new Zoom(window, image);
		window.setContentView(zoom);
		zoom.requestFocus();
		zoom.measure(0, 0);
		// The layout gives the view its 400 by 600 size, so the canvas is 400 wide and the centre
		// x 200.
		zoom.layout(0, 0, 400, 600);
		// Up makes 60, then each down takes off 20, giving 40 and 20; another down would make 0,
		// below ten, so it stays 20.
		assertEquals(60, sizeAfter(window, zoom, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(40, sizeAfter(window, zoom, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(20, sizeAfter(window, zoom, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(20, sizeAfter(window, zoom, KeyEvent.KEYCODE_DPAD_DOWN));

		// Other keys, back among them, still reach the window.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Both down and up of back are sent because an Activity acts on back when the key is
		// released.
		assertTrue(window.isFinishing());
	}
}

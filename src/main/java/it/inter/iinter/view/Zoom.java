/*
 * Draws the given drawable as a square centred in the view with half-side zoomControler pixels.
 * D-pad up enlarges the square by 10 and down shrinks it by 10, never below 10, and every key
 * press triggers a redraw.
 */
package it.inter.iinter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

public class Zoom extends View
{
	private int zoomControler = 20;
	private Drawable image;
	
	public Zoom(Context context, Drawable image)
	{
		super(context);
		this.image = image;
		// Focus is needed for the view to receive key events.
		setFocusable(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// For a 200x300 view with zoomControler 20, the bounds are (80,130,120,170), a 40-pixel
		// square.
		image.setBounds(getWidth()/2 - zoomControler, getHeight()/2 - zoomControler, getWidth()/2 + zoomControler, getHeight()/2 + zoomControler);
		image.draw(canvas);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode==KeyEvent.KEYCODE_DPAD_UP)  { zoomControler+=10; }
		if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN)  { zoomControler-=10; }
		if (zoomControler < 10) { zoomControler = 10; }
	
		invalidate();
		// Up and down are consumed; any other key is passed to the superclass.
		return keyCode==KeyEvent.KEYCODE_DPAD_UP || keyCode==KeyEvent.KEYCODE_DPAD_DOWN || super.onKeyDown(keyCode, event);
	}
}

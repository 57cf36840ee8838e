/*
 * Works as an Html.ImageGetter that records each img source into the caller's lists, adding one
 * thumbnail URL per source and drawing no image.
 */
package it.inter.iinter.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

import java.util.ArrayList;

/**
 * Search the image inside the html code
 */
public class CustomImageGetter implements Html.ImageGetter 
{
	ArrayList<String> urlImages;
	ArrayList<String> urlThumbImages;

	public CustomImageGetter(final ArrayList<String> images, final ArrayList<String> thumbImages) {
		urlImages = images;
		urlThumbImages = thumbImages;
	}
	
	@Override
	public Drawable getDrawable(String source) {
		urlImages.add(source);
		// replaceAll takes a regex, so "." matches any character; for example "a/p.jpg" becomes
		// "a/p-140.jpg".
		urlThumbImages.add(source.replaceAll(".jpg","-140.jpg"));
		return null;
	}
}

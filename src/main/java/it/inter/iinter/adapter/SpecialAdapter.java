/*
 * Passes all arguments unchanged to SimpleAdapter and adds no behaviour of its own.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The SimpleAdapter that the app's lists are built with.
 */
public class SpecialAdapter extends SimpleAdapter {

	public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}

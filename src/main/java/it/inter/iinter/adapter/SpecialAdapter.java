package it.inter.iinter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter whose rows alternate between a clear and a lightly shaded background.
 */
public class SpecialAdapter extends SimpleAdapter {

	private static final int[] COLORS = { 0x00000000, 0x20808080 };

	public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setBackgroundColor(COLORS[position % COLORS.length]);
		return view;
	}
}

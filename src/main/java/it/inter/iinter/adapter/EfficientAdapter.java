/*
 * Backs the live-commentary list: each row map becomes an icon, minute and text row, and a
 * ListSectionIndexer built from the header indexes decides which rows open a period and show its
 * inline header. The same indexer drives the pinned header. onScroll hands PinnedHeaderListView
 * the first visible data row. The list then asks getPinnedHeaderState whether to hide, show or
 * push up the header, and calls configurePinnedHeader to title and fade it. The indexer is the one
 * piece of state that getView and both header callbacks share.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import it.inter.iinter.R;
import it.inter.iinter.indexer.ListSectionIndexer;
import it.inter.iinter.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Commentary rows (icon, minute, text) grouped by period under section headers. Row 0 is the
 * placeholder the activity puts before the first section. setHeaderIndexes must be called before
 * any row is drawn.
 */
public class EfficientAdapter extends BaseAdapter implements
		SectionIndexer, AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	private LayoutInflater mInflater;
	/**
	 * Row maps as the activity builds them; getView reads the keys "tempo" and "cronaca" as String
	 * and "icona" as Integer, so other value types fail the cast.
	 */
	private ArrayList<HashMap<String, Object>> mDataCronaca;
	/**
	 * Null until setHeaderIndexes runs; only getPinnedHeaderState checks for null, so getView and
	 * configurePinnedHeader need it set.
	 */
	private ListSectionIndexer mIndexer;

	private Context mContext;
	/**
	 * Read once in the constructor, so configurePinnedHeader fades from this colour and not from
	 * the header's actual background.
	 */
	private int mPinnedHeaderBackgroundColor;

	/**
	 * Lives in the pinned header view's tag, so the title view lookup and the original colours are
	 * taken from the first call only.
	 */
	static final class PinnedHeaderCache {
		public TextView titleView;
		public ColorStateList textColor;
		public Drawable background;
	}

	public EfficientAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		mInflater = LayoutInflater.from(context);
		mDataCronaca = data;
		mContext = context;
		mPinnedHeaderBackgroundColor = context.getResources().getColor(R.color.header_background);
	}

	public int getCount() {
		return mDataCronaca.size();
	}

	/**
	 * Returns the row index, not the row map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			// Inflated with attachToRoot false: the list attaches the row itself, while the parent
			// still supplies the layout params.
			convertView = mInflater.inflate(R.layout.cronaca_message_item, parent, false);
			holder = new ViewHolder();

			holder.icona = (ImageView) convertView.findViewById(R.id.icona_cronaca);
			holder.tempo = (TextView) convertView.findViewById(R.id.tempo_cronaca);
			holder.testo = (TextView) convertView.findViewById(R.id.testo_cronaca);

			holder.headerView = convertView.findViewById(R.id.header);
			holder.headerTextView = (TextView) convertView.findViewById(R.id.header_text);
			holder.dividerView = convertView.findViewById(R.id.divider);

			// The holder in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> row = mDataCronaca.get(position);
		holder.tempo.setText((String) row.get("tempo"));
		holder.testo.setText((String) row.get("cronaca"));

		// 0 (an icon code the activity does not know) or no icon at all clears the image.
		Integer icona = (Integer) row.get("icona");
		if (icona != null && icona != 0) {
			holder.icona.setImageResource(icona);
		} else {
			holder.icona.setImageDrawable(null);
		}

		// A section's first row shows the inline header instead of its divider.
		int section = getSectionForPosition(position);
		if (getPositionForSection(section) == position) {
			// Section entries are string resource ids.
			String title = mContext.getString((Integer) mIndexer.getSections()[section]);
			holder.headerTextView.setText(title);
			holder.headerView.setVisibility(View.VISIBLE);
		} else {
			holder.headerView.setVisibility(View.GONE);
		}
		// The last row of a section has no divider, as the next row brings its own header.
		if (getPositionForSection(section + 1) - 1 == position) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		// Row 0 is the empty placeholder: it shows no icon, minute or text. Other rows set them
		// back to visible, because a recycled row 0 view would otherwise stay hidden.
		int visibility = position == 0 ? View.GONE : View.VISIBLE;
		holder.icona.setVisibility(visibility);
		holder.tempo.setVisibility(visibility);
		holder.testo.setVisibility(visibility);

		return convertView;
	}

	public int getPositionForSection(int section) {
		return mIndexer.getPositionForSection(section);
	}

	public int getSectionForPosition(int position) {
		return mIndexer.getSectionForPosition(position);
	}

	public Object[] getSections() {
		return mIndexer.getSections();
	}

	/**
	 * indexes are the first rows of the sections present, ascending; the titles are the last
	 * indexes.length of Rigori .. primo tempo. Replaces the indexer outright.
	 */
	public void setHeaderIndexes(int[] indexes) {
		mIndexer = new ListSectionIndexer(indexes);
	}

	static class ViewHolder {
		ImageView icona;
		TextView tempo;
		TextView testo;
		View headerView;
		TextView headerTextView;
		View dividerView;
	}

	/**
	 * Passes firstVisibleItem - 1, skipping the match header the activity adds to the list.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The list also reports to the scroll listener set on it, so the view is checked before
		// the cast.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem - 1);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// No sections yet, or the match header still on top: no pinned header.
		if (mIndexer == null || position < 0) {
			// GONE also covers position -1, which onScroll passes while the first list row is on
			// screen.
			return PINNED_HEADER_GONE;
		}
		int section = getSectionForPosition(position);
		// A match with no commentary yet has no sections; the placeholder row above the first
		// section (which the indexer files under the last one) has none either.
		if (section == -1 || position < getPositionForSection(0)) {
			return PINNED_HEADER_GONE;
		}
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			// The last row of a section lets the next section's inline header push the pinned one
			// up; the last section, with no next start (-1), never does.
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * Sets the section title and, when alpha is below 255, fades the background toward black and
	 * the text toward transparent.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The original colours are cached in the header's tag so full alpha can restore them.
		PinnedHeaderCache cache = (PinnedHeaderCache) header.getTag();
		if (cache == null) {
			cache = new PinnedHeaderCache();
			cache.titleView = (TextView) header.findViewById(R.id.header_text);
			cache.textColor = cache.titleView.getTextColors();
			cache.background = header.getBackground();
			header.setTag(cache);
		}

		int section = getSectionForPosition(position);
		if (section != -1) {
			cache.titleView.setText(mContext.getString((Integer) mIndexer.getSections()[section]));
			// Full alpha restores the cached drawable and colour list rather than a flat colour,
			// so the header looks as laid out.
			if (alpha == 0xFF) {
				header.setBackgroundDrawable(cache.background);
				cache.titleView.setTextColor(cache.textColor);
			} else {
				// Each channel is scaled by alpha/255 with integer division, e.g. red 200 at alpha
				// 128 gives 200*128/255 = 100, so a lower alpha means a darker background.
				header.setBackgroundColor(Color.rgb(
						Color.red(mPinnedHeaderBackgroundColor) * alpha / 255,
						Color.green(mPinnedHeaderBackgroundColor) * alpha / 255,
						Color.blue(mPinnedHeaderBackgroundColor) * alpha / 255));
				// Only the default colour is kept, so while fading the text loses its state
				// colours until alpha returns to 255.
				int textColor = cache.textColor.getDefaultColor();
				cache.titleView.setTextColor(Color.argb(alpha,
						Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
			}
		}
	}
}

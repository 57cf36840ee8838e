/*
 * Binds a two-column line-up list, each row holding a name, a number and three icons per side, and
 * supplies a pinned section header above it. setHeaderIndexes must run first, because it builds
 * the indexer that getView, the SectionIndexer methods and the pinned-header callbacks all use to
 * map positions to sections. getView shows an inline header on the first row of each section and
 * hides the divider on its last. onScroll hands the scroll position to the PinnedHeaderListView,
 * while getPinnedHeaderState and configurePinnedHeader answer its PinnedHeaderAdapter callbacks to
 * choose and style the floating title.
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
import it.inter.iinter.indexer.ListSectionIndexerFormazione;
import it.inter.iinter.misc.Log;
import it.inter.iinter.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;

public class EfficientAdapterFormazione extends BaseAdapter implements
		SectionIndexer, AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mDataFormazione;
	/**
	 * Null until setHeaderIndexes runs, and getView dereferences it without a check, so rows must
	 * not be bound before then.
	 */
	private ListSectionIndexerFormazione mIndexer;

	private Context mContext;
	/**
	 * Header background colour, read once from resources, whose channels configurePinnedHeader
	 * scales when fading.
	 */
	private int mPinnedHeaderBackgroundColor;

	/**
	 * Stored as the header view's tag. It holds the title view plus the text colours and
	 * background the header had when first seen, so a fully opaque header can be restored after a
	 * faded one.
	 */
	static final class PinnedHeaderCache {
		public TextView titleView;
		public ColorStateList textColor;
		public Drawable background;
	}

	public EfficientAdapterFormazione(Context context,ArrayList<HashMap<String, Object>> data) {
		mInflater = LayoutInflater.from(context);
		mDataFormazione=data;
		mContext = context;
		mPinnedHeaderBackgroundColor = context.getResources().getColor(R.color.header_background);
	}
	public int getCount() {
		return mDataFormazione.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.formazione_message_item, parent,false);
			holder = new ViewHolder();

			holder.icon1= (ImageView) convertView.findViewById(R.id.icona1);
			holder.icon2= (ImageView) convertView.findViewById(R.id.icona2);
			holder.icon3= (ImageView) convertView.findViewById(R.id.icona3);
			holder.icon4= (ImageView) convertView.findViewById(R.id.icona4);
			holder.icon5= (ImageView) convertView.findViewById(R.id.icona5);
			holder.icon6= (ImageView) convertView.findViewById(R.id.icona6);

			holder.nome1 = (TextView) convertView.findViewById(R.id.nome1);
			holder.nome2 = (TextView) convertView.findViewById(R.id.nome2);
			holder.numero1 = (TextView) convertView.findViewById(R.id.numero1);
			holder.numero2 = (TextView) convertView.findViewById(R.id.numero2);

			holder.headerView = convertView.findViewById(R.id.header);
			holder.headerTextView = (TextView) convertView.findViewById(R.id.header_text);
			holder.dividerView = convertView.findViewById(R.id.divider);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These entries are cast to String, so a value of any other type throws a
		// ClassCastException.
		holder.nome1.setText((String) mDataFormazione.get(position).get("nomeA"));
		holder.nome2.setText((String) mDataFormazione.get(position).get("nomeB"));
		holder.numero1.setText((String) mDataFormazione.get(position).get("numeroA"));
		holder.numero2.setText((String) mDataFormazione.get(position).get("numeroB"));



		// Each icon entry is a drawable resource id, and null or 0 falls back to R.drawable.m000
		// so a recycled row never keeps the previous row's icon. Icons 1 to 3 show side A and
		// icons 4 to 6 show side B.
		Integer iconaA1= (Integer) mDataFormazione.get(position).get("imageIcona1A");
		Log.d("TEMP1", iconaA1 + " position="+ position);
		if (iconaA1!=null && iconaA1!=0) {
			holder.icon1.setImageDrawable(mContext.getResources().getDrawable(iconaA1));
		} else {
			Log.d("TEMP1", "pre ="+ holder.icon1.getVisibility()+"");
			holder.icon1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.m000));
			Log.d("TEMP1", "post="+ holder.icon1.getVisibility()+"");
		}

		Integer iconaA2= (Integer) mDataFormazione.get(position).get("imageIcona2A");
		if (iconaA2!=null && iconaA2!=0) {
			holder.icon2.setImageDrawable(mContext.getResources().getDrawable(iconaA2));
		} else {
			holder.icon2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.m000));
		}
		Integer iconaA3= (Integer) mDataFormazione.get(position).get("imageIcona3A");
		if (iconaA3!=null && iconaA3!=0) {
			holder.icon3.setImageDrawable(mContext.getResources().getDrawable(iconaA3));
		} else {
			holder.icon3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.m000));
		}

		Integer iconaB1= (Integer) mDataFormazione.get(position).get("imageIcona1B");
		Log.d("TEMP4", iconaB1 + " position="+ position);
		if (iconaB1!=null && iconaB1!=0) {
			holder.icon4.setImageDrawable(mContext.getResources().getDrawable(iconaB1));
		} else {
			holder.icon4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.m000));
		}

		Integer iconaB2= (Integer) mDataFormazione.get(position).get("imageIcona2B");
		if (iconaB2!=null && iconaB2!=0) {
			holder.icon5.setImageDrawable(mContext.getResources().getDrawable(iconaB2));
		} else {
			holder.icon5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.m000));
		}
		Integer iconaB3= (Integer) mDataFormazione.get(position).get("imageIcona3B");
		if (iconaB3!=null && iconaB3!=0) {
			holder.icon6.setImageDrawable(mContext.getResources().getDrawable(iconaB3));
		} else {
			holder.icon6.setImageDrawable(mContext.getResources().getDrawable(R.drawable.m000));
		}






		// A row opens its section when that section's start maps back to this same position. For
		// example, if section 2 starts at 7, row 7 gets the inline header and rows 8 onward do
		// not. The section object is cast to Integer and used as a string resource id.
		int section = getSectionForPosition(position);
		if (getPositionForSection(section) == position) {
			String title = mContext.getString((Integer) mIndexer.getSections()[section]);
			holder.headerTextView.setText(title);
			holder.headerView.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.GONE);
		} else {
			// otherwise we just hide the header
			holder.headerView.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		// This check sets the divider's final state, overriding what was set above. The last row
		// of a section, one before the next section's start, has no divider, and every other row
		// has one.
		if (getPositionForSection(section + 1) - 1 == position) {
			holder.dividerView.setVisibility(View.GONE);
		}  else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		// Row 0 shows only its header, with every icon, name and number hidden. The else branch
		// restores them because a recycled view may come from row 0.
		if (position==0){
			holder.icon1.setVisibility(View.GONE);
			holder.icon2.setVisibility(View.GONE);
			holder.icon3.setVisibility(View.GONE);
			holder.icon4.setVisibility(View.GONE);
			holder.icon5.setVisibility(View.GONE);
			holder.icon6.setVisibility(View.GONE);
			holder.nome1.setVisibility(View.GONE);
			holder.nome2.setVisibility(View.GONE);
			holder.numero1.setVisibility(View.GONE);
			holder.numero2.setVisibility(View.GONE);
		} else  {
			holder.icon1.setVisibility(View.VISIBLE);
			holder.icon2.setVisibility(View.VISIBLE);
			holder.icon3.setVisibility(View.VISIBLE);
			holder.icon4.setVisibility(View.VISIBLE);
			holder.icon5.setVisibility(View.VISIBLE);
			holder.icon6.setVisibility(View.VISIBLE);
			holder.nome1.setVisibility(View.VISIBLE);
			holder.nome2.setVisibility(View.VISIBLE);
			holder.numero1.setVisibility(View.VISIBLE);
			holder.numero2.setVisibility(View.VISIBLE);

		}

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
	 * Replaces the indexer with one built from the given header indexes, and every section lookup
	 * in this adapter goes through it.
	 */
	public void setHeaderIndexes(int[] indexes) {
		mIndexer = new ListSectionIndexerFormazione(indexes);
	}

	static class ViewHolder {
		ImageView icon1;
		ImageView icon2;
		ImageView icon3;
		ImageView icon4;
		ImageView icon5;
		ImageView icon6;
		TextView nome1;
		TextView nome2;
		TextView numero1;
		TextView numero2;
		View headerView;
		TextView headerTextView;
		View dividerView;
	}

	/**
	 * On every scroll event, passes the index one before the first visible item to the
	 * pinned-header list. Other list types are ignored.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem-1);
			Log.d("SCROLL", "dentro");
		}
	}

	/**
	 * Nothing to do here, since the header is updated from onScroll alone.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Without an indexer there are no sections, so no header is pinned.
		if (mIndexer == null) {
			return PINNED_HEADER_GONE;
		}

		// Nor above the first section: the placeholder row 0, which the indexer files under the last.
		if (position < getPositionForSection(0)) {
			return PINNED_HEADER_GONE;
		}
		// The row just before the next section's start pushes the header up. For example, with
		// sections starting at 1 and 5, row 4 is PUSHED_UP while rows 1 to 3 stay VISIBLE. A next
		// start of -1 skips this case, so the header stays visible.
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}
	/**
	 * Configures the pinned header by setting the section title and,
	 * when alpha is below 255, fading the background and text colors
	 * according to alpha.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The title view and original colours are looked up once per header view and kept in its
		// tag, so later calls only restyle it.
		PinnedHeaderCache cache = (PinnedHeaderCache)header.getTag();
		if (cache == null) {
			cache = new PinnedHeaderCache();
			cache.titleView = (TextView)header.findViewById(R.id.header_text);
			cache.textColor = cache.titleView.getTextColors();
			cache.background = header.getBackground();
			header.setTag(cache);
		}

		int section = getSectionForPosition(position);
		// A section of -1 leaves the header untouched.
		if (section != -1){
			String title = mContext.getString((Integer) mIndexer.getSections()[section]);
			cache.titleView.setText(title);
			// Full opacity restores the cached originals. Otherwise each background channel is
			// scaled by alpha/255, so a channel of 200 at alpha 128 becomes 200*128/255 = 100 by
			// integer division, while the text keeps its colour and takes alpha as its
			// transparency.
			if (alpha == 0xFF) {
				header.setBackgroundDrawable(cache.background);
				cache.titleView.setTextColor(cache.textColor);
			} else {
				header.setBackgroundColor(Color.rgb(
						Color.red(mPinnedHeaderBackgroundColor) * alpha / 255,
						Color.green(mPinnedHeaderBackgroundColor) * alpha / 255,
						Color.blue(mPinnedHeaderBackgroundColor) * alpha / 255));
				int textColor = cache.textColor.getDefaultColor();
				cache.titleView.setTextColor(Color.argb(alpha,
						Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
			}
		}
	}
}

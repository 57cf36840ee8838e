/*
 * Feeds a ListView with one row per map in a caller-supplied list, each row showing a number,
 * date, time, team and result read by fixed keys. getView inflates the row layout only for new
 * views, caches its TextViews in a ViewHolder stored as the view's tag, then rebinds the texts and
 * styles the team label from the length of the row's link value.
 */
package it.inter.iinter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.inter.iinter.R;
import it.inter.iinter.misc.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class EfficientAdapterClassifica extends BaseAdapter {

	private static final String TAG = EfficientAdapterClassifica.class.getSimpleName();
	private LayoutInflater mInflater;
	/**
	 * Held by reference: getCount and getView read the caller's list directly.
	 */
	private ArrayList<HashMap<String, Object>> mDataCalendario;

	private Context mContext;

	public EfficientAdapterClassifica(Context context, ArrayList<HashMap<String, Object>> data) {
		mInflater = LayoutInflater.from(context);
		mDataCalendario=data;
		mContext = context;
	}

	public int getCount() {
		return mDataCalendario.size();
	}

	/**
	 * Returns the position itself rather than the row map, so callers needing the data index the
	 * list.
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
			convertView = mInflater.inflate(R.layout.calendario_message_item, parent,false);
			holder = new ViewHolder();

			holder.tvPosizione= (TextView) convertView.findViewById(R.id.calendario_posizione);
			holder.tvData= (TextView) convertView.findViewById(R.id.calendario_data);
			holder.tvOra = (TextView) convertView.findViewById(R.id.calendario_ora);
			holder.tvSquadra = (TextView) convertView.findViewById(R.id.calendario_squadra);
			holder.tvRisultato = (TextView) convertView.findViewById(R.id.calendario_risultato);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every key read below must be present, since a missing one makes toString throw a
		// NullPointerException.
		holder.tvPosizione.setText(mDataCalendario.get(position).get("numero").toString());
		holder.tvData.setText(mDataCalendario.get(position).get("date").toString());
		holder.tvOra.setText(mDataCalendario.get(position).get("ora").toString());
		holder.tvSquadra.setText(mDataCalendario.get(position).get("squadra").toString());
		holder.tvRisultato.setText(mDataCalendario.get(position).get("risultato").toString());
		Log.d(TAG,mDataCalendario.get(position).get("link").toString());
		// A link shorter than two characters, such as a one-character value, leaves the team in
		// normal weight with the first colour, and a longer one makes it bold in the second. Both
		// branches set colour and typeface, so a recycled row never keeps the other row's style.
		if (mDataCalendario.get(position).get("link").toString().length()<2){
			holder.tvSquadra.setTextColor(Color.parseColor("#7f7f7f"));
			holder.tvSquadra.setTypeface(null, Typeface.NORMAL);
		} else {
			holder.tvSquadra.setTextColor(Color.parseColor("#0d338c"));
			holder.tvSquadra.setTypeface(null, Typeface.BOLD);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tvPosizione;
		TextView tvData;
		TextView tvOra;
		TextView tvSquadra;
		TextView tvRisultato;
	}
}

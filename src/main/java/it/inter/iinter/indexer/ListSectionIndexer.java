/*
 * Maps list positions to section numbers and back, using an array that holds the first list
 * position of each section. It also returns string resource IDs as section labels, taken from the
 * end of a five-entry title table. getSectionForPosition writes each visited start to the log.
 */
package it.inter.iinter.indexer;

import android.widget.SectionIndexer;

import it.inter.iinter.R;
import it.inter.iinter.misc.Log;

public class ListSectionIndexer implements SectionIndexer {

	private final static String TAG = "ListSectionIndexer";

	/**
	 * Start position of each section, in ascending order; the constructor replaces it with the
	 * caller's array, stored by reference.
	 */
	private int[] sectionIndexes = new int[1];
	/**
	 * Ordered so that the last N entries label N sections; with two sections the labels are
	 * secondotempo then primotempo.
	 */
	private int[] sectionIDTitles = new int[] { R.string.Rigori,
			R.string.secondotemposupp, R.string.primotemposupp,
			R.string.secondotempo, R.string.primotempo };

	public ListSectionIndexer(int[] sectionIndexesParam) {
		sectionIndexes = sectionIndexesParam;
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section yields -1 instead of throwing.
		if (section < 0 || section >= sectionIndexes.length) {
			return -1;
		}

		return sectionIndexes[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Linear scan over consecutive pairs of starts; with starts {0, 4, 9}, position 5 passes 0
		// and fails 4, then fits 4..8 and returns 1.
		for (int i = 0; i < (sectionIndexes.length - 1); i++) {
			Log.d(TAG, "SONO DENTRO - position=  " + position);
			Log.d(TAG, "SONO DENTRO SEZIONE - sectionIndexes=  "
					+ sectionIndexes[i]);
			if (position >= sectionIndexes[i]
					&& position < sectionIndexes[i + 1])
				return i;
		}

		// Positions at or past the last start fall here; with {0, 4, 9}, position 12 returns 2.
		return (sectionIndexes.length - 1);
	}

	@Override
	public Object[] getSections() {

		int[] temp = new int[sectionIndexes.length];
		// The source offset is 5 minus the section count, so at most five sections are allowed or
		// arraycopy throws.
		System.arraycopy(sectionIDTitles, sectionIDTitles.length
				- sectionIndexes.length, temp, 0, sectionIndexes.length);
		Integer[] sectionIDTitlesMatch = new Integer[sectionIndexes.length];
		for (int i = 0; i < temp.length; i++) {
			// Auto-boxing
			sectionIDTitlesMatch[i] = temp[i];
		}
		return sectionIDTitlesMatch;
	}

}

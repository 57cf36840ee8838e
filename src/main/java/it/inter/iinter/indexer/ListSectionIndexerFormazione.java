/*
 * Maps list positions to section numbers and back from an array of section starts, with two fixed
 * labels given as string resource IDs.
 */
package it.inter.iinter.indexer;

import android.widget.SectionIndexer;

import it.inter.iinter.R;

public class ListSectionIndexerFormazione implements SectionIndexer {

	private int[] sectionIndexes;
	private int[] sectionIDTitles = new int[] { R.string.titolari,
			R.string.riserve };

	public ListSectionIndexerFormazione(int[] sectionIndexesParam) {
		sectionIndexes = sectionIndexesParam;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sectionIndexes.length) {
			return -1;
		}

		return sectionIndexes[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Same pair scan as ListSectionIndexer; with starts {0, 11}, position 3 returns 0 and
		// position 15 returns 1.
		for (int i = 0; i < (sectionIndexes.length - 1); i++) {
			if (position >= sectionIndexes[i]
					&& position < sectionIndexes[i + 1])
				return i;
		}

		return (sectionIndexes.length - 1);
	}

	@Override
	public Object[] getSections() {
		// Always returns both labels, whatever the number of sections passed in.
		Integer[] sectionIDTitlesMatch = new Integer[sectionIDTitles.length];
		for (int i = 0; i < sectionIDTitles.length; i++) {
			sectionIDTitlesMatch[i] = sectionIDTitles[i];
		}
		return sectionIDTitlesMatch;
	}
}

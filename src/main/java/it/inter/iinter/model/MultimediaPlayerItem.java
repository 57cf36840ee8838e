/*
 * A player's multimedia entry holding date, title and section strings, set only and never read in
 * this class.
 */
package it.inter.iinter.model;

/**
 * One entry of a player's multimedia feed, kept as the feed's text.
 */
public class MultimediaPlayerItem {

	private String date;
	private String title;
	private String section;

	public void setDate(String date) {
		this.date = date;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSection(String section) {
		this.section = section;
	}
}

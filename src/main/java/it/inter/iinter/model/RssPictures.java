/*
 * Holds the channel fields and an item list in feed order. getItems returns that list itself, and
 * setItems swaps in another list that later addItem calls then append to.
 */
package it.inter.iinter.model;

import java.util.ArrayList;

/**
 * A parsed gallery feed: channel fields plus its entries in feed order.
 */
public class RssPictures {

	private String title;
	private String link;
	private String language;
	private String description;
	private String copyright;
	private ArrayList<RssPicturesItem> items = new ArrayList<RssPicturesItem>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public ArrayList<RssPicturesItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<RssPicturesItem> items) {
		this.items = items;
	}

	public void addItem(RssPicturesItem item) {
		items.add(item);
	}
}

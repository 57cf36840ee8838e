/*
 * Holds the channel fields, the categories text and the items grouped by category in a
 * LinkedHashMap. addItem files each item under its category and opens a list for a category it has
 * not seen. getCategoryOrder splits the categories text into names. The map and its lists are
 * returned live, not copied.
 */
package it.inter.iinter.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A parsed news feed. Items are filed by category; categories keep the order in which they first
 * appear in the feed, and each category keeps its items in feed order.
 */
public class RssNews {

	private String title;
	private String link;
	private String language;
	private String description;
	private String copyright;
	/**
	 * The channel's categories text, a comma-separated list of names. Null when the feed had none.
	 */
	private String order;
	/**
	 * LinkedHashMap keeps key insertion order, so iteration follows each category's first
	 * appearance; a null category is a valid key too.
	 */
	private LinkedHashMap<String, ArrayList<RssNewsItem>> categories = new LinkedHashMap<String, ArrayList<RssNewsItem>>();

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

	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * The names listed in the channel's categories text, trimmed, empty ones dropped. Null when
	 * the feed had no categories element.
	 */
	public ArrayList<String> getCategoryOrder() {
		if (order == null)
			return null;
		ArrayList<String> names = new ArrayList<String>();
		// Example: " a, ,b " splits to " a", " " and "b ", which trim to a, an empty name that is
		// dropped, and b.
		for (String name : order.split(",")) {
			name = name.trim();
			if (name.length() > 0)
				names.add(name);
		}
		return names;
	}

	/**
	 * Items come in feed order, so each category's list keeps that order.
	 */
	public void addItem(RssNewsItem item) {
		ArrayList<RssNewsItem> items = categories.get(item.getCategory());
		if (items == null) {
			items = new ArrayList<RssNewsItem>();
			categories.put(item.getCategory(), items);
		}
		items.add(item);
	}

	/**
	 * The live map: changes made through it change this feed.
	 */
	public Map<String, ArrayList<RssNewsItem>> getCategories() {
		return categories;
	}

	public Set<String> getCategoriesSet() {
		return categories.keySet();
	}

	/**
	 * The items of one category, or null when no item has it.
	 */
	public ArrayList<RssNewsItem> getCategory(String category) {
		return categories.get(category);
	}
}

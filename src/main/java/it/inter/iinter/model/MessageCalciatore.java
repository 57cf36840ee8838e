/*
 * Holds eight string fields and a changed flag through plain getters and setters. No setter
 * validates its input, and every string stays null until set.
 */
package it.inter.iinter.model;

public class MessageCalciatore {

	private String id;
	private String name;
	private String link;
	private String ruolo;
	private String maglia;
	private String description;
	private String multimedia;
	private String data;
	/**
	 * Starts false and changes only through setChanged; the other setters leave it alone, so
	 * callers must mark edits themselves.
	 */
	private boolean changed = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public void setRuolo(String ruolo) {
		this.ruolo = ruolo;
	}

	public String getRuolo() {
		return ruolo;
	}

	public void setMaglia(String maglia) {
		this.maglia = maglia;
	}

	public String getMaglia() {
		return maglia;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String getMultimedia() {
		return multimedia;
	}

	public void setMultimedia(String multimedia) {
		this.multimedia = multimedia;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public void setChanged(boolean b) {
		changed = b;
	}

	public boolean isChanged() {
		return changed;
	}

}

/*
 * A commentary period: an id string and its events.
 */
package it.inter.iinter.model;

import java.util.List;

/**
 * One period of a live match commentary (1T, 2T, 1TS, 2TS or R) and its events in feed order.
 */
public class Periodo {

	private String id;
	/**
	 * Null until setEventi runs; nothing here creates an empty list.
	 */
	private List<Eventi> eventi;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Eventi> getEventi() {
		return eventi;
	}

	public void setEventi(List<Eventi> eventi) {
		this.eventi = eventi;
	}
}

/*
 * A line-up player whose fields are all strings, the shirt number included, and all null until
 * set.
 */
package it.inter.iinter.model;

/**
 * A player in a live match line-up. state holds one letter per event icon (see TempoRealeActivity).
 */
public class Player {

	private String id;
	private String name;
	private String shirt;
	private String state;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShirt() {
		return shirt;
	}

	public void setShirt(String shirt) {
		this.shirt = shirt;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}

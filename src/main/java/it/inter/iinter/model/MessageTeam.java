/*
 * A live-match side: id, name, logo url and the starters (titolari) and substitutes (riserve)
 * lists.
 */
package it.inter.iinter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a live match. The player lists start empty, so a team the feed leaves out still
 * answers size() 0.
 */
public class MessageTeam {

	private String id;
	private String name;
	private String logo;
	private List<Player> titolari = new ArrayList<Player>();
	private List<Player> riserve = new ArrayList<Player>();

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public List<Player> getTitolari() {
		return titolari;
	}

	/**
	 * Replaces the list outright, so passing null here would make getTitolari return null in place
	 * of the empty default.
	 */
	public void setTitolari(List<Player> titolari) {
		this.titolari = titolari;
	}

	public List<Player> getRiserve() {
		return riserve;
	}

	public void setRiserve(List<Player> riserve) {
		this.riserve = riserve;
	}
}

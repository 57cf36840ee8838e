/*
 * Holds one named statistic with a string value for each of two teams; MessageStatistics keeps a
 * list of these rows. All three fields are null until set.
 */
package it.inter.iinter.model;

public class Statistica {

	private String name;
	private String valueTeamA;
	private String valueTeamB;

	/**
	 * Calls only Object's constructor and sets no fields.
	 */
	public Statistica() {
		super();
	}

	public void setName(String nameparam) {
		name = nameparam;
	}

	public String getName() {
		return name;
	}

	public void setValueTeamA(String valueTeamaparam) {
		valueTeamA = valueTeamaparam;

	}

	public String getValueTeamA() {
		return valueTeamA;
	}

	public void setValueTeamB(String valueTeambparam) {
		valueTeamB = valueTeambparam;
	}

	public String getValueTeamB() {
		return valueTeamB;
	}

}

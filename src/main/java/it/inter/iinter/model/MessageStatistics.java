/*
 * Wraps one list of Statistica rows, stored by reference and null until setStatistica runs.
 */
package it.inter.iinter.model;

import java.util.List;

public class MessageStatistics {

	private List<Statistica> statistica;

	public MessageStatistics() {

	}

	public void setStatistica(List<Statistica> statisticaparam) {
		statistica = statisticaparam;
	}

	public List<Statistica> getStatistica() {
		return statistica;
	}

}

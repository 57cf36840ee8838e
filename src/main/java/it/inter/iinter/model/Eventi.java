/*
 * A commentary event with minute, text and icon code as strings, all null until set.
 */
package it.inter.iinter.model;

/**
 * One commentary event: minute, text and icon code, as the feed gives them.
 */
public class Eventi {

	private String time;
	private String commento;
	private String icona;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCommento() {
		return commento;
	}

	public void setCommento(String commento) {
		this.commento = commento;
	}

	public String getIcona() {
		return icona;
	}

	public void setIcona(String icona) {
		this.icona = icona;
	}
}

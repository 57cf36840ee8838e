/*
 * Wraps one int, iconaStagione, that the constructor sets and setIconaStagione can replace.
 */
package it.inter.iinter.model;

public class MessageListStagione {

	private int iconaStagione;

	public MessageListStagione(int iconaStagioneParam) {
		iconaStagione = iconaStagioneParam;
	}

	public void setIconaStagione(int iconaStagioneParam) {
		iconaStagione = iconaStagioneParam;
	}

	public int getIconaStagione() {
		return iconaStagione;
	}

}

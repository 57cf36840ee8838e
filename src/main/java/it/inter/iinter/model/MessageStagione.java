/*
 * Holds one fixture row as strings (data, ora, stadio, the two squadre, risultato, giocata,
 * match_link) plus an int posizione. The class compares itself against MessageNews, not against
 * MessageStagione, by comparing their date texts.
 */
package it.inter.iinter.model;

public class MessageStagione implements Comparable<MessageNews> {
	private String data;
	private String ora;
	private String stadio;
	private String squadraa;
	private String squadrab;
	private String risultato;
	private String giocata;
    private String match_link;
    /**
     * An int, so it reads 0 until setPosizione runs.
     */
    private int posizione;

	public MessageStagione() {

	}

	/**
	 * Compares the MessageNews date text, dd/MM/yyyy then time, with this row's data string
	 * character by character. The swapped operands reverse the natural order, and a null argument
	 * ranks below this row. data must be set first, or String.compareTo receives null and throws.
	 */
	@Override
	public int compareTo(MessageNews m) {
		return (m == null) ? 1 : m.getDate().compareTo(this.getData());
	}

	public void setOra(String oraParam) {
		ora = oraParam;
	}

	public String getOra() {
		return ora;
	}

	public void setStadio(String stadioParam) {
		stadio = stadioParam;
	}

	public String getStadio() {
		return stadio;
	}

	public void setSquadraa(String squadraaParam) {
		squadraa = squadraaParam;
	}

	public String getSquadraa() {
		return squadraa;
	}

	public void setSquadrab(String squadrabParam) {
		squadrab = squadrabParam;
	}

	public String getSquadrab() {
		return squadrab;
	}

	public void setRisultato(String risultatoParam) {
		risultato = risultatoParam;
	}

	public String getRisultato() {
		return risultato;
	}

	public void setGiocata(String giocataParam) {
		giocata = giocataParam;
	}

	public String getGiocata() {
		return giocata;
	}

	public void setMatch_link(String matchParam) {
		match_link = matchParam;
	}

	public String getMatch_link() {
		return match_link;
	}

	public void setData(String dataParam) {
		data = dataParam;
	}

	public String getData() {
		return data;
	}

    public void setPosizione(int position){
        this.posizione = position;
    }

    public int getPosizione(){
        return  posizione;
    }

}

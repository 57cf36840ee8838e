/*
 * Groups five independent Periodo slots for primoTempo, secondoTempo, both supplementari and
 * rigori. Each slot is null until its setter runs. The same five names appear, in reverse order,
 * as section titles in ListSectionIndexer.
 */
package it.inter.iinter.model;

public class MessageCommento {

	private Periodo primoTempo;
	private Periodo primoTempoSupplementare;

	private Periodo secondoTempo;
	private Periodo secondoTempoSupplementare;

	private Periodo rigori;

	/**
	 * Leaves all five periods null; callers must check a period for null before using it.
	 */
	public MessageCommento() {
	}

	public void setPrimoTempo(Periodo primoTempoParam) {
		primoTempo = primoTempoParam;
	}

	public Periodo getPrimoTempo() {
		return primoTempo;
	}

	public void setSecondoTempo(Periodo secondoTempoParam) {
		secondoTempo = secondoTempoParam;

	}

	public Periodo getSecondoTempo() {
		return secondoTempo;
	}

	public void setPrimoTempoSupplementare(
			Periodo primoTempoSupplementareParam) {
		primoTempoSupplementare = primoTempoSupplementareParam;
	}

	public Periodo getPrimoTempoSupplementare() {
		return primoTempoSupplementare;
	}

	public void setSecondoTempoSupplementare(
			Periodo secondoTempoSupplementareParam) {
		secondoTempoSupplementare = secondoTempoSupplementareParam;
	}

	public Periodo getSecondoTempoSupplementare() {
		return secondoTempoSupplementare;
	}

	public void setRigori(Periodo rigoriParam) {
		rigori = rigoriParam;

	}

	public Periodo getRigori() {
		return rigori;
	}

}

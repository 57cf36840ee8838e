/*
 * A standings row with position, name and points kept as text, so nothing is parsed or ordered
 * here.
 */
package it.inter.iinter.model;

/**
 * One standings row: position, team name and points, all as text.
 */
public class MessageClassifica {

	private String numero;
	private String nome;
	private String punti;

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getPunti() {
		return punti;
	}

	public void setPunti(String punti) {
		this.punti = punti;
	}
}

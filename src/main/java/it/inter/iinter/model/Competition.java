/*
 * Holds a name and a URL, each with a separate English variant, through plain getters and setters;
 * all four fields stay null until set.
 */
package it.inter.iinter.model;

public class Competition {

	private String nome;
	private String nome_en;
	private String url;
	private String url_en;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNome_en() {
		return nome_en;
	}

	public void setNome_en(String nomeEn) {
		this.nome_en = nomeEn;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl_en() {
		return url_en;
	}

	public void setUrl_en(String urlEn) {
		this.url_en = urlEn;
	}

}

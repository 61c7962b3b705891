/*
 * JPA entity over ad4_v_stati with a key, a denominazione, a sigla and cittadinanza. Ad4Comune
 * references it lazily through the stato column, and it prints as its denominazione.
 */
package it.belvafen.ad4.dizionari;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ad4_v_stati")

public class Ad4Stato {
	/**
	 * The key lives in column stato_territorio, and both getId/setId and
	 * getStatoTerritorio/setStatoTerritorio access it.
	 */
	@Id
	@Column(name="stato_territorio")
	private Long       statoTerritorio;
	
	private String     denominazione;

	private String     sigla;

	/**
	 * Column desc_cittadinanza maps to a field with a different name, so property-based queries
	 * must use cittadinanza.
	 */
	@Column(name="desc_cittadinanza")
	private String     cittadinanza;

	@Override
	public String toString() {
		return denominazione;
	}

	public Long getId() {
		return statoTerritorio;
	}

	public void setId(Long id) {
		this.statoTerritorio = id;
	}

	public Long getStatoTerritorio() {
		return statoTerritorio;
	}

	public void setStatoTerritorio(Long statoTerritorio) {
		this.statoTerritorio = statoTerritorio;
	}

	public String getDenominazione() {
	  return denominazione;
	}

	public void setDenominazione(String denominazione) {
		this.denominazione = denominazione;
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getCittadinanza() {
		return cittadinanza;
	}

	public void setCittadinanza(String cittadinanza) {
		this.cittadinanza = cittadinanza;
	}
	
}

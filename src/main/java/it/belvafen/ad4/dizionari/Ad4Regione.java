/*
 * JPA entity over ad4_v_regioni holding a Long key and a denominazione, used as the lazy regione
 * target of Ad4Provincia.
 */
package it.belvafen.ad4.dizionari;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ad4_v_regioni")

public class Ad4Regione {
	/**
	 * getId/setId and getRegione/setRegione are two accessor pairs for this one field.
	 */
	@Id
	private Long     regione;

	private String denominazione;

	public Ad4Regione() {
	}

	@Override
	public String toString() {
		return denominazione;
	}
	
	public Long getId() {
		return regione;
	}

	public void setId(Long id) {
		this.regione = id;
	}

	public Long getRegione() {
		return regione;
	}

	public void setRegione(Long regione) {
		this.regione = regione;
	}

	public String getDenominazione() {
		return denominazione;
	}

	public void setDenominazione(String denominazione) {
		this.denominazione = denominazione;
	}
	
}

/*
 * JPA entity over ad4_v_province with a code, a denominazione and a sigla, linked lazily to an
 * Ad4Regione through the regione column; toString yields the denominazione.
 */
package it.belvafen.ad4.dizionari;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ad4_v_province")

public class Ad4Provincia {
	/**
	 * The key field is named provincia, and both getId/setId and getProvincia/setProvincia read
	 * and write this same field.
	 */
	@Id
	private Integer     provincia;
	
	private String denominazione;
	
	private String sigla;

	/**
	 * The region is loaded through a proxy on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "regione")
	private Ad4Regione  regione;
	
	

	/**
	 * No-argument constructor, which JPA needs to instantiate the entity.
	 */
	public Ad4Provincia() {
	}

	@Override
	public String toString() {
		return denominazione;
	}

	public Integer getId() {
		return provincia;
	}

	public void setId(Integer provincia) {
		this.provincia = provincia;
	}

	public Integer getProvincia() {
		return provincia;
	}

	public void setProvincia(Integer provincia) {
		this.provincia = provincia;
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

	public Ad4Regione getRegione() {
		return regione;
	}

	public void setRegione(Ad4Regione regione) {
		this.regione = regione;
	}

}

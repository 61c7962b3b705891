/*
 * JPA entity read from table ad4_v_comuni, holding denominazione, a numeric comune code, cap, a
 * suppression date and a SIGLA_CFIS value. It links lazily to an Ad4Provincia and an Ad4Stato
 * through the provincia and stato columns. toString returns denominazione, so the entity renders
 * as its name wherever it is printed.
 */
package it.belvafen.ad4.dizionari;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "ad4_v_comuni")
public class Ad4Comune {

	/**
	 * Primary key as a Long, while Ad4Provincia keys on an Integer.
	 */
	@Id
	private Long       id;

	private String       denominazione;
	
	/**
	 * Primitive int, so an unset value reads as 0 rather than null, unlike the boxed cap.
	 */
	private int       comune;
	
	/**
	 * The province row is fetched only when the proxy is first accessed, which needs an open
	 * Hibernate session.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="provincia")
	private Ad4Provincia provincia;

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="stato")
	private Ad4Stato stato;
	
	private Integer   cap;

	/**
	 * The Hibernate date type maps the column as a date only, so time-of-day parts are not kept.
	 */
	@Type(type = "date")
 	@Column(name = "data_soppressione")
	private Date      dataSoppressione;
	
	/**
	 * An explicit column name is needed because the field name differs from SIGLA_CFIS.
	 */
	@Column(name = "SIGLA_CFIS")
	private String	siglaCodiceFiscale;

	@Override
	public String toString() {
		// Returns null when denominazione is unset.
		return denominazione;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDenominazione() {
		return denominazione;
	}

	public void setDenominazione(String denominazione) {
		this.denominazione = denominazione;
	}

	public int getComune() {
		return comune;
	}

	public void setComune(int comune) {
		this.comune = comune;
	}

	public Ad4Provincia getProvincia() {
		return provincia;
	}

	public void setProvincia(Ad4Provincia provincia) {
		this.provincia = provincia;
	}

	public Ad4Stato getStato() {
		return stato;
	}

	public void setStato(Ad4Stato stato) {
		this.stato = stato;
	}

	public Integer getCap() {
		return cap;
	}

	public void setCap(Integer cap) {
		this.cap = cap;
	}

	public Date getDataSoppressione() {
		return dataSoppressione;
	}

	public void setDataSoppressione(Date dataSoppressione) {
		this.dataSoppressione = dataSoppressione;
	}

	public String getSiglaCodiceFiscale() {
		return siglaCodiceFiscale;
	}

	public void setSiglaCodiceFiscale(String siglaCodiceFiscale) {
		this.siglaCodiceFiscale = siglaCodiceFiscale;
	}

}

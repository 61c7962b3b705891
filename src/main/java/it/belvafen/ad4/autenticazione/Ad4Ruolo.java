/*
 * JPA mapping of one role row from ad4_v_ruoli, keyed by the role code. It has lazy links to its
 * module and project and a yes/no column mapped to a boolean. getId and setId read and write the
 * same key field as getRuolo and setRuolo, so callers may use either pair.
 */
package it.belvafen.ad4.autenticazione;

import it.belvafen.ad4.dizionari.Ad4Modulo;
import it.belvafen.ad4.dizionari.Ad4Progetto;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "ad4_v_ruoli")
public class Ad4Ruolo  {

	@Id
	private String ruolo;

	private String descrizione;

	/**
	 * Loaded only on first access to the returned proxy. Access after the Hibernate session has
	 * closed throws a lazy-initialization exception; the same holds for progetto.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "modulo")
	private Ad4Modulo modulo;

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "progetto")
	private Ad4Progetto progetto;

	/**
	 * Hibernate's yes_no type stores the flag as a 'Y' or 'N' character. New instances start as
	 * false until a row is loaded.
	 */
	@Type(type="yes_no")
	@Column(name = "ruolo_applicativo")
	private boolean ruoloApplicativo = false;

	public String getId() {
		return ruolo;
	}
	public void setId(String id) {
		this.ruolo = id;
	}

	public String getRuolo() {
		return ruolo;
	}
	public void setRuolo(String ruolo) {
		this.ruolo = ruolo;
	}

	public String getDescrizione() {
		return descrizione;
	}
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public Ad4Modulo getModulo() {
		return modulo;
	}
	public void setModulo(Ad4Modulo modulo) {
		this.modulo = modulo;
	}

	public Ad4Progetto getProgetto() {
		return progetto;
	}
	public void setProgetto(Ad4Progetto progetto) {
		this.progetto = progetto;
	}

	// Getter e setter per ruoloApplicativo
	public boolean getRuoloApplicativo() {
		return ruoloApplicativo;
	}
	
	/**
	 * Returns the same field as getRuoloApplicativo; the is-prefixed form follows the JavaBeans
	 * convention for boolean properties.
	 */
	public boolean isRuoloApplicativo() {
		return ruoloApplicativo;
	}
	
	public void setRuoloApplicativo(boolean ruoloApplicativo) {
		this.ruoloApplicativo = ruoloApplicativo;
	}
}

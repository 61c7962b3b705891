/*
 * The fields are package-private so that HibernateTest can set id and titolo directly. The insert
 * stamp is a plain string, while the update stamp is a link to an Ad4Utente joined on utente_upd.
 */
package it.belvafen.host;

import it.belvafen.ad4.autenticazione.Ad4Utente;
import it.belvafen.ad4.hibernate.UtenteIns;
import it.belvafen.ad4.hibernate.UtenteUpd;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * A host entity stamped with the current user; its table is made by HibernateTest.
 */
@Entity
public class Documento {

	/**
	 * The id has no generator, so the caller must set it before persist.
	 */
	@Id
	Long id;

	String titolo;

	@UtenteIns
	@Column(name = "utente_ins")
	String utenteIns;

	@UtenteUpd
	@ManyToOne
	@JoinColumn(name = "utente_upd")
	Ad4Utente utenteUpd;
}

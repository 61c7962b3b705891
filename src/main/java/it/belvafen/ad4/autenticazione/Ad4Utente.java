/*
 * Maps one row of ad4_v_utenti to a user with its flags and its roles, exposed through getters
 * only. Hibernate fills the fields directly, since the @Id sits on a field, so the class needs no
 * setters.
 */
package it.belvafen.ad4.autenticazione;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "ad4_v_utenti")
public class Ad4Utente {

	/**
	 * The key is the utente column. The tests sign in as ADMIN yet read AMM01 here, so the key is
	 * not the login name.
	 */
	@Id
	@Column(name = "utente")
	private String id;

	private String nominativo;

	private String password;

	@Column(name = "nominativo_soggetto")
	private String nominativoSoggetto;

	/**
	 * yes_no stores each flag as a Y or N character, read back as true or false.
	 */
	@Type(type="yes_no")
	private boolean enabled;

	@Type(type="yes_no")
	@Column(name = "account_expired")
	private boolean accountExpired;

	@Type(type="yes_no")
	@Column(name = "password_expired")
	private boolean passwordExpired;

	@Type(type="yes_no")
	@Column(name = "account_locked")
	private boolean accountLocked;

	@ManyToMany
	@JoinTable(name = "ad4_v_ruoli_utente", joinColumns = @JoinColumn(name = "utente"), inverseJoinColumns = @JoinColumn(name = "ruolo"))
	private List<Ad4Ruolo> ruoli;

	public String getId() {
		return id;
	}

	public String getNominativo() {
		return nominativo;
	}

	public String getPassword() {
		return password;
	}

	public String getNominativoSoggetto() {
		return nominativoSoggetto;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public boolean getAccountExpired() {
		return accountExpired;
	}

	public boolean getPasswordExpired() {
		return passwordExpired;
	}

	public boolean getAccountLocked() {
		return accountLocked;
	}

	public List<Ad4Ruolo> getRuoli() {
		return ruoli;
	}
}

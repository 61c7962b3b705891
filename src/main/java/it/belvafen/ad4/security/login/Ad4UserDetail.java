/*
 * Spring Security User built from an Ad4Utente: it copies the nominativo, the password and the
 * status flags, and keeps the user id and nominativoSoggetto for later lookups.
 */
package it.belvafen.ad4.security.login;

import it.belvafen.ad4.autenticazione.Ad4Utente;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

public class Ad4UserDetail extends User {

	private final String id;
	private final String nominativoSoggetto;
	
	public Ad4UserDetail(Ad4Utente utente, Collection<? extends GrantedAuthority> authorities) {
		// The expired and locked flags are negated because User takes accountNonExpired,
		// credentialsNonExpired and accountNonLocked.
		super(utente.getNominativo(), sanitizePassword(utente.getPassword()), utente.getEnabled(), !utente.getAccountExpired(), !utente.getPasswordExpired(), !utente.getAccountLocked(), authorities);
		this.id       = utente.getId();
		this.nominativoSoggetto = utente.getNominativoSoggetto();
	}

	public String getId() {
		return id;
	}

	public String getNominativoSoggetto() {
		return nominativoSoggetto;
	}

	private static String sanitizePassword(final String password) {
		// A null password becomes an empty string, since the User constructor rejects a null
		// password.
		if (password == null)
			return "";
		return password;
	}
}

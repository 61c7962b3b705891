package it.belvafen.ad4.security;

import it.belvafen.ad4.autenticazione.Ad4Utente;
import it.belvafen.ad4.security.login.Ad4UserDetail;

import org.springframework.security.core.Authentication;

/**
 * The shown implementation reads and replaces the authentication held in the current
 * SecurityContext, and returns the principal as Ad4UserDetail.
 */
public interface SpringSecurityService {


	/**
	 * Determina se l'utente è loggato o meno
	 * @return true utente loggato, false altrimenti
	 */
	boolean isLoggedIn();
	
	/**
	 * Restituisce l'utente attualmente loggato
	 * @return utente loggato
	 */
	Ad4Utente getCurrentUser();
	
	/**
	 * Restituisce il principal
	 * @return il principal
	 */
	Ad4UserDetail getPrincipal();
	
	/**
	 * Restituisce l'autenticazione
	 * @return l'autenticazione
	 */
	Authentication getAuthentication();
	
	/**
	 * re-autentica l'utente con il nominativo specificato. 
	 * @param nominativo NOMINATIVO dell'utente
	 */
	void reauthenticate(final String nominativo);
}

package it.belvafen.ad4.security.login;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;

/**
 * Gestore del filtro di autenticazione per l'utente non loggato, ma autenticato automaticamente settando l'AnonymousAuthenticationToken come se fosse un comune mortale che si
 * logga.
 */
public class Ad4AnonymousAuthenticationFilter extends AnonymousAuthenticationFilter {

	/**
	 * Nominativo loaded for every anonymous request. It is also used as the token key.
	 */
	private static final String GUEST_TOKEN = "GUEST";
	private final UserDetailsService userDetailsService;

	/**
	 * Costruttore con il userDetailsService fornito via costruttore 
	 * @param userDetailsService servizio di dettaglio per l'user
	 */
	public Ad4AnonymousAuthenticationFilter(final UserDetailsService userDetailsService) {
		super("guest");
		this.userDetailsService = userDetailsService;
	}

	/**
	 * Metodo che crea l'utente anonimo
	 *
	 * Necessario generare tutti i dati richiesti per un singolo utente, andiamo a caricare i dati utente opportuni, per esempio le funzioni che può eseguire @see Ad4UserDetailService
	 *
	 * @param request request http
	 *
	 * @return autenticazione anonima
	 */
	@Override
	protected Authentication createAuthentication(final HttpServletRequest request) {
		// seto il ruolo su quello con _ANONIMOUS
		final ArrayList<SimpleGrantedAuthority> ruoli = new ArrayList<SimpleGrantedAuthority>();
		// The token carries only this role. The authorities of the loaded guest are not copied
		// into it.
		ruoli.add(new SimpleGrantedAuthority("ROLE_ANONYMOUS"));
		// carico l'utente dal db
		final UserDetails guest = userDetailsService.loadUserByUsername(GUEST_TOKEN);

		// The token principal is the loaded guest.
		Authentication auth = new AnonymousAuthenticationToken(GUEST_TOKEN, guest, ruoli);
		// Flagged as not authenticated, so isLoggedIn returns false for the guest even though a
		// principal is present.
		auth.setAuthenticated(false);

		return auth;
	}
}

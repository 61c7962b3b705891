package it.belvafen.ad4.security.login;

import it.belvafen.login.DBLogin;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

/**
 * Fornitore di autenticazioni per ad4: verifica le credenziali dell'utente sul db ad4 e completa il recupero delle informazioni dell'utente loggato.<br>
 * In questa specifica implementazione, se la richiesta di autenticazione è inviata da un utente <i>preautenticato</i> non si effettua la verifica delle credenziali.
 *
 * <p>
 * <h3>Utenti anonimi</h3> L'autenticazione degli utenti anonimi viene restituita così com'è.</p>
 */
public class Ad4AuthenticationProvider implements AuthenticationProvider {
	/**
	 * Checks passwords on the ad4 database only for plain login tokens. Pre-authenticated users
	 * are just loaded, and anonymous tokens pass through.
	 */
	private final static Logger       log = Logger.getLogger(Ad4AuthenticationProvider.class);
	private final        UserDetailsService userDetailsService;
	private final        DataSource dataSource;

	/**
	 * @param       dataSource             riferimento al db ad4
	 * @param       userDetailsService     userDetailsService
	 */
	public Ad4AuthenticationProvider(@Qualifier("ad4DataSource") final DataSource dataSource, final UserDetailsService userDetailsService) {
		this.dataSource = dataSource;
		this.userDetailsService = userDetailsService;
	}


	/**
	 * Invocato per autenticare l'autenticazione passata come parametro. se l'utente non riesce ad autenticarsi, ad eccezione degli utenti anonimi ci sarà un errore di autenticazione.
	 *
	 * @param authentication l'autenticazione
	 *
	 * @return l'autenticazione
	 *
	 * @throws AuthenticationException in caso di eccezione
	 */
	@Override
	public Authentication authenticate(final Authentication authentication) throws AuthenticationException {
		// No password check here: the user is only loaded. An unknown username fails with
		// UsernameNotFoundException.
		if (authentication instanceof PreAuthenticatedAuthenticationToken) {
			log.debug("Ad4AuthenticationProvider.authenticate: authentication instanceof PreAuthenticatedAuthenticationToken");
			final String username = (String) authentication.getPrincipal();
			final UserDetails user = userDetailsService.loadUserByUsername(username);
			// The principal is the loaded UserDetails, which Ad4SpringSecurityService.getPrincipal
			// casts to Ad4UserDetail.
			return new UsernamePasswordAuthenticationToken(user, user.getPassword(),	user.getAuthorities());
		} else if (authentication instanceof AnonymousAuthenticationToken) {
			// Returned unchanged, so the guest token stays not authenticated.
			log.debug("Ad4AuthenticationProvider.authenticate: not(authentication instanceof AnonymousAuthenticationToken)");
			return authentication;
		} else {
			// Every other accepted type is treated as a username/password login. Principal and
			// credentials must be Strings or the cast fails.
			log.debug("Ad4AuthenticationProvider.authenticate: not(authentication instanceof PreAuthenticatedAuthenticationToken)");
			final String username = (String) authentication.getPrincipal();
			final String password = (String) authentication.getCredentials();
			// SQL and naming errors become IllegalArgumentException, not AuthenticationException,
			// so callers do not see them as a rejected login.
			try {
				loginAd4(username, password);
			} catch (SQLException e) {
				log.error("Errore in autenticazione su ad4.", e);
				throw new IllegalArgumentException("Errore in autenticazione su ad4.", e);
			} catch (NamingException e) {
				log.error("Errore nell'ottenere la connessione su ad4.", e);
				throw new IllegalArgumentException("Errore nell'ottenere la connessione su ad4.", e);
			}

			// Loading happens only after the password check. A wrong password throws
			// BadCredentialsException from loginAd4 before any user is loaded.
			final UserDetails user = userDetailsService.loadUserByUsername(username);
			return new UsernamePasswordAuthenticationToken(user, user.getPassword(),	user.getAuthorities());
		}
	}

	/**
	 * Controllo se login/password è ok su db
	 *
	 * @param username NOMINATIVO
	 * @param password PASSWORD
	 *
	 * @throws BadCredentialsException in caso di password errata
	 */
	private void loginAd4(final String username, final String password) throws BadCredentialsException, SQLException, NamingException {
		Connection conn = null;
		try {
			conn = dataSource.getConnection();
			DBLogin dbl = new DBLogin(conn);
			// Any result of 0 or more counts as success; only negative results reject the login.
			final boolean loginSuccess = dbl.authenticate(username, password) >= 0;
			if (!loginSuccess) {
				log.error("Utente o password non corretti.");
				throw new BadCredentialsException("Utente o password non corretti.");
			}
		} finally {
			// The connection is always closed. A close error is logged and dropped, so it does not
			// replace the login outcome.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					log.error("Errore in chiusura connessione", e);
				}
			}
		}
	}

	/**
	 * Determina se questo fornitore è in grado o meno di fornire l'autenticazione specificata
	 *
	 * @param authentication autenticazione
	 *
	 * @return true in caso di autenticazione valida per questo fornitore
	 */
	public boolean supports(final Class<?> authentication) {
		log.debug("Ad4AuthenticationProvider.supports: " + authentication);
		// Accepts a null class and String, besides the three token types that authenticate
		// handles.
		if (authentication == null) {
			return true;
		}

		if (UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication)) {
			return true;
		}

		if (AnonymousAuthenticationToken.class.isAssignableFrom(authentication)) {
			return true;
		}

		if (PreAuthenticatedAuthenticationToken.class.isAssignableFrom(authentication)) {
			return true;
		}

		return String.class.isAssignableFrom(authentication);
	}
}

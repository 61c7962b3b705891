package it.belvafen.ad4.security.login;

import it.belvafen.ad4.autenticazione.Ad4Utente;
import it.belvafen.ad4.security.SpringSecurityService;

import java.util.Collection;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.switchuser.SwitchUserGrantedAuthority;

/**
 * Ad4SpringSecurityService è un SpringSecurityService implementato per comunicare direttamente con spring security.
 */
public class Ad4SpringSecurityService implements SpringSecurityService {

	/**
	 * Every method reads or replaces the authentication of the current SecurityContext.
	 */
	private final Ad4UserDetailService userDetailsService;
	
	/**
	 * Costruttore con userDetailService
	 * @param userDetailsService userDetails Service
	 */
	public Ad4SpringSecurityService(final Ad4UserDetailService userDetailsService) {
		this.userDetailsService = userDetailsService;
	}
	
	/**
	 * Determina se l'utente è loggato o meno
	 * @return true utente loggato, false altrimenti
	 */
	@Override
	public boolean isLoggedIn() {
		final Authentication authentication = getAuthentication();
		// No authentication means not logged in. The guest token also gives false, because it is
		// flagged not authenticated.
		if (authentication == null) {
			return false;
		}
			
		return authentication.isAuthenticated();
	}

	/**
	 * Restituisce l'utente attualmente loggato
	 * 
	 * @return utente loggato
	 */
	@Override
	public Ad4Utente getCurrentUser() {
		// Reloads the Ad4Utente from the database on each call, and returns null if no user
		// matches. Fails when there is no authentication or the principal is not an Ad4UserDetail.
		return userDetailsService.getUtente(getPrincipal().getUsername());
	}

	/**
	 * Restituisce l'autenticazione
	 * @return autenticazione
	 */
	@Override
	public Authentication getAuthentication() {
		return SecurityContextHolder.getContext().getAuthentication();
	}
	
	/**
	 * Restituisce il principal
	 * 
	 * @return principal
	 */
	@Override
	public Ad4UserDetail getPrincipal() {
		// Throws ClassCastException for principals that are not Ad4UserDetail, and
		// NullPointerException when the context has no authentication.
		return (Ad4UserDetail) this.getAuthentication().getPrincipal();
	}

	/**
	 * re-autentica l'utente con il nominativo specificato.
	 * 
	 * @param nominativo
	 *            NOMINATIVO dell'utente
	 */
	@Override
	public void reauthenticate(final String nominativo) {
		// Installs a new authenticated token with roles reloaded from the database, without
		// checking any password. An unknown nominativo throws UsernameNotFoundException.
		final UserDetails userDetails = userDetailsService.loadUserByUsername(nominativo);
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(userDetails, userDetails.getPassword(), userDetails.getAuthorities()));
	}
	
	/**
	 * Determina se l''autenticazione corrente è stata switchata oppure no.
	 * 
	 * @return true in caso di switch in corso o no
	 */
	public boolean isSwitched() {
		// A switch is detected only by the ROLE_PREVIOUS_ADMINISTRATOR authority. A null
		// authentication throws NullPointerException.
		final Authentication authentication = getAuthentication();
		final Collection<? extends GrantedAuthority> authorities = authentication.getAuthorities();
		for (GrantedAuthority grantedAuthority : authorities) {
			if ("ROLE_PREVIOUS_ADMINISTRATOR".equals(grantedAuthority.getAuthority())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Restiuisce l'utente precedente, valorizzato solo in caso di isSwitched() == true
	 * 
	 * @return utente
	 */
	public UserDetails getPreviousUser() {
		final Authentication authentication = getAuthentication();
		final Collection<? extends GrantedAuthority> authorities = authentication.getAuthorities();
		for (GrantedAuthority grantedAuthority : authorities) {
			if ("ROLE_PREVIOUS_ADMINISTRATOR".equals(grantedAuthority.getAuthority())){
				// The authority with this name must be a SwitchUserGrantedAuthority. Its source is
				// the original authentication, and that authentication's principal is returned.
				return (UserDetails) ((SwitchUserGrantedAuthority) grantedAuthority).getSource().getPrincipal();
			}
		}
		return null;
	}
}

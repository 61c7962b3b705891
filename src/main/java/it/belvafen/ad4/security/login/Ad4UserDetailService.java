/*
 * Read-only transactional UserDetailsService that finds an Ad4Utente by nominativo, ignoring case,
 * through the current Hibernate session and wraps it in an Ad4UserDetail. A user whose id equals
 * GUEST in any case gets the single NO_ROLE authority. Any other user gets one authority per role,
 * or none when loadRoles is false. getCurrentSession needs an active transaction, which the
 * class-level annotation supplies when calls pass through a Spring proxy.
 */
package it.belvafen.ad4.security.login;

import it.belvafen.ad4.autenticazione.Ad4Ruolo;
import it.belvafen.ad4.autenticazione.Ad4Utente;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public class Ad4UserDetailService implements UserDetailsService {

	public static final String  UTENTE_INS_PROPERTY_NAME = "utenteIns";
	public static final String  UTENTE_UPD_PROPERTY_NAME = "utenteUpd";

	private final SessionFactory sessionFactory;

	public Ad4UserDetailService(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@Override
	public UserDetails loadUserByUsername(String nominativo) throws UsernameNotFoundException, DataAccessException {
		// The single-argument form always loads roles.
		return loadUserByUsername(nominativo, true);
	}

	public UserDetails loadUserByUsername(String username, boolean loadRoles) throws UsernameNotFoundException {

		// carico l'utente NORMALE
		Ad4Utente user = getUtente(username);
		// A missing user raises UsernameNotFoundException, as the UserDetailsService contract
		// expects, instead of returning null.
		if (user == null) {
			throw new UsernameNotFoundException("Utente non trovato: " + username);
		}
		// The check is on the id, not the nominativo, and ignores case, so an id of guest also
		// matches and skips role loading.
		if ("GUEST".equalsIgnoreCase(user.getId())) {
			List<GrantedAuthority> auth = new ArrayList<GrantedAuthority>();
			auth.add(new SimpleGrantedAuthority("NO_ROLE"));
			return createUserDetails(user, auth);
		} else {
			Collection<GrantedAuthority> authorities = loadAuthorities(user, loadRoles);
			return createUserDetails(user, authorities);
		}
	}


	protected Collection<GrantedAuthority> loadAuthorities(Ad4Utente user, boolean loadRoles) {
		// With loadRoles false the result is an empty list, so the user ends up with no
		// authorities.
		if (!loadRoles) {
			return new ArrayList<GrantedAuthority>();
		}
		Collection<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
		// Each Ad4Ruolo adds its getRuolo string unchanged, and duplicates are kept because the
		// collection is a list; iterating getRuoli needs the open transaction.
		for (Ad4Ruolo ruolo: user.getRuoli()) {
			authorities.add(new SimpleGrantedAuthority(ruolo.getRuolo()));
		}
		return authorities;
	}

	/**
	 * Protected hook that lets a subclass return another UserDetails type.
	 */
	protected UserDetails createUserDetails(Ad4Utente user, Collection<GrantedAuthority> authorities) {
		return new Ad4UserDetail(user, authorities);
	}

	public Ad4Utente getUtente(String nominativo) {
		// uniqueResult returns null when no row matches and throws when more than one nominativo
		// matches case-insensitively.
		return (Ad4Utente) sessionFactory.getCurrentSession().createCriteria(Ad4Utente.class).add(Restrictions.eq("nominativo", nominativo).ignoreCase()).uniqueResult();
	}

}

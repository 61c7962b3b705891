/*
 * Hibernate asks this generator for a value, and it answers from the Spring Security context of
 * the running thread. It ignores the session and owner arguments, so the value depends only on who
 * is signed in on that thread.
 */
package it.belvafen.ad4.hibernate;

import it.belvafen.ad4.security.login.Ad4UserDetail;

import org.hibernate.Session;
import org.hibernate.tuple.ValueGenerator;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Gives the id of the Ad4UserDetail principal of the current SecurityContext, null when there is none.
 */
public class UtenteIdValueGenerator implements ValueGenerator<String> {

	@Override
	public String generateValue(Session session, Object owner) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// A principal of any other type, such as a plain name string, also gives null rather than
		// an error.
		if (authentication == null || !(authentication.getPrincipal() instanceof Ad4UserDetail))
			return null;
		return ((Ad4UserDetail) authentication.getPrincipal()).getId();
	}
}

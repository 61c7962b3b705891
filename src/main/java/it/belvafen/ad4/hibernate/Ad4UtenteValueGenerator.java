/*
 * Hibernate value generator that asks UtenteIdValueGenerator for a user id and turns it into the
 * matching Ad4Utente loaded from the session, so Ad4Utente-typed properties can be filled
 * automatically.
 */
package it.belvafen.ad4.hibernate;

import it.belvafen.ad4.autenticazione.Ad4Utente;

import org.hibernate.Session;
import org.hibernate.tuple.ValueGenerator;

public class Ad4UtenteValueGenerator implements ValueGenerator<Ad4Utente> {

	private final UtenteIdValueGenerator utenteIdValueGenerator;
	
	public Ad4UtenteValueGenerator(UtenteIdValueGenerator utenteIdValueGenerator) {
		this.utenteIdValueGenerator = utenteIdValueGenerator;
	}
	
	@Override
	public Ad4Utente generateValue(Session session, Object owner) {
		String id = utenteIdValueGenerator.generateValue(session, owner);
		// A null id returns null at once instead of looking up a null key.
		if (id == null)
			return null;
		// dal db dovremmo recuperare il dato corrispondente all'id
		return session.get(Ad4Utente.class, id);
	}

}

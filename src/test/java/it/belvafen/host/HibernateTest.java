/*
 * Checks two things in the full Spring context. Saving a Documento must fill its user stamps from
 * whoever is signed in, and a comune must load its province, region and state. Each save and read
 * runs in its own TransactionTemplate call, so a read sees what the previous commit wrote.
 */
package it.belvafen.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.belvafen.ad4.dizionari.Ad4Comune;
import it.belvafen.ad4.security.login.Ad4SpringSecurityService;

import javax.persistence.EntityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.transaction.support.TransactionTemplate;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class HibernateTest {

	@Autowired
	private EntityManager em;
	@Autowired
	private TransactionTemplate tx;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private Ad4SpringSecurityService springSecurityService;

	@Before
	public void createTable() {
		// The table is made by plain SQL, not by Hibernate, and emptied before each test so ids 1
		// and 2 are always free.
		jdbcTemplate.execute("create table if not exists documento (id number(10) primary key, titolo varchar2(60), utente_ins varchar2(30), utente_upd varchar2(30))");
		jdbcTemplate.execute("delete from documento");
	}

	@After
	public void logout() {
		// The security context belongs to the thread, so clearing it keeps a login from reaching
		// later tests.
		SecurityContextHolder.clearContext();
	}

	@Test
	public void stampsTheCurrentUserOnInsertAndUpdate() {
		springSecurityService.reauthenticate("ADMIN");
		salva(1L, "bozza");
		// A new row gets AMM01 in both stamps: the user's id, not the login name ADMIN.
		assertStamps(1L, "AMM01", "AMM01");

		springSecurityService.reauthenticate("UTENTE");
		// Saving id 1 again is an update, so the insert stamp keeps AMM01 and only the update
		// stamp becomes UTE01.
		salva(1L, "finale");
		assertStamps(1L, "AMM01", "UTE01");

		SecurityContextHolder.clearContext();
		// With nobody signed in, both stamps of a new row stay null.
		salva(2L, "anonimo");
		assertStamps(2L, null, null);
	}

	@Test
	public void readsAComuneWithItsLazyLinks() {
		// The assertions run inside the transaction so that links which load lazily can still be
		// fetched.
		tx.execute(status -> {
			Ad4Comune comune = em.find(Ad4Comune.class, 15146L);
			assertEquals("MILANO", comune.getDenominazione());
			assertEquals(Integer.valueOf(20121), comune.getCap());
			assertEquals("F205", comune.getSiglaCodiceFiscale());
			assertEquals("MI", comune.getProvincia().getSigla());
			assertEquals("LOMBARDIA", comune.getProvincia().getRegione().getDenominazione());
			assertEquals("ITALIA", comune.getStato().getDenominazione());
			return null;
		});
	}

	/**
	 * Finds the row first, so one call either inserts a new Documento or changes the title of the
	 * managed one. Hibernate writes that change at commit without a merge.
	 */
	private void salva(Long id, String titolo) {
		tx.execute(status -> {
			Documento documento = em.find(Documento.class, id);
			if (documento == null) {
				documento = new Documento();
				documento.id = id;
				documento.titolo = titolo;
				em.persist(documento);
			} else {
				documento.titolo = titolo;
			}
			return null;
		});
	}

	private void assertStamps(Long id, String utenteIns, String utenteUpd) {
		Documento documento = tx.execute(status -> em.find(Documento.class, id));
		assertEquals(utenteIns, documento.utenteIns);
		assertEquals(utenteUpd, documento.utenteUpd == null ? null : documento.utenteUpd.getId());
	}
}

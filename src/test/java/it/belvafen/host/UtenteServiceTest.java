/*
 * Tests password changes through UtenteService. updatePassword acts on the user in the thread's
 * security context and takes the current password, the new one and its confirmation. It reports a
 * refusal as a runtime exception, whose message the tests match.
 */
package it.belvafen.host;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import it.belvafen.ad4.security.login.Ad4SpringSecurityService;
import it.belvafen.ad4.utility.UtenteService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class UtenteServiceTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private UtenteService utenteService;
	@Autowired
	private Ad4SpringSecurityService springSecurityService;

	@After
	public void logout() {
		SecurityContextHolder.clearContext();
	}

	@Test
	public void aUserChangesTheirOwnPassword() throws Exception {
		// A change needs a signed-in user, so the thread is authenticated first.
		springSecurityService.reauthenticate("UTENTE");
		utenteService.updatePassword("utente", "nuova", "nuova");
		// The finally block restores the old password even when an assert fails, because the other
		// tests sign in with it.
		try {
			// The new password now signs in, and the old one is refused.
			LoginTest.login(mvc, "UTENTE", "nuova");
			mvc.perform(post("/j_security_check").with(csrf()).param("j_username", "UTENTE").param("j_password", "utente"))
					.andExpect(redirectedUrl("/login?error=AUTH"));
		} finally {
			// The MockMvc requests run on this thread, and the security filters clear its context
			// when each request ends, so the user must be set again.
			springSecurityService.reauthenticate("UTENTE");
			utenteService.updatePassword("nuova", "utente", "utente");
		}
	}

	@Test
	public void refusesAChangeThatCannotBeMade() throws Exception {
		// Order matters: the first refusal needs nobody signed in, and the others need UTENTE.
		assertRefused("utente", "nuova", "nuova", "Cambio password non consentito agli utenti non autenticati");
		springSecurityService.reauthenticate("UTENTE");
		assertRefused("utente", "nuova", "diversa", "Impossibile procedere: la nuova password e la sua conferma non coincidono");
		assertRefused("sbagliata", "nuova", "nuova", "Password attuale non corretta");
		// After the refused changes, the original password must still sign in.
		LoginTest.login(mvc, "UTENTE", "utente");
	}

	private void assertRefused(String vecchia, String nuova, String conferma, String messaggio) throws Exception {
		try {
			utenteService.updatePassword(vecchia, nuova, conferma);
			fail("cambio password accettato");
		} catch (RuntimeException e) {
			// contains lets the thrown message carry text around the expected one; the message is
			// also the assertion's failure text.
			assertTrue(e.getMessage(), e.getMessage().contains(messaggio));
		}
	}
}

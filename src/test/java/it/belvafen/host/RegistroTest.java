/*
 * Tests the registry service in two parts: strings stored under a key and a name, and the CAS
 * logout URL that the /logout handler follows. The @After removes the CAS server so that logout in
 * other tests goes to / again.
 */
package it.belvafen.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import it.belvafen.ad4.utility.Ad4RegistroService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class RegistroTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private Ad4RegistroService registro;

	@After
	public void removeCasServer() {
		registro.setCasLogoutRedirectUrl(null, null);
	}

	@Test
	public void readsWritesAndDeletesStrings() {
		// Values are trimmed on write, and a name that is not there gives the supplied default.
		registro.scriviStringa("PROVA", "Stringa", "  valore  ");
		assertEquals("valore", registro.leggiStringa("PROVA", "Stringa", "predefinito"));
		assertEquals("predefinito", registro.leggiStringa("PROVA", "Assente", "predefinito"));

		// A blank value is kept as no value, so the two-argument read gives null.
		registro.scriviStringa("PROVA", "Stringa", " ");
		assertNull(registro.leggiStringa("PROVA", "Stringa"));

		registro.scriviStringa("PROVA", "Stringa", "valore");
		// After eliminaStringa the name reads as null.
		registro.eliminaStringa("PROVA", "Stringa");
		assertNull(registro.leggiStringa("PROVA", "Stringa"));
	}

	@Test
	public void logoutRedirectsToTheCasServerOfTheRegistry() throws Exception {
		// The service URL is form-encoded into a service parameter: a colon becomes %3A, a slash
		// %2F and a space a plus sign.
		registro.setCasLogoutRedirectUrl("https://cas.invalid/logout", "http://localhost:8080/app x");
		assertEquals("https://cas.invalid/logout?service=http%3A%2F%2Flocalhost%3A8080%2Fapp+x", registro.getCasLogoutRedirectUrl());
		// Logging out of a signed-in session redirects to that CAS URL.
		mvc.perform(get("/logout").session(LoginTest.login(mvc, "UTENTE", "utente"))).andExpect(redirectedUrl(registro.getCasLogoutRedirectUrl()));

		// Without a CAS server the URL is null even when a service URL is given, and logout then
		// goes to /.
		registro.setCasLogoutRedirectUrl(null, "http://localhost:8080/");
		assertNull(registro.getCasLogoutRedirectUrl());
		mvc.perform(get("/logout")).andExpect(redirectedUrl("/"));
	}
}

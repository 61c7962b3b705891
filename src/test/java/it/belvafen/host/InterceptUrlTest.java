package it.belvafen.host;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

/**
 * A host with its own intercept-url list, form rules only: there is no basic chain, and the form rules hold.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = { "belvafen.ad4.intercept-url[0].pattern=/aperto/**", "belvafen.ad4.intercept-url[0].expression=permitAll",
		"belvafen.ad4.intercept-url[1].pattern=/**", "belvafen.ad4.intercept-url[1].authorities=AMM" })
@AutoConfigureMockMvc
public class InterceptUrlTest {

	@Autowired
	private MockMvc mvc;

	@Test
	public void theConfiguredRulesHoldWithoutABasicChain() throws Exception {
		// An anonymous request is redirected to the absolute login URL; localhost is MockMvc's
		// default host.
		mvc.perform(get("/chi")).andExpect(redirectedUrl("http://localhost/login"));
		// ADMIN holds AMM, so /chi answers; the session returned by login carries the
		// authenticated context.
		mvc.perform(get("/chi").session(LoginTest.login(mvc, "ADMIN", "admin"))).andExpect(content().string("ADMIN true"));
		// UTENTE signs in fine but lacks AMM, so the request gets 403 rather than a redirect to
		// login.
		mvc.perform(get("/chi").session(LoginTest.login(mvc, "UTENTE", "utente"))).andExpect(status().isForbidden());
	}
}

/*
 * Tests switching identity. An administrator signed in by form opens /switchUser, posts a target
 * user to the switch URL, acts as that user in the same session, and then exits back. It also
 * checks the refusals, and that reauthenticate replaces the thread's user outright. The @After
 * clears the context that reauthenticate leaves on the thread.
 */
package it.belvafen.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import it.belvafen.ad4.security.login.Ad4SpringSecurityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class SwitchUserTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private Ad4SpringSecurityService springSecurityService;

	@After
	public void logout() {
		SecurityContextHolder.clearContext();
	}

	@Test
	public void anAdministratorSwitchesToAUserAndBack() throws Exception {
		MockHttpSession session = LoginTest.login(mvc, "ADMIN", "admin");
		// The page model names the URL that the switch form posts to.
		mvc.perform(get("/switchUser").session(session)).andExpect(view().name("switchUser"))
				.andExpect(model().attribute("postUrl", "/j_spring_security_switch_user"));

		// The switch form also sends a password. With this one the switch is accepted and
		// redirects home.
		mvc.perform(post("/j_spring_security_switch_user").with(csrf()).session(session).param("j_username", "UTENTE").param("j_password", "powerranger"))
				.andExpect(redirectedUrl("/"));
		// The same session now answers as the target user.
		mvc.perform(get("/chi").session(session)).andExpect(content().string("UTENTE true"));
		// While switched, the page model gives both the original and the current user name.
		mvc.perform(get("/switchUser").session(session)).andExpect(model().attribute("switched", true))
				.andExpect(model().attribute("previousUsername", "ADMIN")).andExpect(model().attribute("currentUsername", "UTENTE"));

		// Exiting restores the administrator in the same session without a new login.
		mvc.perform(get("/j_spring_security_exit_user").session(session)).andExpect(redirectedUrl("/"));
		mvc.perform(get("/chi").session(session)).andExpect(content().string("ADMIN true"));
	}

	@Test
	public void aWrongPasswordOrAPlainUserIsRefused() throws Exception {
		MockHttpSession session = LoginTest.login(mvc, "ADMIN", "admin");
		// A refused switch returns to the switch page with error=AUTH. That page's message ends
		// with a period, unlike the login page's.
		mvc.perform(post("/j_spring_security_switch_user").with(csrf()).session(session).param("j_username", "UTENTE").param("j_password", "sbagliata"))
				.andExpect(redirectedUrl("/switchUser?error=AUTH"));
		mvc.perform(get("/switchUser?error=AUTH").session(session)).andExpect(model().attribute("message", "Utente o Password errati."));

		// A user without the right to switch gets 403 on the page itself.
		mvc.perform(get("/switchUser").session(LoginTest.login(mvc, "UTENTE", "utente"))).andExpect(status().isForbidden());
	}

	@Test
	public void reauthenticateReplacesTheCurrentUser() {
		// Two reauthenticate calls in a row leave only the second user, with no stack to exit
		// from.
		springSecurityService.reauthenticate("ADMIN");
		springSecurityService.reauthenticate("UTENTE");
		assertTrue(springSecurityService.isLoggedIn());
		assertEquals("UTENTE", springSecurityService.getPrincipal().getUsername());
		// getCurrentUser gives the Ad4Utente, whose id UTE01 differs from the login name.
		assertEquals("UTE01", springSecurityService.getCurrentUser().getId());
	}
}

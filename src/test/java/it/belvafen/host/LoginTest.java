/*
 * Drives the host through MockMvc to test the security setup. It covers the ad4 beans, form login
 * at /j_security_check, basic authentication on /services and /api, the anonymous GUEST, and
 * sign-in from a container principal. The static login helper is reused by the other host tests to
 * get a signed-in session.
 */
package it.belvafen.host;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertNotNull;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class LoginTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private ApplicationContext context;

	/**
	 * Posts the form with a CSRF token and fails the caller unless it redirects to /, so a
	 * returned session always holds an accepted login.
	 */
	static MockHttpSession login(MockMvc mvc, String nominativo, String password) throws Exception {
		return (MockHttpSession) mvc.perform(post("/j_security_check").with(csrf()).param("j_username", nominativo).param("j_password", password))
				.andExpect(redirectedUrl("/")).andReturn().getRequest().getSession();
	}

	@Test
	public void startGivesTheAd4Beans() {
		// getBean throws on an undefined name, so a missing bean fails the test here.
		assertNotNull(context.getBean("ad4DataSource"));
		assertNotNull(context.getBean("ad4JdbcTemplate"));
		assertNotNull(context.getBean(SessionFactory.class));
	}

	@Test
	public void formLoginWithTheRightPasswordSignsIn() throws Exception {
		// The login page must carry the hidden CSRF field, because posts without a token are
		// refused.
		mvc.perform(get("/login")).andExpect(content().string(containsString("name=\"_csrf\"")));
		// The name is sent in lowercase, yet /chi reports ADMIN, so sign-in accepts another case
		// and the principal keeps the stored name.
		MockHttpSession session = login(mvc, "admin", "admin");
		mvc.perform(get("/chi").session(session)).andExpect(content().string("ADMIN true"));
		// A POST without a CSRF token gets 403 even in a signed-in session.
		mvc.perform(post("/chi").session(session)).andExpect(status().isForbidden());
		// A signed-in user who asks for the login page is sent home.
		mvc.perform(get("/login").session(session)).andExpect(redirectedUrl("/"));
	}

	@Test
	public void formLoginWithAWrongPasswordShowsTheMessage() throws Exception {
		// A wrong password redirects with error=AUTH, which the login view turns into the message
		// checked next.
		mvc.perform(post("/j_security_check").with(csrf()).param("j_username", "ADMIN").param("j_password", "sbagliata"))
				.andExpect(redirectedUrl("/login?error=AUTH"));
		mvc.perform(get("/login?error=AUTH")).andExpect(view().name("login")).andExpect(model().attribute("message", "Utente o Password errati"));
		// /login/auth renders the same login view.
		mvc.perform(get("/login/auth")).andExpect(view().name("login"));
	}

	@Test
	public void basicAuthenticationOnServicesAndApi() throws Exception {
		// GET on /services passes without credentials and gets 404 only because nothing is mapped,
		// while POST and PUT need basic authentication.
		mvc.perform(get("/services/x")).andExpect(status().isNotFound());
		mvc.perform(post("/services/x")).andExpect(status().isUnauthorized());
		mvc.perform(put("/services/x")).andExpect(status().isUnauthorized());
		// A form-login session does not count under /services; only basic credentials are accepted
		// there.
		mvc.perform(post("/services/x").session(login(mvc, "UTENTE", "utente"))).andExpect(status().isUnauthorized());
		mvc.perform(post("/services/x").with(httpBasic("UTENTE", "utente"))).andExpect(status().isNotFound());
		// Under /api every request needs basic credentials. Right ones reach the dispatcher and
		// get 404, and wrong or missing ones get 401.
		mvc.perform(get("/api/x").with(httpBasic("ADMIN", "admin"))).andExpect(status().isNotFound());
		mvc.perform(get("/api/x").with(httpBasic("ADMIN", "sbagliata"))).andExpect(status().isUnauthorized());
		mvc.perform(get("/api/x")).andExpect(status().isUnauthorized());
	}

	@Test
	public void theGuestSeesPublicUrlsAndIsSentToLogin() throws Exception {
		// The anonymous user is named GUEST, and isLoggedIn is false for it.
		mvc.perform(get("/public/chi")).andExpect(content().string("GUEST false"));
		mvc.perform(get("/chi")).andExpect(redirectedUrl("http://localhost/login"));
	}

	@Test
	public void containerSsoSignsInWithoutPassword() throws Exception {
		// A principal set by the container, with no password, is enough to sign in as that user.
		mvc.perform(get("/chi").principal(() -> "UTENTE")).andExpect(content().string("UTENTE true"));
	}
}

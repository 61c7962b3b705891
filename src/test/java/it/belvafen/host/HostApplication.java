/*
 * Answers GET on /chi and /public/chi with the principal's username, a space and whether anyone is
 * signed in, for example ADMIN true. The tests read this text to learn which user the security
 * layer placed in the context.
 */
package it.belvafen.host;

import it.belvafen.ad4.security.login.Ad4SpringSecurityService;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The host application of the tests: it has the library on its classpath and shows who is signed in.
 */
@SpringBootApplication
@RestController
public class HostApplication {

	private final Ad4SpringSecurityService springSecurityService;

	public HostApplication(Ad4SpringSecurityService springSecurityService) {
		this.springSecurityService = springSecurityService;
	}

	@GetMapping({ "/chi", "/public/chi" })
	public String chi() {
		// An anonymous caller still has a principal here, which LoginTest sees as GUEST false.
		return springSecurityService.getPrincipal().getUsername() + " " + springSecurityService.isLoggedIn();
	}
}

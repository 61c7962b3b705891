/*
 * Builds the catch-all form-login chain, which receives every request the basic chain did not
 * claim. It layers container pre-authentication, the switch-user filter, logout at the configured
 * URL, the custom anonymous filter, and form login posting j_username and j_password to
 * /j_security_check. It then authorizes the switch-user URLs, the public URLs and the form rules,
 * in that order. It also defines the pre-authentication filter bean the basic chain shares, and
 * the static helper both chains use to turn InterceptUrl rules into authorization entries.
 */
package it.belvafen.ad4.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;
import org.springframework.security.web.authentication.preauth.j2ee.J2eePreAuthenticatedProcessingFilter;
import org.springframework.security.web.authentication.switchuser.SwitchUserFilter;
import org.springframework.security.web.authentication.www.BasicAuthenticationEntryPoint;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

@Configuration
@Order(FormLoginSecurity.ORDER)
public class FormLoginSecurity extends WebSecurityConfigurerAdapter {

	public static final int ORDER = 100;

	@Autowired
	private Ad4Properties ad4properties;
	@Autowired(required = false)
	private LogoutSuccessHandler logoutSuccessHandler;
	@Autowired
	private AnonymousAuthenticationFilter anonymousAuthenticationFilter;
	@Autowired
	private SwitchUserFilter switchUserFilter;

	/**
	 * The J2EE filter takes the principal from the servlet container's request, so a user already
	 * authenticated by the container skips the login form. The same bean is injected into the
	 * basic chain.
	 */
	@Bean
	public AbstractPreAuthenticatedProcessingFilter ssoPreauthenticationFilter(AuthenticationManager authenticationManager) {
		J2eePreAuthenticatedProcessingFilter auth = new J2eePreAuthenticatedProcessingFilter();
		auth.setAuthenticationManager(authenticationManager);
		return auth;
	}

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		http
				.anonymous().disable()
				.csrf().and() // protezione "xsrf" attiva: i form portano il token
				.headers()
				.frameOptions()
				.sameOrigin()
				.httpStrictTransportSecurity().disable()
				.and()
				.sessionManagement()
				.sessionFixation().none()
				.and()
				.addFilter(ssoPreauthenticationFilter(authenticationManager()))
				.addFilter(switchUserFilter)
				.logout()
				.invalidateHttpSession(true)
				.logoutSuccessHandler(logoutSuccessHandler)
				.logoutRequestMatcher(new AntPathRequestMatcher(ad4properties.getLogoutUrl())) // anche in GET, dal link di uscita
				.and()
				.anonymous()
				.authenticationFilter(anonymousAuthenticationFilter)
				.and()
				.formLogin()
				.loginPage(ad4properties.getLoginForm())
					.permitAll()
				.loginProcessingUrl("/j_security_check")
				.failureUrl(ad4properties.getLoginForm() + "?error=AUTH")
				.passwordParameter("j_password")
				.usernameParameter("j_username")
				.and() // -------------- SWITCH USER
				.authorizeRequests()
				.antMatchers(ad4properties.getSwitchUser().getUrl(), "/j_spring_security_switch_user")
				.hasAnyAuthority(getRuoliSwitchUser(ad4properties))
				.antMatchers(getPublicUrls()).permitAll();

		// Added after the switch-user and public entries, so the catch-all form rule cannot shadow
		// them.
		configureInterceptUrlMap(http, ad4properties.getFormAuthInterceptUrl());
	}
	
	/**
	 * A standard Basic entry point with the realm "Realm"; it answers unauthenticated requests
	 * with 401 and a WWW-Authenticate header.
	 */
	@Bean
	public AuthenticationEntryPoint basicAuthenticationEntryPoint() {
		BasicAuthenticationEntryPoint basicAuthenticationEntryPoint = new BasicAuthenticationEntryPoint();
		basicAuthenticationEntryPoint.setRealmName("Realm");
		return basicAuthenticationEntryPoint;
	}

	/**
	 * Ruoli per switchUser
	 */
	private String[] getRuoliSwitchUser(Ad4Properties ad4Properties) {
		// Copies the list so that appending the extra authority never changes the configured
		// switch-user roles.
		List<String> ruoli = new ArrayList<>(ad4Properties.getSwitchUser().getRuoli());
		ruoli.add("ROLE_PREVIOUS_ADMINISTRATOR");
		return ruoli.toArray(new String[] {});
	}

	public static HttpSecurity configureInterceptUrlMap(HttpSecurity http, List<Ad4Properties.InterceptUrl> interceptUrls) throws Exception {
		for (Ad4Properties.InterceptUrl interceptUrl : interceptUrls) {
			if (interceptUrl.getHttpMethod() != null) {
				if (interceptUrl.getExpression() != null) {
					http.authorizeRequests().antMatchers(interceptUrl.getHttpMethod(), interceptUrl.getPatterns()).access(interceptUrl.getExpression());
				} else if (interceptUrl.getAuthorities() != null) {
					http.authorizeRequests().antMatchers(interceptUrl.getHttpMethod(), interceptUrl.getPatterns()).hasAnyAuthority(interceptUrl.getListaRuoli().toArray(new String[] {}));
				}
			} else {
				if (interceptUrl.getExpression() != null) {
					http.authorizeRequests().antMatchers(interceptUrl.getPatterns()).access(interceptUrl.getExpression());
				} else if (interceptUrl.getAuthorities() != null) {
					http.authorizeRequests().antMatchers(interceptUrl.getPatterns()).hasAnyAuthority(interceptUrl.getListaRuoli().toArray(new String[] {}));
				}
			}
		}
		
		return http;
	}

	/**
	 * Url pubbliche
	 */
    private String[] getPublicUrls() {
    	// The login form and "/login/auth" are always permitted, whatever publicUrlPatterns
    	// contains.
    	List<String> urls = new ArrayList<>(Arrays.asList(ad4properties.getLoginForm(),"/login/auth"));
    	urls.addAll(ad4properties.getPublicUrlPatterns());
        return urls.toArray(new String[] {});
    }
}

/*
 * Builds the filter chain for basic-auth rules and orders it ahead of the form chain, so requests
 * matching those patterns are handled here first. It claims only the basic patterns, and
 * authenticates through HTTP Basic or the shared container pre-authentication filter. It falls
 * back to the shared anonymous filter, keeps no session and skips CSRF checks, then applies the
 * basic rules through FormLoginSecurity.configureInterceptUrlMap.
 */
package it.belvafen.ad4.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;
import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;

@Configuration
@Order(BasicAuthenticationSecurity.ORDER)
public class BasicAuthenticationSecurity extends WebSecurityConfigurerAdapter {

	public final static int ORDER = -100; // inizio prima del form

	private final Ad4Properties ad4Properties;
	private final AnonymousAuthenticationFilter anonymousAuthenticationFilter;
	private final AbstractPreAuthenticatedProcessingFilter preAuthenticatedProcessingFilter;

	public BasicAuthenticationSecurity(Ad4Properties ad4Properties, AnonymousAuthenticationFilter anonymousAuthenticationFilter,
			AbstractPreAuthenticatedProcessingFilter preAuthenticatedProcessingFilter) {
		this.ad4Properties = ad4Properties;
		this.anonymousAuthenticationFilter = anonymousAuthenticationFilter;
		this.preAuthenticatedProcessingFilter = preAuthenticatedProcessingFilter;
	}

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		// With the default rules this list is never empty, so this branch is taken only when the
		// configured rules contain no basic entries.
		if (ad4Properties.getBasicAuthInterceptUrlPatterns().length == 0) {
			http.requestMatcher(request -> false); // nessuna url basic: questa catena non intercetta nulla
			return;
		}

		// requestMatchers().antMatchers limits which requests enter this chain at all; the
		// authorization rules for those requests are added afterwards.
		http
				.addFilter(preAuthenticatedProcessingFilter)
				.requestMatchers()
				.antMatchers(ad4Properties.getBasicAuthInterceptUrlPatterns())
				.and()
				.anonymous()
				.authenticationFilter(anonymousAuthenticationFilter)
				.and()
				.httpBasic()
				.and()
				.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS) // senza token "xsrf": la sessione del form non vale qui
				.and()
				.csrf().disable();

		FormLoginSecurity.configureInterceptUrlMap(http, ad4Properties.getBasicAuthInterceptUrl());
	}
}

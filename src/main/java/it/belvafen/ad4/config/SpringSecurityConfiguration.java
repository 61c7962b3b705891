/*
 * Supplies default beans for the parts the two chains inject: a user details service over the
 * Hibernate SessionFactory, an authentication provider over the ad4 data source, a service
 * wrapping the user details service, the logout success handler, the switch-user filter and the
 * anonymous filter. Each bean is conditional on no bean of its return type existing, so an
 * application bean of that type replaces it. Because injection goes by type, a replacement user
 * details service flows into every bean below that takes one.
 */
package it.belvafen.ad4.config;

import it.belvafen.ad4.security.login.Ad4AnonymousAuthenticationFilter;
import it.belvafen.ad4.security.login.Ad4AuthenticationProvider;
import it.belvafen.ad4.security.login.Ad4SpringSecurityService;
import it.belvafen.ad4.security.login.Ad4UserDetailService;
import it.belvafen.ad4.security.logout.Ad4LogoutSuccessHandler;
import it.belvafen.ad4.security.switchuser.CustomSwitchUserFilter;
import it.belvafen.ad4.utility.Ad4RegistroService;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.security.web.authentication.switchuser.SwitchUserFilter;

@Configuration
public class SpringSecurityConfiguration {

	@ConditionalOnMissingBean
	@Bean
	public Ad4SpringSecurityService springSecurityService(Ad4UserDetailService userDetailsService) {
		return new Ad4SpringSecurityService(userDetailsService);
	}
	
	@ConditionalOnMissingBean
	@Bean
	public LogoutSuccessHandler logoutSuccessHandler(Ad4RegistroService ad4RegistroService, Ad4Properties ad4properties) {
		// The handler receives the registry service and the configured index page; with the
		// defaults that page is "/".
		return new Ad4LogoutSuccessHandler(ad4RegistroService, ad4properties.getIndexPage());
	}

	@ConditionalOnMissingBean
	@Bean
	public AuthenticationProvider authenticationProvider(@Qualifier("ad4DataSource") DataSource ad4DataSource, UserDetailsService userDetailsService){
		return new Ad4AuthenticationProvider(ad4DataSource, userDetailsService);
	}
	
	@ConditionalOnMissingBean
	@Bean
	public Ad4UserDetailService userDetailsService(SessionFactory sessionFactory) {
		return new Ad4UserDetailService(sessionFactory);
	}

	@ConditionalOnMissingBean
	@Bean
	public SwitchUserFilter switchUserProcessingFilter(UserDetailsService userDetailsService, Ad4Properties ad4properties) {
		// The filter receives the configured switch-user password and the name of the request
		// parameter, j_password, it reads the password from.
		CustomSwitchUserFilter filter = new CustomSwitchUserFilter(ad4properties.getSwitchUser().getPassword(), "j_password");
		
		// These URLs must match the ones FormLoginSecurity authorizes:
		// "/j_spring_security_switch_user" is guarded there by the switch roles. Success goes to
		// the index page, and failure goes back to the switch-user page; with the default url this
		// gives "/switchUser?error=AUTH".
		filter.setSwitchUserUrl("/j_spring_security_switch_user");
		filter.setExitUserUrl("/j_spring_security_exit_user");
		filter.setTargetUrl(ad4properties.getIndexPage());
		filter.setSwitchFailureUrl(ad4properties.getSwitchUser().getUrl() + "?error=AUTH");
		filter.setUserDetailsService(userDetailsService);
		filter.setUsernameParameter("j_username");
		
		return filter;
	}
	
	@ConditionalOnMissingBean
	@Bean
    public AnonymousAuthenticationFilter anonymousAuthenticationFilter(UserDetailsService userDetailsService) {
        // A single bean shared by both chains, which each plug it in as their anonymous
        // authentication filter.
        return new Ad4AnonymousAuthenticationFilter(userDetailsService);
    }
}

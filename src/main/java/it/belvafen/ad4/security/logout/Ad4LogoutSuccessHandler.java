/*
 * Picks the page the browser is redirected to after logout. On every logout the CAS logout URL
 * from the database registry, when present, replaces the default target. Otherwise the URL given
 * to the constructor is restored. The redirect itself is left to SimpleUrlLogoutSuccessHandler.
 */
package it.belvafen.ad4.security.logout;

import it.belvafen.ad4.utility.Ad4RegistroService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.SimpleUrlLogoutSuccessHandler;

/**
 * Redirect dopo il logout
 */
public class Ad4LogoutSuccessHandler extends SimpleUrlLogoutSuccessHandler {

    private final Ad4RegistroService ad4RegistroService;
    /**
     * Keeps the constructor URL because the default target URL is overwritten on each logout;
     * without it a CAS URL used once would stay after its registry entry is removed.
     */
    private final String configuredDefaultTargetUrl;

    public Ad4LogoutSuccessHandler(Ad4RegistroService ad4RegistroService, String defaultTargetUrl) {
        this.ad4RegistroService = ad4RegistroService;
        setDefaultTargetUrl(defaultTargetUrl);
        configuredDefaultTargetUrl = defaultTargetUrl;
    }

    public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException, ServletException {

        // redirect a una URL specifica legata al CAS se configurata nel registro
        String customAfterLogoutUrl = ad4RegistroService.getCasLogoutRedirectUrl();
        // getCasLogoutRedirectUrl returns null when no CAS server is registered, even if a service
        // is.
        if (customAfterLogoutUrl != null) {
            setDefaultTargetUrl(customAfterLogoutUrl);
        } else
            // Torna allo stato iniziale
            setDefaultTargetUrl(configuredDefaultTargetUrl);

        super.handle(request, response, authentication);
    }
}

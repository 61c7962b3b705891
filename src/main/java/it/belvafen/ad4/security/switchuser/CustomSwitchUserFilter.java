/*
 * Extends Spring Security's SwitchUserFilter so that a user switch goes ahead only when the
 * request carries the configured switch password. It is read from the request parameter whose name
 * is given to the constructor. Any other request fails with BadCredentialsException before the
 * parent switch logic runs.
 */
package it.belvafen.ad4.security.switchuser;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.switchuser.SwitchUserFilter;

public class CustomSwitchUserFilter extends SwitchUserFilter {

    private final String defaultSwitchUserPassword;
    private final String switchUserPasswordParameter;

    public CustomSwitchUserFilter(String defaultSwitchUserPassword, String switchUserPasswordKey) {
        this.defaultSwitchUserPassword = defaultSwitchUserPassword;
        this.switchUserPasswordParameter = switchUserPasswordKey;
    }

    @Override
    protected Authentication attemptSwitchUser(HttpServletRequest request) throws AuthenticationException {
        String pwd = request.getParameter(switchUserPasswordParameter);
        // A missing parameter gives null and is rejected; otherwise the match is exact and
        // case-sensitive.
        if (pwd != null && pwd.equals(defaultSwitchUserPassword)) {
            return super.attemptSwitchUser(request);
        }

        throw new BadCredentialsException("Utente o password non corretti.");
    }
}

/*
 * Serves the Spring Security login form, the page reached after a login attempt, and the
 * user-switch form. Each handler reads an optional "error" parameter that defaults to "no", and
 * only the exact, case-sensitive value "AUTH" adds the Italian wrong-credentials message to the
 * model. afterLogin sends users who are not authenticated back to the "login" view. Otherwise it
 * redirects to the URL of the request saved in the session before login was demanded, and falls
 * back to the index page from Ad4Properties. switchUser gives the form its post URL and, during an
 * active switch, both usernames.
 */
package it.belvafen.ad4.security.login;

import it.belvafen.ad4.config.Ad4Properties;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Controller di Login. Si appoggia al Ad4SpringSecurityService per
 * eseguire azioni dipendenti dal framework di Spring Security Core.
 */
@Controller
public class LoginController {

    private static final Logger log = LoggerFactory.getLogger(LoginController.class);

    private final Ad4SpringSecurityService springSecurityService;
    private final Ad4Properties ad4Properties;

    public LoginController(Ad4Properties amministrazioneDatabaseProperties, Ad4SpringSecurityService springSecurityService) {
        this.springSecurityService = springSecurityService;
        this.ad4Properties = amministrazioneDatabaseProperties;
    }

    @RequestMapping("/login/auth")
    public String loginForm(@RequestParam(name = "error", required = false, defaultValue = "no") String error, Model model, HttpServletRequest request) {
        log.debug("loginForm: error=" + error + ", loggedIn=" + springSecurityService.isLoggedIn());
        // error cannot be null here because defaultValue supplies "no", so equals needs no null
        // check; a value like "auth" shows no message.
        if (error.equals("AUTH")) {
            model.addAttribute("message", "Utente o Password errati");
        }
        return "login";
    }


    @RequestMapping("/login")
    public String afterLogin(@RequestParam(name = "error", required = false, defaultValue = "no") String error, Model model, HttpServletRequest request) {
        log.debug("afterLogin: error=" + error + ", loggedIn=" + springSecurityService.isLoggedIn());
        if (error.equals("AUTH")) {
            model.addAttribute("message", "Utente o Password errati");
            return "login";
        }

        // When there is no error but the user is not authenticated, the login view is rendered
        // instead of a redirect, so the form is shown again.
        if (! springSecurityService.isLoggedIn()) return "login";

        // HttpSessionRequestCache returns the request that Spring Security stored in the session
        // before sending the user to log in, or null when none was stored.
        SavedRequest savedRequest = new HttpSessionRequestCache().getRequest(request, null);

        log.debug("afterLogin: savedRequest=" + savedRequest + ", savedRequestUrl=" + (savedRequest == null ? null : savedRequest.getRedirectUrl()));
        if (savedRequest != null) {
            String targetUrl = savedRequest.getRedirectUrl();
            // A null, empty or whitespace-only target such as "  " is ignored, so control falls
            // through to the index page.
            if (targetUrl != null && targetUrl.trim().length() > 0) {
                return "redirect:" + targetUrl;
            }
        }

        log.debug("afterLogin: redirect:" + ad4Properties.getIndexPage());
        return "redirect:" + ad4Properties.getIndexPage();
    }

    @GetMapping("/switchUser")
    public String switchUser(@RequestParam(name = "error", required = false, defaultValue = "no") String error, Model model, HttpServletRequest request) {
        // The form posts to the SwitchUserFilter inside the deployed application, e.g. context
        // "/app" gives "/app/j_spring_security_switch_user".
        String postUrl = request.getContextPath() + "/j_spring_security_switch_user";

        if (error.equals("AUTH")) {
            model.addAttribute("message", "Utente o Password errati.");
        }

        model.addAttribute("postUrl", postUrl);

        // The switched flag and the two usernames are added only during an active switch;
        // otherwise the view receives just postUrl and any message.
        if (springSecurityService.isSwitched()) {
            model.addAttribute("switched", true);
            model.addAttribute("previousUsername", springSecurityService.getPreviousUser().getUsername());
            model.addAttribute("currentUsername", springSecurityService.getPrincipal().getUsername());
        }

        return "switchUser";
    }

}

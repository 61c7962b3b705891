/*
 * Changes a user's password with one anonymous PL/SQL block on the AD4_UTENTE package. The
 * three-argument overload refuses unauthenticated callers, then applies the change to the current
 * user from SpringSecurityService. The four-argument overload checks that the new password and its
 * confirmation match, then runs the block. The block initializes the user by id, sets password,
 * password date and updater, and finally updates the user.
 */
package it.belvafen.ad4.utility;

import it.belvafen.ad4.autenticazione.Ad4Utente;
import it.belvafen.ad4.security.SpringSecurityService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UtenteService {

    private final JdbcTemplate jdbcTemplate;
    private final SpringSecurityService springSecurityService;

    public UtenteService(JdbcTemplate jdbcTemplate, SpringSecurityService springSecurityService) {
        this.jdbcTemplate = jdbcTemplate;
        this.springSecurityService = springSecurityService;
    }


    public void updatePassword(String oldPassword, String newPassword, String confermaPassword) throws Exception {
        if (! springSecurityService.isLoggedIn()) throw new RuntimeException("Cambio password non consentito agli utenti non autenticati");

        updatePassword(oldPassword, newPassword, confermaPassword, springSecurityService.getCurrentUser());
    }

    public void updatePassword(String oldPassword, String newPassword, String confermaPassword, Ad4Utente utente) throws Exception {
        // A mismatch throws before any database call; a null newPassword throws
        // NullPointerException.
        if (! newPassword.equals(confermaPassword)) throw new RuntimeException("Impossibile procedere: la nuova password e la sua conferma non coincidono");

        // The placeholders bind in order: user id, newPassword, oldPassword, the current date
        // formatted as dd/MM/yyyy, and the same user id again as updater.
        jdbcTemplate.update("begin\n"+
                                "AD4_UTENTE.INITIALIZE (?);\n"+
                                "AD4_UTENTE.SET_PASSWORD (?, ?);\n"+
                                "AD4_UTENTE.SET_DATA_PASSWORD(?);\n"+
                                "AD4_UTENTE.SET_UTENTE_AGG(?);\n"+
                                "AD4_UTENTE.UPDATE_UTENTE('N');\n"+
                            "end;",
                utente.getId(),
                newPassword,
                oldPassword,
                new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                utente.getId());

    }

}

package it.belvafen.ad4.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Servizi relativi al codice fiscale
 */
@Service
@Transactional
public class CodiceFiscaleService {

    private final NamedParameterJdbcTemplate jdbcTemplate;

    public CodiceFiscaleService(@Qualifier("ad4JdbcTemplate") NamedParameterJdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Calcola il codice fiscale di un soggetto a partire dai suoi dati
     *
     * @return il codice fiscale calcolato
     */
    public String calcolaCodiceFiscale(String cognome, String nome, String sesso, Date dataNascita, Integer codiceComuneNascita, Integer codiceProvinciaNascita) {
        // input named parameters
        SqlParameterSource namedParameters = new MapSqlParameterSource()
                .addValue("cognome", cognome)
                .addValue("nome", nome)
                .addValue("dataNas", dataNascita)
                .addValue("comuneNas", codiceComuneNascita)
                .addValue("provNas", codiceProvinciaNascita)
                .addValue("sesso", sesso);

        // The calculation is done entirely by the database function. The date is bound as a Date
        // here, whereas controllo receives a string.
        String sql = "select ad4_codice_fiscale.crea(:cognome, :nome, :dataNas, :comuneNas, :provNas, :sesso) codice_fiscale from dual";

        // Selecting from dual returns exactly one row. A null function result comes back as null.
        return jdbcTemplate.queryForObject(sql, namedParameters, String.class);
    }


    /**
     * Controlla rispetto ad un soggetto la validità di un cod. fiscale.
     *
     * @return int codice errore
     */
    public int controllaCodiceFiscale(String codiceFiscale, String cognome, String nome, String sesso, Date dataNascita, Integer codiceComuneNascita, Integer codiceProvNascita) {
        // input named parameters
        SqlParameterSource namedParameters = new MapSqlParameterSource()
                .addValue("cognome", cognome)
                .addValue("codiceFiscale", codiceFiscale)
                .addValue("nome", nome)
                .addValue("dataNas", dataNascita == null ? null : new SimpleDateFormat("dd/MM/yyyy").format(dataNascita)) // viene passata una stringa
                .addValue("comuneNas", codiceComuneNascita)
                .addValue("provNas", codiceProvNascita)
                .addValue("sesso", sesso);

        // The function's argument order differs from this method's: code, sex, town, province,
        // date, surname, name. The date is passed as dd/MM/yyyy, e.g. 5 March 1980 becomes
        // "05/03/1980".
        String sql = "select ad4_codice_fiscale.controllo(:codiceFiscale, :sesso, :comuneNas, :provNas, :dataNas, :cognome, :nome) isOk from dual";

        // A null result from the function throws NullPointerException when it is unboxed to int.
        return jdbcTemplate.queryForObject(sql, namedParameters, Integer.class);
    }



    /**
     * Dato in input il codice d'errore, restituisce una stringa con il messaggio corrispondente
     *
     * @return una stringa con il messaggio di errore
     */
    public String decodificaErroreCodiceFiscale(int errorNumber) {
        // input named parameters
        SqlParameterSource namedParameters = new MapSqlParameterSource()
                .addValue("errorNumber", errorNumber);

        // Turns a code returned by controllaCodiceFiscale into its message text.
        String sql = "select ad4_codice_fiscale.get_error_msg(:errorNumber) messaggio from dual";

        return jdbcTemplate.queryForObject(sql, namedParameters, String.class);
    }

}

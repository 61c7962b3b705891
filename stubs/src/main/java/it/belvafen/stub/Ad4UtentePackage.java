package it.belvafen.stub;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Objects;

/**
 * Part of the ad4 database stand-in: the package AD4_UTENTE. Like a PL/SQL package it keeps its state
 * for the session (here the thread) between INITIALIZE and UPDATE_UTENTE.
 */
public class Ad4UtentePackage {

	private static final ThreadLocal<String[]> STATO = ThreadLocal.withInitial(() -> new String[5]);
	private static final int UTENTE = 0, NUOVA = 1, VECCHIA = 2, DATA = 3, AGGIORNATO_DA = 4;

	public static void initialize(String utente) {
		STATO.remove();
		STATO.get()[UTENTE] = utente;
	}

	public static void setPassword(String nuova, String vecchia) {
		STATO.get()[NUOVA] = nuova;
		STATO.get()[VECCHIA] = vecchia;
	}

	public static void setDataPassword(String data) {
		STATO.get()[DATA] = data;
	}

	public static void setUtenteAgg(String utente) {
		STATO.get()[AGGIORNATO_DA] = utente;
	}

	/**
	 * Stores the new password, its date and its updater, when the old password is the user's.
	 */
	public static void updateUtente(Connection connection, String flag) throws SQLException, ParseException {
		String[] stato = STATO.get();
		STATO.remove();
		Object attuale = Sql.value(connection, "select password from ad4_v_utenti where utente = ?", stato[UTENTE]);
		if (!Objects.equals(attuale, stato[VECCHIA]))
			throw new SQLException("Password attuale non corretta per l'utente " + stato[UTENTE]);
		java.sql.Date data = new java.sql.Date(new SimpleDateFormat("dd/MM/yyyy").parse(stato[DATA]).getTime());
		Sql.update(connection, "update ad4_v_utenti set password = ?, data_password = ?, utente_aggiornamento = ? where utente = ?",
				stato[NUOVA], data, stato[AGGIORNATO_DA], stato[UTENTE]);
	}
}

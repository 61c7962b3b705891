package it.belvafen.stub;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Part of the ad4 database stand-in: the package AD4_CODICE_FISCALE, computing the Italian tax code by
 * its public algorithm, with the Belfiore code of the comune from ad4_v_comuni.sigla_cfis.
 */
public class Ad4CodiceFiscale {

	private static final String MESI = "ABCDEHLMPRST";
	private static final int[] DISPARI = { 1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23 };
	/** Where each part of the code starts: cognome, nome, data e sesso, comune, carattere di controllo. */
	private static final int[] INIZIO = { 0, 3, 6, 11, 15 };
	private static final String[] MESSAGGI = { "Codice fiscale corretto", "Codice fiscale di formato errato", "Carattere di controllo errato",
			"Cognome non corrispondente", "Nome non corrispondente", "Data di nascita o sesso non corrispondenti", "Comune di nascita non corrispondente" };

	public static String crea(Connection connection, String cognome, String nome, Date data, Integer comune, Integer provincia, String sesso) throws SQLException {
		StringBuilder codice = new StringBuilder();
		for (String parte : parti(connection, cognome, nome, data, comune, provincia, sesso)) {
			if (parte == null)
				return null;
			codice.append(parte);
		}
		return codice.append(carattereControllo(codice)).toString();
	}

	/**
	 * @return 0 when the code is the one the data yield, else the number of the first difference found
	 */
	public static int controllo(Connection connection, String codice, String sesso, Integer comune, Integer provincia, String data, String cognome, String nome)
			throws SQLException, ParseException {
		if (codice == null || !codice.toUpperCase().matches("[A-Z0-9]{16}"))
			return 1;
		codice = codice.toUpperCase();
		if (carattereControllo(codice) != codice.charAt(15))
			return 2;
		String[] parti = parti(connection, cognome, nome, data == null ? null : new SimpleDateFormat("dd/MM/yyyy").parse(data), comune, provincia, sesso);
		for (int i = 0; i < parti.length; i++) {
			if (!codice.substring(INIZIO[i], INIZIO[i + 1]).equals(parti[i]))
				return i + 3;
		}
		return 0;
	}

	public static String getErrorMsg(int numero) {
		return numero >= 0 && numero < MESSAGGI.length ? MESSAGGI[numero] : null;
	}

	private static String[] parti(Connection connection, String cognome, String nome, Date data, Integer comune, Integer provincia, String sesso) throws SQLException {
		String belfiore = (String) Sql.value(connection, "select sigla_cfis from ad4_v_comuni where comune = ? and provincia = ?", comune, provincia);
		return new String[] { lettere(cognome, false), lettere(nome, true), data == null || sesso == null ? null : dataSesso(data, sesso), belfiore };
	}

	/** Consonants, then vowels, then X; a name of four or more consonants gives the first, third and fourth. */
	private static String lettere(String testo, boolean nome) {
		if (testo == null)
			return null;
		String lettere = testo.toUpperCase().replaceAll("[^A-Z]", "");
		String consonanti = lettere.replaceAll("[AEIOU]", "");
		if (nome && consonanti.length() > 3)
			consonanti = "" + consonanti.charAt(0) + consonanti.charAt(2) + consonanti.charAt(3);
		return (consonanti + lettere.replaceAll("[^AEIOU]", "") + "XXX").substring(0, 3);
	}

	private static String dataSesso(Date data, String sesso) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		int giorno = calendar.get(Calendar.DAY_OF_MONTH) + ("F".equalsIgnoreCase(sesso) ? 40 : 0);
		return String.format("%02d%c%02d", calendar.get(Calendar.YEAR) % 100, MESI.charAt(calendar.get(Calendar.MONTH)), giorno);
	}

	private static char carattereControllo(CharSequence codice) {
		int somma = 0;
		for (int i = 0; i < 15; i++) {
			char c = codice.charAt(i);
			int valore = Character.isDigit(c) ? c - '0' : c - 'A';
			somma += i % 2 == 0 ? DISPARI[valore] : valore;
		}
		return (char) ('A' + somma % 26);
	}
}

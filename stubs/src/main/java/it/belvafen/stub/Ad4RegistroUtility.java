/*
 * Reads, upserts and deletes one registro row, keyed by chiave and stringa, through the Sql
 * helper; a missing row reads as null.
 */
package it.belvafen.stub;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Part of the ad4 database stand-in: the package AD4_REGISTRO_UTILITY on the registry table.
 */
public class Ad4RegistroUtility {

	public static String leggiStringa(Connection connection, String chiave, String stringa, int eccezione) throws SQLException {
		return (String) Sql.value(connection, "select valore from registro where chiave = ? and stringa = ?", chiave, stringa);
	}

	public static void scriviStringa(Connection connection, String chiave, String stringa, String valore, String commento, int eccezione) throws SQLException {
		Sql.update(connection, "merge into registro (chiave, stringa, valore, commento) key (chiave, stringa) values (?, ?, ?, ?)", chiave, stringa, valore, commento);
	}

	public static void eliminaStringa(Connection connection, String chiave, String stringa, int eccezione) throws SQLException {
		Sql.update(connection, "delete from registro where chiave = ? and stringa = ?", chiave, stringa);
	}
}

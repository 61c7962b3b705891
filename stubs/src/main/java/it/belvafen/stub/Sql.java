package it.belvafen.stub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Part of the ad4 database stand-in: the statements that its packages run on the connection H2 hands them.
 */
class Sql {

	/** The first column of the first row, null when there is no row. */
	static Object value(Connection connection, String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(connection, sql, params); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	static int update(Connection connection, String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(connection, sql, params)) {
			return ps.executeUpdate();
		}
	}

	private static PreparedStatement prepare(Connection connection, String sql, Object... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}
}

package it.belvafen.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the outside login library: checks a user's password against the users' table of the
 * ad4 database, read through the given connection.
 */
public class DBLogin {

	private final Connection connection;

	public DBLogin(Connection connection) {
		this.connection = connection;
	}

	/**
	 * @return 0 when the password is the user's, -1 when it is not or the user is unknown
	 */
	public int authenticate(String nominativo, String password) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement("select password from ad4_v_utenti where upper(nominativo) = upper(?)")) {
			ps.setString(1, nominativo);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && password != null && password.equals(rs.getString(1)) ? 0 : -1;
			}
		}
	}
}

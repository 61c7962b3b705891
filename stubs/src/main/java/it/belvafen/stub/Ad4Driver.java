package it.belvafen.stub;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

/**
 * Stand-in for the ad4 database: an H2 database in Oracle mode behind the URL prefix jdbc:ad4:
 * (jdbc:ad4:mem:ad4 is jdbc:h2:mem:ad4). The first connection to a database creates its schema, seed
 * data and PL/SQL packages (H2 aliases to the static methods of this package) from ad4.sql.
 * Connections rewrite the two Oracle forms that H2 lacks: { call ? := PKG.FN(...) } becomes
 * { ? = call PKG.FN(...) }, and a begin ... end; block of procedure calls with positional binds is
 * run call by call.
 */
public class Ad4Driver implements Driver {

	private static final String PREFIX = "jdbc:ad4:";
	private static final Pattern FUNCTION_CALL = Pattern.compile("\\{\\s*call\\s+\\?\\s*:=", Pattern.CASE_INSENSITIVE);
	private static final Pattern BLOCK = Pattern.compile("\\s*begin\\s(.*)\\send;\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static {
		try {
			DriverManager.registerDriver(new Ad4Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final Driver h2 = new org.h2.Driver();

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		// DB_CLOSE_DELAY=-1 keeps a mem database alive for the JVM's lifetime, so its data vanish
		// when the process ends, unlike a server database.
		Connection connection = h2.connect("jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info);
		createSchema(connection);
		return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (proxy, method, args) -> {
			if (args != null && args[0] instanceof String) {
				Matcher block = BLOCK.matcher((String) args[0]);
				if (method.getName().equals("prepareStatement") && block.matches())
					return blockStatement(connection, block.group(1));
				args[0] = FUNCTION_CALL.matcher((String) args[0]).replaceFirst("{ ? = call");
			}
			return invoke(method, connection, args);
		});
	}

	private static synchronized void createSchema(Connection connection) throws SQLException {
		try (Statement st = connection.createStatement();
				ResultSet rs = st.executeQuery("select count(*) from information_schema.tables where table_name = 'AD4_V_UTENTI'")) {
			rs.next();
			if (rs.getInt(1) > 0)
				return;
		}
		try (Reader script = new InputStreamReader(Ad4Driver.class.getResourceAsStream("ad4.sql"), StandardCharsets.UTF_8)) {
			RunScript.execute(connection, script);
		} catch (java.io.IOException e) {
			throw new SQLException(e);
		}
	}

	/**
	 * Keeps the binds of the block, then calls each of its procedures with as many of them, in order,
	 * as the procedure has placeholders.
	 */
	private static PreparedStatement blockStatement(Connection connection, String body) {
		Map<Integer, Object> binds = new HashMap<>();
		return (PreparedStatement) Proxy.newProxyInstance(Ad4Driver.class.getClassLoader(), new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
			String name = method.getName();
			if (name.startsWith("set") && args.length > 1 && args[0] instanceof Integer) {
				binds.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
				return null;
			}
			if (name.equals("close"))
				return null;
			if (name.equals("execute") || name.equals("executeUpdate")) {
				int next = 1;
				for (String call : body.split(";")) {
					if (call.trim().isEmpty())
						continue;
					try (PreparedStatement ps = connection.prepareStatement("call " + call)) {
						for (int i = 1; i <= ps.getParameterMetaData().getParameterCount(); i++)
							ps.setObject(i, binds.get(next++));
						ps.execute();
					}
				}
				return name.equals("execute") ? (Object) false : (Object) 0;
			}
			// Any other method, such as clearParameters or getUpdateCount, throws here, whereas an
			// Oracle driver's prepared statement supports them.
			throw new SQLFeatureNotSupportedException(name);
		});
	}

	private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}

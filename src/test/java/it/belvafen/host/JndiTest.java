/*
 * Binds a data source in a mock JNDI context and checks that the ad4JdbcTemplate bean queries
 * through it. spring.config.name makes Spring Boot read a configuration named senza-datasource
 * instead of application, so the usual data source settings are absent.
 */
package it.belvafen.host;

import static org.junit.Assert.assertEquals;

import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * A host without spring.datasources.ad4.* gets the container's jdbc/ad4.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = "spring.config.name=senza-datasource")
public class JndiTest {

	private static SimpleNamingContextBuilder jndi;

	@Autowired
	@Qualifier("ad4JdbcTemplate")
	private NamedParameterJdbcTemplate ad4JdbcTemplate;

	@BeforeClass
	public static void bindDataSource() throws NamingException {
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:ad4:mem:jndi", "jndi", "jndi");
		// DriverManagerDataSource loads the named class, whose static block registers it with
		// DriverManager.
		dataSource.setDriverClassName("it.belvafen.stub.Ad4Driver");
		jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		jndi.bind("java:comp/env/jdbc/ad4", dataSource);
	}

	@AfterClass
	public static void unbind() {
		// Deactivating after the class stops the mock context from serving later test classes in
		// the same JVM.
		jndi.deactivate();
	}

	@Test
	public void theDataSourceComesFromJndi() {
		// H2 reports user names in uppercase, so JNDI shows that the bound data source, with its
		// jndi login, ran the query.
		assertEquals("JNDI", ad4JdbcTemplate.getJdbcOperations().queryForObject("select user() from dual", String.class));
	}
}

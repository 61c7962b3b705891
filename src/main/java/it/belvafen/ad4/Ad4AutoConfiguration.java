/*
 * Registers the beans the security setup depends on: an "ad4DataSource", either bound from
 * spring.datasources.ad4 properties or looked up in JNDI, a named-parameter JDBC template over it,
 * and a Hibernate SessionFactory taken from the JPA EntityManagerFactory. Every bean is guarded by
 * a missing-bean condition, so an application replaces one by declaring a bean with the same name
 * or type. Component scanning picks up the configuration classes in this package and its
 * subpackages.
 */
package it.belvafen.ad4;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigurationPackage;
import org.springframework.boot.autoconfigure.condition.ConditionalOnJndi;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceBuilder;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.jdbc.datasource.lookup.JndiDataSourceLookup;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;

@ComponentScan
@Configuration
@EnableWebSecurity
@AutoConfigurationPackage
public class Ad4AutoConfiguration {
	@ConditionalOnProperty({ "spring.datasources.ad4.username" })
    @ConditionalOnMissingBean(name = { "ad4DataSource" })
    @Bean(name = { "ad4DataSource" })
    @ConfigurationProperties("spring.datasources.ad4")
    public DataSource ad4DataSource() {
        return DataSourceBuilder.create().build();
    }
	
	/**
	 * Used when a JNDI environment is present and no ad4DataSource exists yet. The empty
	 * destroyMethod stops Spring from inferring and calling close on a container-managed pool at
	 * shutdown.
	 */
	@ConditionalOnJndi
    @ConditionalOnMissingBean(name = { "ad4DataSource" })
    @Bean(name = { "ad4DataSource" }, destroyMethod = "")
    public DataSource ad4DataSourceJndi() {
		JndiDataSourceLookup datasourceLookup = new JndiDataSourceLookup();
        // JndiDataSourceLookup resolves this name under java:comp/env by default. If the name is
        // not bound, it throws and context startup fails.
        DataSource datasource = datasourceLookup.getDataSource("jdbc/ad4");
        return new DelegatingDataSource(datasource);
    }
	
	@ConditionalOnMissingBean(name = { "ad4JdbcTemplate" })
    @Bean(name = { "ad4JdbcTemplate" })
    public NamedParameterJdbcTemplate ad4JdbcTemplate(@Qualifier("ad4DataSource") final DataSource ad4DataSource) {
        return new NamedParameterJdbcTemplate(ad4DataSource);
    }
	  
	@ConditionalOnMissingBean(SessionFactory.class)
	@Bean
	public SessionFactory sessionFactory(EntityManagerFactory entityManagerFactory) {
	    // Exposes the Hibernate SessionFactory behind the JPA factory, so the user details service
	    // can use the native API over the same persistence setup. unwrap throws if the JPA
	    // provider is not Hibernate.
	    return entityManagerFactory.unwrap(SessionFactory.class);
	}
}

/*
 * Reads, writes and deletes string values in a database registry through the AD4_REGISTRO_UTILITY
 * stored procedures, each value addressed by a key path and a string name. It also builds the CAS
 * logout URL from two entries. The CasServer value sits under PRODUCTS/AUTHENTICATION, and the
 * Service value under that key plus the application's registry key from Ad4Properties. Every
 * database call goes through callPkg, which takes a fresh connection from the ad4DataSource per
 * call, closes it afterwards and wraps any SQLException in a RuntimeException.
 */
package it.belvafen.ad4.utility;

import it.belvafen.ad4.config.Ad4Properties;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class Ad4RegistroService {

	private static final Logger log = LoggerFactory.getLogger(Ad4RegistroService.class);

	public final static String KEY_PRODUCTS_AUTHENTICATION = "PRODUCTS/AUTHENTICATION";
	public final static String STRING_CAS_SERVER = "CasServer";
	public final static String STRING_SERVICE = "Service";
	
	
    private final DataSource dataSource;
	private final Ad4Properties ad4Properties;

	public Ad4RegistroService(@Qualifier("ad4DataSource") DataSource dataSource, Ad4Properties ad4Properties) {
        this.dataSource = dataSource;
		this.ad4Properties = ad4Properties;
	}	
	
	/**
	 * Worked example: CasServer "C" and Service "s p" give "C?service=s+p", because URLEncoder
	 * turns a space into "+". Without a Service the result is just "C". Without a CasServer it is
	 * null whatever the Service holds.
	 */
	public String getCasLogoutRedirectUrl() {
		String redirectUrl = leggiStringa(KEY_PRODUCTS_AUTHENTICATION, STRING_CAS_SERVER);
		String serviceUrl  = leggiStringa(KEY_PRODUCTS_AUTHENTICATION + "/" + getChiaveRegistroApplicativo(), STRING_SERVICE);
		
		if (serviceUrl != null && serviceUrl.length() > 0) {
			serviceUrl = "?service="+encode(serviceUrl);
		} else {
			serviceUrl = "";
		}	
		if (redirectUrl != null && redirectUrl.length() > 0) {
			return redirectUrl + serviceUrl;
		} else {
			return null;
		}	
	}
	
	/**
	 * Every Java platform must support UTF-8, so the fallback that returns the value unencoded is
	 * not expected to run.
	 */
	private String encode(String serviceUrl) {
		try {           		
    		return URLEncoder.encode(serviceUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
    		log.error("Errore in URL-ENCODING di '"+serviceUrl+"' con codifica: UTF-8", e);
		}
    		
		return serviceUrl;
	}


	/**
	 * A null or blank argument deletes the matching entry instead of storing it, through
	 * scriviStringa.
	 */
	public void setCasLogoutRedirectUrl(String casUrl, String serviceUrl) {
		scriviStringa(KEY_PRODUCTS_AUTHENTICATION, STRING_CAS_SERVER, casUrl);
		scriviStringa(KEY_PRODUCTS_AUTHENTICATION + "/" + getChiaveRegistroApplicativo(), STRING_SERVICE, serviceUrl);
	}
	
	public String leggiStringa(String chiave, String stringa, String valoreDefault) {
		// The function result is bound to placeholder 1, so callPkg returns it at index 0 of its
		// result array.
		Object[] valori = callPkg("{ call ? := AD4_REGISTRO_UTILITY.LEGGI_STRINGA(?, ?, 0) }", new SqlOutParameter("valore", java.sql.Types.VARCHAR), chiave, stringa);
		if (valori[0] == null) return valoreDefault;
		// A stored value comes back trimmed; null from the database yields valoreDefault.
		return ((String)valori[0]).trim();
	}

	public String leggiStringa(String chiave, String stringa) {
		return leggiStringa(chiave, stringa, null);
	}

	public void scriviStringa(String chiave, String stringa, String valore) {
		// Null or whitespace-only values are never stored: the entry is deleted instead.
		if (valore == null || valore.trim().length() == 0) {
			eliminaStringa(chiave, stringa);
		} else {
			callPkg("{ call ad4_registro_utility.scrivi_stringa (?, ?, ?, null, 0) }", chiave, stringa, valore);
		}
	}
	
	public void eliminaStringa(String chiave, String stringa) {
		callPkg("{ call ad4_registro_utility.elimina_stringa (?, ?, 0) }", chiave, stringa);			
	}
	
	/**
	 * Binds params positionally, so element i goes to placeholder i+1. Each SqlOutParameter
	 * element is registered as an output using only its SQL type, and every other element is bound
	 * with setObject.
	 */
	private Object[] callPkg(String sql, Object... params) {
		Connection conn = null;
		CallableStatement cs = null;
		try {
			conn = dataSource.getConnection();
			cs = conn.prepareCall(sql);
			int outputParams = 0;
			for (int i = 0; i < params.length; i++) {
				Object param = params[i];
				 
				if (param instanceof SqlOutParameter) {
					cs.registerOutParameter(i + 1, ((SqlOutParameter)param).getSqlType());
					outputParams++;
				} else {
					cs.setObject(i + 1, param);
				}
			}
		
			cs.execute();
			
			Object[] outputs = new Object[outputParams];			
			// Output parameters must come first in params, because values are read back from
			// positions 1 up to the number of outputs.
			for (int i = 0; i < outputParams; i++) {
				outputs[i] = cs.getObject(i + 1);
			}

			return outputs;			
		} catch(SQLException e) {
			throw new RuntimeException("errore nell'eseguire lo statement: " + sql, e);
		} finally {
			// The statement is closed before its connection, and close errors are discarded so
			// they cannot replace the returned result or the thrown exception.
			if (cs != null) try { cs.close(); } catch (SQLException e) {}
			if (conn != null) try {  conn.close(); } catch (SQLException e) {}
		}
	}
	
	private String getChiaveRegistroApplicativo() {
		return ad4Properties.getChiaveRegistro();
	}	
	
	
}

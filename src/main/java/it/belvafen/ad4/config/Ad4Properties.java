/*
 * Holds the belvafen.ad4.* settings and derives the URL rules applied by the two security chains.
 * When no intercept rules are configured, getInterceptUrlMap builds a default list once and stores
 * it in the field, so later calls and both chains read the same list. The basic chain takes rules
 * whose auth is "basic", the form chain takes those whose auth is "form", and a rule with any
 * other auth value belongs to neither. InterceptUrl describes one rule: comma-separated Ant
 * patterns, an access expression or a list of authorities, the authentication style, and an
 * optional HTTP method.
 */
package it.belvafen.ad4.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;

@Configuration
@ConfigurationProperties(prefix = "belvafen.ad4")
public class Ad4Properties {

	private String chiaveRegistro = "AD4"; // prefisso registro
	private String indexPage = "/"; // pagina di default dopo l'autenticazione
	private String logoutUrl = "/logout"; // url da lanciare per il logout
	private String loginForm = "/login"; // url del form per immettere le credenziali
	private String tipoAutenticazione = "AD4"; // tipo di autenticazione
	private String istanza; // filtro il registro per istanza
	private String modulo; // nome del modulo AD4 da applicare per gli accessi
	/**
	 * Bare role names; the default rules turn each one into an authority by prefixing modulo and
	 * an underscore.
	 */
	private List<String> ruoliAccesso = new ArrayList<>(); // lista dei ruoli da applicare agli interceptUrl
	private List<InterceptUrl> interceptUrl = new ArrayList<>(); // lista di interceptUrl
	private List<String> publicUrlPatterns = new ArrayList<>(Arrays.asList("/css/**", "/js/**", "/images/**", "/static/**", "/public/**")); // lista dei pattern accessibili a tutti
	private SwitchUser switchUser = new SwitchUser(); // url da chiamare per richiedere lo switch user e ruoli abilitati allo switchUser

	
	/**
	 * Mappa delle url disponibili/protette...
	 */
	public List<InterceptUrl> getInterceptUrlMap() {
		if (interceptUrl == null || interceptUrl.size() == 0) {
			List<String> ruoli = new ArrayList<>();
			for (String ruolo : ruoliAccesso) {
				// Example: modulo "PROT" with ruoliAccesso [AMM, U] gives PROT_AMM and PROT_U,
				// which are joined below into the authorities string "PROT_AMM,PROT_U".
				ruoli.add(modulo + "_" + ruolo);
			}
			
			// Order matters: the chains register rules in list order and the first matching
			// pattern wins, so public patterns go first and the catch-all goes last.
			interceptUrl = new ArrayList<>();
			
			// aggiungo gli urlPublic accessibili a tutti
			for (String publicUrl : publicUrlPatterns) {
				// The three-argument constructor sets auth to form, so public patterns are applied
				// by the form chain.
				interceptUrl.add(new InterceptUrl(publicUrl, null, "permitAll"));
			}
			
			// uso di default le basic auth...
			interceptUrl.add(new InterceptUrl("/services/**", StringUtils.join(ruoli, ","), null, InterceptUrl.METHOD_BASIC, HttpMethod.POST.name()));
			interceptUrl.add(new InterceptUrl("/services/**", null, "permitAll", InterceptUrl.METHOD_BASIC, HttpMethod.GET.name()));
			interceptUrl.add(new InterceptUrl("/services/**", StringUtils.join(ruoli, ","), null, InterceptUrl.METHOD_BASIC)); // gli altri metodi come POST
			interceptUrl.add(new InterceptUrl("/api/**", StringUtils.join(ruoli, ","), null, InterceptUrl.METHOD_BASIC));
			
			// per tutte le altre uso il form...
			interceptUrl.add(new InterceptUrl("/**", StringUtils.join(ruoli, ","), null));
		}
		
		return interceptUrl;
	}
	
	/**
	 * Returns the raw configured list, which may still be empty; the chains call
	 * getInterceptUrlMap, which falls back to the defaults.
	 */
	public List<InterceptUrl> getInterceptUrl() {
		return interceptUrl;
	}
	public void setInterceptUrl(List<InterceptUrl> interceptUrl) {
		this.interceptUrl = interceptUrl;
	}
	public String getChiaveRegistro() {
		return chiaveRegistro;
	}
	public void setChiaveRegistro(String chiaveRegistro) {
		this.chiaveRegistro = chiaveRegistro;
	}
	public String getIndexPage() {
		return indexPage;
	}
	public void setIndexPage(String indexPage) {
		this.indexPage = indexPage;
	}
	public String getLogoutUrl() {
		return logoutUrl;
	}
	public void setLogoutUrl(String logoutUrl) {
		this.logoutUrl = logoutUrl;
	}
	public String getLoginForm() {
		return loginForm;
	}
	public void setLoginForm(String loginForm) {
		this.loginForm = loginForm;
	}
	public String getTipoAutenticazione() {
		return tipoAutenticazione;
	}
	public void setTipoAutenticazione(String tipoAutenticazione) {
		this.tipoAutenticazione = tipoAutenticazione;
	}
	public String getIstanza() {
		return istanza;
	}
	public void setIstanza(String istanza) {
		this.istanza = istanza;
	}
	public String getModulo() {
		return modulo;
	}
	public void setModulo(String modulo) {
		this.modulo = modulo;
	}
	public List<String> getRuoliAccesso() {
		return ruoliAccesso;
	}
	public void setRuoliAccesso(List<String> ruoliAccesso) {
		this.ruoliAccesso = ruoliAccesso;
	}
	public List<String> getPublicUrlPatterns() { return publicUrlPatterns; }
	public void setPublicUrlPatterns(List<String> publicUrlPatterns) { this.publicUrlPatterns = publicUrlPatterns; }
	public SwitchUser getSwitchUser() {
		return switchUser;
	}
	public void setSwitchUser(SwitchUser switchUser) {
		this.switchUser = switchUser;
	}

	public String[] getBasicAuthInterceptUrlPatterns() {
		List<InterceptUrl> interceptUrls = getBasicAuthInterceptUrl();
		
		List<String> urlPatterns = new ArrayList<>();
		for (InterceptUrl i : interceptUrls) {
			urlPatterns.add(i.getPattern());
		}
		
		return urlPatterns.toArray(new String[0]);
	}
	
	/**
	 * Goes through getInterceptUrlMap, so the first call may trigger the default build; auth is
	 * compared case-insensitively.
	 */
	public List<InterceptUrl> getBasicAuthInterceptUrl() {
		List<InterceptUrl> interceptUrls = new ArrayList<>();
		for (InterceptUrl i : getInterceptUrlMap()) {
			if (i.isBasicAuth()) {
				interceptUrls.add(i);
			}
		}
		
		return interceptUrls;
	}
	
	public List<InterceptUrl> getFormAuthInterceptUrl() {
		List<InterceptUrl> interceptUrls = new ArrayList<>();
		for (InterceptUrl i : getInterceptUrlMap()) {
			if (i.isForm()) {
				interceptUrls.add(i);
			}
		}
		
		return interceptUrls;
	}
	
	/**
	 * Settings for the switch-user feature: the password the switch filter expects, the page used
	 * for the failure redirect and authorization, and the roles allowed to reach the switch URLs
	 * (one role by default).
	 */
	public static class SwitchUser {
		private String password = "powerranger";
		private String url = "/switchUser";
		private List<String> ruoli = new ArrayList<>(Arrays.asList("AMM"));
		
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public List<String> getRuoli() {
			return ruoli;
		}
		public void setRuoli(List<String> ruoli) {
			this.ruoli = ruoli;
		}
	}
	
	/**
	 * One authorization rule. When both an expression and authorities are set,
	 * configureInterceptUrlMap uses only the expression.
	 */
	public static class InterceptUrl {
		public static final String METHOD_FORM = "form";
		public static final String METHOD_BASIC = "basic";
		
		private String pattern;
		private String authorities;
		private String expression;
		private String auth;
		private String method;
		
		public InterceptUrl(String pattern, String authorities, String expression, String auth, String method) {
			this.pattern = pattern;
			this.authorities = authorities;
			this.expression = expression;
			this.auth = auth;
			this.method = method;
		}
		
		public InterceptUrl(String pattern, String authorities, String expression, String auth) {
			this(pattern, authorities, expression, auth, null);
		}
		
		/**
		 * Auth defaults to form here. Since the no-argument constructor chains down to this one,
		 * rules bound from properties are form rules unless auth is set explicitly.
		 */
		public InterceptUrl(String pattern, String authorities, String expression) {
			this(pattern, authorities, expression, InterceptUrl.getMethodForm());
		}
		
		public InterceptUrl(String pattern, String authorities) {
			this(pattern, authorities, null);
		}

		public InterceptUrl() {
			this(null, null);
		}
		
		public static String getMethodForm() {
			return METHOD_FORM;
		}
		
		/**
		 * StringUtils.split treats ", " as a set of separator characters and drops empty tokens,
		 * so "A_X, A_Y" gives [A_X, A_Y]. A null or blank value gives an empty list, and each call
		 * returns a new list.
		 */
		public List<String> getListaRuoli() {
			if (authorities != null && authorities.trim().length() > 0)
				return new ArrayList<String>(Arrays.asList(StringUtils.split(authorities, ", ")));
			
			return new ArrayList<>();
		}
		
		public String getAuth() {
			return auth;
		}
		public void setAuth(String auth) {
			this.auth = auth;
		}

		public String getPattern() {
			return pattern;
		}
		public void setPattern(String pattern) {
			this.pattern = pattern;
		}

		public String getAuthorities() {
			return authorities;
		}
		public void setAuthorities(String authorities) {
			this.authorities = authorities;
		}

		public String getExpression() {
			return expression;
		}
		public void setExpression(String expression) {
			this.expression = expression;
		}

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		/**
		 * A null auth makes both this and isBasicAuth return false.
		 */
		public boolean isForm() {
			return METHOD_FORM.equalsIgnoreCase(auth);
		}
		
		public boolean isBasicAuth() {
			return METHOD_BASIC.equalsIgnoreCase(auth);
		}
		
		/**
		 * Enum lookup by exact upper-case name, so "POST" works and an unknown name throws
		 * IllegalArgumentException. A null method means the rule applies to every method.
		 */
		public HttpMethod getHttpMethod() {
			if (method == null)
				return null;
			else
				return HttpMethod.valueOf(method);
		}
		
		public String[] getPatterns() {
			return StringUtils.split(pattern, ",");
		}
	}
}

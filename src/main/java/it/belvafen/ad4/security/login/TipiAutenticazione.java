/*
 * Holds the string names of the two authentication types: Spring Security and AD4.
 */
package it.belvafen.ad4.security.login;

public class TipiAutenticazione {
    public static final String SPRING_SECURITY = "SpringSecurity";
    public static final String AD4 = "AD4";
}

/*
 * Holds the base site address and the section addresses. Each section address is the base with one
 * path segment and a trailing slash appended, so changing the base moves every section with it.
 */
package com.dortaria.webtoapp;

/**
 * Addresses of the site's pages: each away screen opens its section, and its button the main page.
 */
public class Config {

    public static final String URL_COOCK = "https://dortaria.com/";
    /**
     * Joining constant strings gives a compile-time constant, so classes that read these fields
     * copy the value in at build time and must be rebuilt after a change.
     */
    public static final String URL_DACHNIE_DOMA = URL_COOCK + "dachnie-doma/";
    public static final String URL_KLUMBI_GRYADKI_GORKI = URL_COOCK + "klumbi-gryadki-gorki/";
    public static final String URL_LANDSHAFTNIY_DIZAYN = URL_COOCK + "landshaftniy-dizayn/";
    public static final String URL_PARNIKI_TEPLICI = URL_COOCK + "parniki-teplici/";
    public static final String URL_PRUDI_BASSEYNI = URL_COOCK + "prudi-basseyni/";
    public static final String URL_SADOVIE_DOROZHKI = URL_COOCK + "sadovie-dorozhki/";
    public static final String URL_SADOVIE_PODELKI = URL_COOCK + "sadovie-podelki/";
    public static final String URL_ZONA_OTDIHA = URL_COOCK + "zona-otdiha/";
}

/*
 * Constant arrays of two-letter codes: eight country codes, and three plant data languages
 * matching PlantDatabase's fr, es and de sources.
 */
package com.cs.biodyapp.util;

/**
 *
 * country and language codes
 */
public interface LocaleCodes {

    String[] countryCodes = {
        "fr",
        "gb",
        "us",
        "es",
        "it",
        "de",
        "ar",
        "ch"
    };
    String[] plantLanguageCodes = {
        "fr",
        "es",
        "de"
    };
}

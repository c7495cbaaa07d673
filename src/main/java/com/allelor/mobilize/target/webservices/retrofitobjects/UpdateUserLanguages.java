/*
 * Wraps language codes in one field, set by the constructor to the very list it is given.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.List;

/**
 * The language codes whose posts the current user reads.
 */
public class UpdateUserLanguages {
    private List<String> Languages;

    public UpdateUserLanguages(List<String> languageCodes) {
        Languages = languageCodes;
    }
}

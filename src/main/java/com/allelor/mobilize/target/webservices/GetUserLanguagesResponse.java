/*
 * Holds the user's language codes; the list starts empty, so the getter returns an empty list
 * rather than null when nothing fills it.
 */
package com.allelor.mobilize.target.webservices;

import java.util.ArrayList;
import java.util.List;

/**
 * The language codes the current user reads posts in.
 */
public class GetUserLanguagesResponse {
    private List<String> languages = new ArrayList<>();

    public List<String> getLanguages() {
        return languages;
    }
}

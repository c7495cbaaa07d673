/*
 * Request body whose fields are set only by the constructor and have no getters. Their capitalised
 * names become the keys when the object is serialised by field name.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.List;

/**
 * A new post: its text, its images as Base64 PNG strings and the language it is written in.
 */
public class AddPostRequest {

    private String Content;

    private List<String> Attachments;

    private String LanguageCode;

    public AddPostRequest(String content, List<String> attachments, String languageCode) {
        Content = content;
        Attachments = attachments;
        LanguageCode = languageCode;
    }
}

/*
 * Builds a post update from text, a language code and image files. It turns each file into a
 * Base64 string with FileUtils.fileToBase64 when the object is built.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.utils.FileUtils;

import java.util.LinkedList;
import java.util.List;

public class UpdatePostRequest {

    private String Content;

    private String LanguageCode;

    private List<String> Attachments;

    public UpdatePostRequest(String content, String languageCode, String[] imageUris) {
        Content = content;
        LanguageCode = languageCode;
        // Attachments follow imageUris in order, one entry per URI. A null array throws, and every
        // file is read inside the constructor, so the caller bears that cost.
        Attachments = new LinkedList<String>();
        for (String imageUri : imageUris) {
            Attachments.add(FileUtils.fileToBase64(imageUri));
        }
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.LanguageCode = languageCode;
    }

    public List<String> getAttachments() {
        return Attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.Attachments = attachments;
    }
}

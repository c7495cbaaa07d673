/*
 * Carries one public imageData string for a profile update.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

public class UpdateProfileRequest {
    public String imageData;
}

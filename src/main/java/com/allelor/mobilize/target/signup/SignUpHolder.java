/*
 * Holds every sign-up answer in public fields until the whole set is sent to the server.
 * SignUpActivity fills the first group through setInitial and sets profilePath directly. Each
 * other setter writes one further group, such as triggers, treatments, symptom durations or
 * sharing choices. clear resets most fields to null or -1 sentinels and seeds the trigger list.
 */
package com.allelor.mobilize.target.signup;

import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * This is a place to hold the main signup content before dispatching it all to the server
 */
public class SignUpHolder {

    /**
     * Base64 form of the image at profilePath, set together with the identity fields.
     */
    public String profileBase64;
    public String profilePath;
    public String username;
    public String firstName;
    public String lastName;
    /**
     * 0 after construction but -1 after clear.
     */
    public int gender;
    public LocalDate dateOfBirth;
    public String email;
    public String countryCode;
    public String postcode;
    public String password;
    /**
     * Copied from the auth type; 0 after clear.
     */
    public int accountType;
    public String accessToken;
    public String accessSecret;
    /**
     * Empty after construction, but clear replaces it with a list holding only 8.
     */
    public List<Integer> triggers = new ArrayList<>();
    public String otherText;
    public List<RetrofitTreatment> treatments = new ArrayList<>();
    /**
     * Not set by any method here and left untouched by clear.
     */
    public double longitude;
    public double latitude;
    /**
     * This and the two symptom fields are -1 after clear and 0 after construction.
     */
    public int lastDoctorVisit;
    public int hivesStart;
    public int swellingStart;
    /**
     * These six sharing flags are written only by setSocialSettings and are not reset by clear.
     */
    public boolean shareControlTests;
    public boolean shareMyStory;
    public boolean shareMyAchievements;
    public boolean allowPeopleToFollowMe;
    public boolean shareToSocialMedia;
    public boolean suggestPeopleToFollow;

    public SignUpHolder() {

    }

    /**
     * @param profileBase64 the profile image base 64 encoded output
     * @param username UserName
     * @param firstName First Name
     * @param lastName Last Name
     * @param gender Gender
     * @param dateOfBirth Date of Birth
     * @param email Email
     * @param countryCode Country code
     * @param postcode Post code
     * @param password Password
     * @param accountType Account type
     * @param accessToken oAuth token
     * @param accessSecret oAuth secret
     */
    public void setInitial(String profileBase64,
                           String username,
                           String firstName,
                           String lastName,
                           int gender,
                           LocalDate dateOfBirth,
                           String email,
                           String countryCode,
                           String postcode,
                           String password,
                           int accountType,
                           String accessToken,
                           String accessSecret) {

        // Assigns each argument straight to its field; profilePath, triggers and the later groups
        // are left as they were.
        this.profileBase64 = profileBase64;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.email = email;
        this.countryCode = countryCode;
        this.postcode = postcode;
        this.password = password;
        this.accountType = accountType;
        this.accessToken = accessToken;
        this.accessSecret = accessSecret;

    }

    /**
     * @param triggers    List of trigger ids
     * @param otherText other text
     */
    public void setTriggers(List<Integer> triggers, String otherText) {

        // Keeps the caller's list object rather than a copy, so later changes to that list show
        // here.
        this.triggers = triggers;
        this.otherText = otherText;
    }

    public void setTreatments(List<RetrofitTreatment> treatments) {
        this.treatments = treatments;
    }

    public void setLastDoctorVisit(int lastDoctorVisit) {
        this.lastDoctorVisit = lastDoctorVisit;
    }

    public void setHivesSymptomDuration(int hivesSymptomDuration) {

        // Writes hivesStart even though the setter is named for a duration.
        hivesStart = hivesSymptomDuration;
    }

    public void setSwellingSymptomDuration(int swellingSymptomDuration) {
        swellingStart = swellingSymptomDuration;
    }

    public void setSocialSettings(boolean shareControlTests, boolean shareMyStory, boolean shareMyAchievements, boolean shareToSocialMedia,
                                  boolean allowPeopleToFollowMe, boolean suggestPeopleToFollow) {
        this.shareControlTests = shareControlTests;
        this.shareMyStory = shareMyStory;
        this.shareMyAchievements = shareMyAchievements;
        // Parameter order differs from field order: shareToSocialMedia comes before
        // allowPeopleToFollowMe in the signature.
        this.shareToSocialMedia = shareToSocialMedia;
        this.allowPeopleToFollowMe = allowPeopleToFollowMe;
        this.suggestPeopleToFollow = suggestPeopleToFollow;
    }

    public void clear() {
        // profilePath, longitude, latitude and the six sharing flags are not reset here.
        profileBase64 = null;
        username = null;
        firstName = null;
        lastName = null;
        gender = -1;
        dateOfBirth = null;
        email = null;
        countryCode = null;
        postcode = null;
        password = null;
        accountType = 0;
        accessToken = null;
        accessSecret = null;
        triggers = new ArrayList<>();
        triggers.add(8); // default trigger
        otherText = null;
        treatments = new ArrayList<>();
        // -1 marks these three answers as not yet given.
        lastDoctorVisit = -1;
        hivesStart = -1;
        swellingStart = -1;
    }
}

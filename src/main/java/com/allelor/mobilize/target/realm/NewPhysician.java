/*
 * Realm model for a physician's profile and practice details, keyed by a string id. Besides names,
 * an image URL and contact data, it keeps a list of NewOpeningTimes entries and a user email. The
 * migration adds userEmail in its first step and empties this table in the step to version 5, when
 * a separate PhysicianData table is linked from User. Every field is read and written only through
 * a plain getter and setter pair.
 */
package com.allelor.mobilize.target.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NewPhysician extends RealmObject {
    /**
     * Primary key, so no two stored physicians can share an id.
     */
    @PrimaryKey
    private String id;
    private String profileImageUrl;
    private String firstName;
    private String lastName;
    private String nameOfPractice;
    private String address1;
    private String address2;
    private String city;
    /**
     * The country code and the address fields are free strings; no format or length is checked
     * here.
     */
    private String countryCode;
    private String postcode;
    private String phoneNumber;
    private String clinicEmail;
    /**
     * Holds links to NewOpeningTimes rows, which PhysicianData can also list.
     */
    private RealmList<NewOpeningTimes> openingTimes;
    private String leadDoctor;
    private String practiceSpecialties;
    /**
     * Column added by the migration's step from version 0 to 1.
     */
    private String userEmail;

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNameOfPractice() {
        return nameOfPractice;
    }

    public void setNameOfPractice(String nameOfPractice) {
        this.nameOfPractice = nameOfPractice;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getClinicEmail() {
        return clinicEmail;
    }

    public void setClinicEmail(String clinicEmail) {
        this.clinicEmail = clinicEmail;
    }

    public RealmList<NewOpeningTimes> getOpeningTimes() {
        return openingTimes;
    }

    /**
     * Replaces the whole list reference instead of changing its entries one by one.
     */
    public void setOpeningTimes(RealmList<NewOpeningTimes> openingTimes) {
        this.openingTimes = openingTimes;
    }

    public String getLeadDoctor() {
        return leadDoctor;
    }

    public void setLeadDoctor(String leadDoctor) {
        this.leadDoctor = leadDoctor;
    }

    public String getPracticeSpecialties() {
        return practiceSpecialties;
    }

    public void setPracticeSpecialties(String practiceSpecialties) {
        this.practiceSpecialties = practiceSpecialties;
    }

}

/*
 * Realm model for a practice's details, keyed by a string id. A User can point to one through the
 * physicianData field that the migration adds in its version 5 step. It carries the same practice,
 * address and contact fields as NewPhysician, without the personal names, image URL or user email,
 * plus a list of NewOpeningTimes entries. Values are stored and read back through plain getters
 * and setters.
 */
package com.allelor.mobilize.target.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PhysicianData extends RealmObject {

    /**
     * Primary key, so each stored row has a distinct id.
     */
    @PrimaryKey
    private String id;
    private String nameOfPractice;
    private String address1;
    private String address2;
    private String city;
    /**
     * The country code, postcode and other address fields are plain strings, with no checks on
     * form or length here.
     */
    private String countryCode;
    private String postcode;
    private String phoneNumber;
    private String clinicEmail;
    private String leadDoctor;
    private String practiceSpecialties;
    /**
     * Links to NewOpeningTimes rows, a table that NewPhysician lists as well. The migration builds
     * this field as a list of that table.
     */
    private RealmList<NewOpeningTimes> openingTimes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
     * Replaces the whole list reference rather than editing its entries.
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

    /**
     * Empty constructor that Realm needs to create instances.
     */
    public PhysicianData() {

    }


}

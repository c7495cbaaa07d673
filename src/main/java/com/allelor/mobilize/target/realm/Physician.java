package com.allelor.mobilize.target.realm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A clinic found by the doc finder, built from the server's doctor data. A plain object, not
 * stored in Realm; the detail screens get it as a RetrofitDoctor built from it. Physicians sort by
 * distance, nearest first.
 */
public class Physician implements Serializable, Comparable<Physician> {
    private String id;
    private String practiceName;
    private String specialities;
    private String leadDoctor;
    private String country;
    private String email;
    private String imageUrl;
    private String street;
    private String phone;
    private String postcode;
    private float distance;
    private double latitude;
    private double longitude;
    private ArrayList<OpeningTimes> openingTimes;

    public Physician() { }

    @Override
    public int compareTo(Physician other) {
        return Float.compare(distance, other.distance);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPracticeName() {
        return practiceName;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public String getSpecialities() {
        return specialities;
    }

    public void setSpecialities(String specialities) {
        this.specialities = specialities;
    }

    public String getLeadDoctor() {
        return leadDoctor;
    }

    public void setLeadDoctor(String leadDoctor) {
        this.leadDoctor = leadDoctor;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<OpeningTimes> getOpeningTimes() {
        return openingTimes;
    }

    public void setOpeningTimes(ArrayList<OpeningTimes> openingTimes) {
        this.openingTimes = openingTimes;
    }
}

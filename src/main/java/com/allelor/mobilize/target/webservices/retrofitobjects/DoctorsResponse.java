package com.allelor.mobilize.target.webservices.retrofitobjects;

import java.util.List;

/**
 * Holds a list of RetrofitDoctor entries with no setter; getDoctors returns the list as stored.
 */
public class DoctorsResponse {
    private List<RetrofitDoctor> doctors;

    public List<RetrofitDoctor> getDoctors() {
        return doctors;
    }
}

/*
 * Adds an integer radius to the inherited point; the coordinates go up to the DoctorsHolder
 * constructor unchanged.
 */
package com.allelor.mobilize.target.docfinder;

/**
 * The point the doc finder searches from and a radius in miles: only clinics within it are found.
 */
public class DoctorsHolderDistance extends DoctorsHolder {
    private int distance;

    public DoctorsHolderDistance(double latitude, double longitude, int distance) {
        super(latitude, longitude);
        this.distance = distance;
    }
}

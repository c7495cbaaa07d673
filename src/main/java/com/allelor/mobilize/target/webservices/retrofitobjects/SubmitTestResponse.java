/*
 * Holds a single double, peopleInCategory, read and written through a getter and setter.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

public class SubmitTestResponse {
    private double peopleInCategory;

    public double getPeopleInCategory() {
        return peopleInCategory;
    }

    public void setPeopleInCategory(double peopleInCategory) {
        this.peopleInCategory = peopleInCategory;
    }

}

/*
 * Holds one int, lastSeeADoctor; the no-argument constructor leaves it at 0.
 */
package com.allelor.mobilize.target.webservices;

public class UpdateLastVisitRequest {

    public int lastSeeADoctor;

    public UpdateLastVisitRequest() {}

    public UpdateLastVisitRequest(int lastSeeADoctor) {
        this.lastSeeADoctor = lastSeeADoctor;
    }
}

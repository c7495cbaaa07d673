/*
 * Mutable holder for a doctor's sign-up data, filled in two steps: setInitial stores the details
 * and opening times, and setSocialSettings stores the follow preference. clear resets the details
 * so a new sign-up starts empty.
 */
package com.allelor.mobilize.target.signup;

import java.util.ArrayList;
import java.util.List;

public class DoctorSignUpHolder {
    public String profileBase64, firstName, lastName, userEmail, clinicEmail, clinicCountryCode, postCode, nameOfPractice,
            address1, address2, city, phoneNumber, password, practiceSpecialities, leadDoctor;
    public boolean allowPeopleToFollowMe;

    public List<OpeningTimesHolder> openingTimes;

    /**
     * Note that leadDoctor comes before practiceSpecialities here, unlike the field order, so
     * callers must pass them in this order or the two values swap.
     */
    public void setInitial( String profileBase64, String firstName, String lastName, String userEmail, String clinicEmail,
                            String clinicCountryCode, String postCode, String nameOfPractice, String address1,
                            String address2, String city, String phoneNumber, String password, String leadDoctor,
                            String practiceSpecialities, List<OpeningTimesHolder> openingTimes ){
        this.profileBase64 = profileBase64;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userEmail = userEmail;
        this.clinicEmail = clinicEmail;
        this.clinicCountryCode = clinicCountryCode;
        this.postCode = postCode;
        this.nameOfPractice = nameOfPractice;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.leadDoctor = leadDoctor;
        this.practiceSpecialities = practiceSpecialities;
        // Stores the caller's list itself, not a copy.
        this.openingTimes = openingTimes;
    }

    public void setSocialSettings(boolean allowPeopleToFollowMe){
        this.allowPeopleToFollowMe = allowPeopleToFollowMe;
    }

    /**
     * Sets every string field to null and openingTimes to an empty list rather than null;
     * allowPeopleToFollowMe keeps its value.
     */
    public void clear(){
        profileBase64 = firstName = lastName = userEmail = clinicEmail = clinicCountryCode = postCode = nameOfPractice = address1 =
        address2 = city = phoneNumber = password = leadDoctor = practiceSpecialities = null;

        openingTimes = new ArrayList<OpeningTimesHolder>();
    }
}

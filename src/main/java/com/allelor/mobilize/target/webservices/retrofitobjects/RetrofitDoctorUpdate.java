/*
 * Copies a physician's edited values out of DoctorSignUpHolder into a request body; the
 * capitalised field names are the keys when the body is serialised by field name. Every value is
 * copied as it is, so a null in the holder stays null here. ProfileImageData takes the holder's
 * Base64 image string.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.signup.DoctorSignUpHolder;

/**
 * A physician's edited details, with the names the doctor's sign-up sends them under. A changed
 * address is looked up again by the server. ProfileImageData is sent only when a new picture was
 * chosen.
 */
public class RetrofitDoctorUpdate {
    private String FirstName;
    private String LastName;
    private String ClinicEmail;
    private String ClinicCountryCode;
    private String PostCode;
    private String NameOfPractice;
    private String Address1;
    private String Address2;
    private String City;
    private String PhoneNumber;
    private String ProfileImageData;
    private String LeadDoctor;
    private String PracticeSpecialities;

    /**
     * Reads the holder's public fields once; changes made to the holder after this point are not
     * picked up.
     */
    public RetrofitDoctorUpdate(DoctorSignUpHolder holder) {
        FirstName = holder.firstName;
        LastName = holder.lastName;
        ClinicEmail = holder.clinicEmail;
        ClinicCountryCode = holder.clinicCountryCode;
        PostCode = holder.postCode;
        NameOfPractice = holder.nameOfPractice;
        Address1 = holder.address1;
        Address2 = holder.address2;
        City = holder.city;
        PhoneNumber = holder.phoneNumber;
        ProfileImageData = holder.profileBase64;
        LeadDoctor = holder.leadDoctor;
        PracticeSpecialities = holder.practiceSpecialities;
    }
}

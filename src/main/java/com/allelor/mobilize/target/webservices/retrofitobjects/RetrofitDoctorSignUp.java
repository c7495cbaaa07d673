/*
 * Sign-up payload for a doctor account, assembled from a DoctorSignUpHolder. The holder
 * constructor copies the personal, clinic and login fields as they are. It also fixes the provider
 * at 4 with empty tokens, takes the language from the device's default Locale, and converts each
 * OpeningTimesHolder into a RetrofitOpeningTimes. The no-argument constructor leaves fields at
 * their defaults for filling through setters. The hardware id is not set by either constructor and
 * stays null until setHardwareId is called.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import com.allelor.mobilize.target.signup.DoctorSignUpHolder;
import com.allelor.mobilize.target.signup.OpeningTimesHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RetrofitDoctorSignUp {

    /**
     * Final and set inline, so every instance reports 3 through getDeviceType and no setter can
     * change it.
     */
    private final int deviceType = 3;
    /**
     * Not set by either constructor; it stays null until setHardwareId is called.
     */
    private String hardwareId;
    private int Provider;
    private String Token;
    private String Token2;
    private String FirstName;
    private String LastName;
    private String LanguageCode;
    private String UserEmail;
    private String ClinicEmail;
    private String ClinicCountryCode;
    private String PostCode;
    private String NameOfPractice;
    private String Address1;
    private String Address2;
    private String City;
    private String PhoneNumber;
    private String Password;
    /**
     * Filled from the holder's profileBase64 value, so the image is carried as a string rather
     * than as raw bytes.
     */
    private String ProfileImageData;
    private String LeadDoctor;
    private String PracticeSpecialities;
    private boolean AllowPeopleToFollowMe;
    /**
     * Never null after the holder constructor, which starts it as an empty list. After the
     * no-argument constructor it is null until setOpeningTimes is called.
     */
    private List<RetrofitOpeningTimes> OpeningTimes;

    /**
     * Leaves every field at its Java default (null strings and list, provider 0, follow flag
     * false); deviceType is still 3 because it is set inline.
     */
    public RetrofitDoctorSignUp() {

    }

    public RetrofitDoctorSignUp(DoctorSignUpHolder holder) {
        // Provider and both tokens are fixed here instead of being read from the holder; the
        // tokens are empty strings, not null.
        Provider = 4;
        Token = "";
        Token2 = "";
        // Names, emails, clinic address, phone and password are copied exactly as the holder holds
        // them, with no trimming or validation.
        FirstName = holder.firstName;
        LastName = holder.lastName;
        // Read from the device's default Locale at construction time, not from the holder, e.g.
        // "en" when the default locale is English.
        LanguageCode = Locale.getDefault().getLanguage();
        UserEmail = holder.userEmail;
        ClinicEmail = holder.clinicEmail;
        ClinicCountryCode = holder.clinicCountryCode;
        PostCode = holder.postCode;
        NameOfPractice = holder.nameOfPractice;
        Address1 = holder.address1;
        Address2 = holder.address2;
        City = holder.city;
        PhoneNumber = holder.phoneNumber;
        Password = holder.password;
        ProfileImageData = holder.profileBase64;
        LeadDoctor = holder.leadDoctor;
        PracticeSpecialities = holder.practiceSpecialities;
        AllowPeopleToFollowMe = holder.allowPeopleToFollowMe;
        // Always a new list, so a missing holder list leaves OpeningTimes empty rather than null.
        OpeningTimes = new ArrayList<>();

        // A null holder list is skipped. Otherwise each holder entry becomes one
        // RetrofitOpeningTimes in the same order, e.g. three entries give a list of three.
        if (holder.openingTimes != null) {
            for (OpeningTimesHolder ot : holder.openingTimes) {
                OpeningTimes.add(new RetrofitOpeningTimes(ot));
            }
        }

    }

    public int getProvider() {
        return Provider;
    }

    public void setProvider(int provider) {
        Provider = provider;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getToken2() {
        return Token2;
    }

    public void setToken2(String token2) {
        Token2 = token2;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public String getClinicEmail() {
        return ClinicEmail;
    }

    public void setClinicEmail(String clinicEmail) {
        ClinicEmail = clinicEmail;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getClinicCountryCode() {
        return ClinicCountryCode;
    }

    public void setClinicCountryCode(String clinicCountryCode) {
        ClinicCountryCode = clinicCountryCode;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public String getNameOfPractice() {
        return NameOfPractice;
    }

    public void setNameOfPractice(String nameOfPractice) {
        NameOfPractice = nameOfPractice;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getProfileImageData() {
        return ProfileImageData;
    }

    public void setProfileImageData(String profileImageData) {
        ProfileImageData = profileImageData;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }

    public String getLeadDoctor() {
        return LeadDoctor;
    }

    public void setLeadDoctor(String leadDoctor) {
        LeadDoctor = leadDoctor;
    }

    public String getPracticeSpecialities() {
        return PracticeSpecialities;
    }

    public void setPracticeSpecialities(String practiceSpecialities) {
        PracticeSpecialities = practiceSpecialities;
    }

    public List<RetrofitOpeningTimes> getOpeningTimes() {
        return OpeningTimes;
    }

    /**
     * Replaces the list reference directly, so null is accepted and later changes to the passed
     * list show through.
     */
    public void setOpeningTimes(List<RetrofitOpeningTimes> openingTimes) {
        OpeningTimes = openingTimes;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    /**
     * There is no matching setter because the field is final.
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Uses the is prefix of a boolean getter; the holder constructor copies this flag straight
     * from the holder.
     */
    public boolean isAllowPeopleToFollowMe() {
        return AllowPeopleToFollowMe;
    }

    public void setAllowPeopleToFollowMe(boolean allowPeopleToFollowMe) {
        AllowPeopleToFollowMe = allowPeopleToFollowMe;
    }
}

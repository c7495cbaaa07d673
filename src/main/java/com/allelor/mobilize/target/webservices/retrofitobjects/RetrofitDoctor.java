/*
 * Carries a physician and clinic from a search answer, passes it between screens as a Parcelable,
 * and turns it into the stored User with PhysicianData. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, with the opening times last, written through
 * RetrofitOpeningTimes' own Parcelable code. toRealmObject merges into any stored user with the
 * same id and converts each opening time's day from API numbering to app numbering.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.allelor.mobilize.target.realm.NewOpeningTimes;
import com.allelor.mobilize.target.realm.PhysicianData;
import com.allelor.mobilize.target.realm.User;
import com.allelor.mobilize.target.utils.ApiUtils;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * A physician and their clinic as received. Distance is in metres from the point that was searched
 * from; opening-time days come in the API's numbering (0 = Sunday). Passed between doc-finder
 * screens as the "doctor" extra.
 */
public class RetrofitDoctor implements Parcelable {
    private String doctorId;
    private String firstName;
    private String lastName;
    private String displayName;
    private int role;
    private String clinicName;
    private String clinicSpecialities;
    private String leadDoctor;
    private String countryCode;
    private String clinicEmail;
    private String phoneNumber;
    private String profileImage;
    private String address1;
    private String address2;
    private String city;
    private String postCode;
    private double latitude;
    private double longitude;
    /**
     * The only field with a setter, so it can be replaced after the object is received;
     * toRealmObject never stores it.
     */
    private float distance;
    /**
     * Starts as an empty list, so an object built with the no-argument constructor can be iterated
     * without a null check.
     */
    private List<RetrofitOpeningTimes> openingTimes = new ArrayList<>();

    public RetrofitDoctor() {
    }

    /**
     * Must read the same types in the same order that writeToParcel writes them. A field added to
     * one method and not to the other, or at a different position, shifts every later value onto
     * the wrong bytes.
     */
    protected RetrofitDoctor(Parcel in) {
        doctorId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        displayName = in.readString();
        role = in.readInt();
        clinicName = in.readString();
        clinicSpecialities = in.readString();
        leadDoctor = in.readString();
        countryCode = in.readString();
        clinicEmail = in.readString();
        phoneNumber = in.readString();
        profileImage = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        postCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distance = in.readFloat();
        // Read last because it is written last; RetrofitOpeningTimes.CREATOR rebuilds each entry.
        openingTimes = in.createTypedArrayList(RetrofitOpeningTimes.CREATOR);
    }

    /**
     * Required by Parcelable; Android calls it to rebuild a RetrofitDoctor from a Parcel, for
     * example from an Intent extra.
     */
    public static final Creator<RetrofitDoctor> CREATOR = new Creator<RetrofitDoctor>() {
        @Override
        public RetrofitDoctor createFromParcel(Parcel in) {
            return new RetrofitDoctor(in);
        }

        @Override
        public RetrofitDoctor[] newArray(int size) {
            return new RetrofitDoctor[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctorId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(displayName);
        dest.writeInt(role);
        dest.writeString(clinicName);
        dest.writeString(clinicSpecialities);
        dest.writeString(leadDoctor);
        dest.writeString(countryCode);
        dest.writeString(clinicEmail);
        dest.writeString(phoneNumber);
        dest.writeString(profileImage);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(postCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(distance);
        // Each opening time writes its id, day, from and to through its own writeToParcel.
        dest.writeTypedList(openingTimes);
    }

    /**
     * The physician as a User with their clinic in PhysicianData, merged into the stored user with
     * this id if there is one. Opening times are stored in the app's day numbering (0 = Monday), as
     * OpeningTimesActivity edits them. Needs a write transaction.
     */
    public User toRealmObject(Realm realm) {
        // Stored users are keyed by id, so a physician who is already stored is updated in place
        // rather than added a second time.
        User user = realm.where(User.class).equalTo("id", doctorId).findFirst();
        if (user == null) {
            user = new User(doctorId);
        }
        // Every profile field below is set without a null check, so a value missing from the
        // answer clears the stored one.
        user.setUsername(displayName);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setUserRole(role);
        user.setProfileImageUrl(profileImage);
        user.setCountryCode(countryCode);
        user.setPostcode(postCode);
        user.setLatitude(latitude);
        user.setLongitude(longitude);

        // An existing PhysicianData is reused and changed in place; only when the user has none is
        // a new one created, and setPhysicianData below attaches it.
        PhysicianData data = user.getPhysicianData() != null ? user.getPhysicianData() : new PhysicianData();
        data.setId(doctorId);
        data.setNameOfPractice(clinicName);
        data.setAddress1(address1);
        data.setAddress2(address2);
        data.setCity(city);
        data.setCountryCode(countryCode);
        data.setPostcode(postCode);
        data.setPhoneNumber(phoneNumber);
        data.setClinicEmail(clinicEmail);
        data.setLeadDoctor(leadDoctor);
        data.setPracticeSpecialties(clinicSpecialities);
        // A new list replaces the previous opening times instead of merging with them, so a period
        // that is no longer in the answer disappears from the stored user.
        RealmList<NewOpeningTimes> times = new RealmList<>();
        for (RetrofitOpeningTimes time : openingTimes) {
            // Each entry keeps its server id; only the day number is translated.
            times.add(new NewOpeningTimes(time.getId(), time.getFrom(), time.getTo(), ApiUtils.APIDayToAppDay(time.getDay())));
        }
        data.setOpeningTimes(times);
        user.setPhysicianData(data);
        return user;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getClinicSpecialities() {
        return clinicSpecialities;
    }

    public String getLeadDoctor() {
        return leadDoctor;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getClinicEmail() {
        return clinicEmail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getPostCode() {
        return postCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Distance lives only on this object and on its parcelled copies, never on the stored user.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    public List<RetrofitOpeningTimes> getOpeningTimes() {
        return openingTimes;
    }
}

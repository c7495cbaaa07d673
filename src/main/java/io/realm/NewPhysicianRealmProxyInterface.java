package io.realm;

import com.allelor.mobilize.target.realm.NewOpeningTimes;

/**
 * Declares getter/setter pairs for a physician record. It holds a string id, name, image URL and
 * two email fields, a two-line address with city, country code and postcode, a phone number, and
 * practice details. Every field except the opening-times list is a String.
 */
public interface NewPhysicianRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$profileImageUrl();
    public void realmSet$profileImageUrl(String value);
    public String realmGet$userEmail();
    public void realmSet$userEmail(String value);
    public String realmGet$clinicEmail();
    public void realmSet$clinicEmail(String value);
    public String realmGet$address1();
    public void realmSet$address1(String value);
    public String realmGet$address2();
    public void realmSet$address2(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$countryCode();
    public void realmSet$countryCode(String value);
    public String realmGet$postcode();
    public void realmSet$postcode(String value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    public String realmGet$practiceSpecialties();
    public void realmSet$practiceSpecialties(String value);
    public String realmGet$nameOfPractice();
    public void realmSet$nameOfPractice(String value);
    public String realmGet$leadDoctor();
    public void realmSet$leadDoctor(String value);
    /**
     * The record's only relation; as a RealmList it lets one physician carry several
     * NewOpeningTimes entries.
     */
    public RealmList<NewOpeningTimes> realmGet$openingTimes();
    public void realmSet$openingTimes(RealmList<NewOpeningTimes> value);
}

/*
 * Declares getter and setter pairs for nine fields: five ints, two Strings, one boolean and one
 * Date.
 */
package io.realm;

import java.util.Date;

public interface TreatmentRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * The Date and String accessors take reference types and so can pass null, unlike the int and
     * boolean pairs.
     */
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public int realmGet$frequency();
    public void realmSet$frequency(int value);
    public String realmGet$frequencySpecification();
    public void realmSet$frequencySpecification(String value);
    public boolean realmGet$isDeleteHidden();
    public void realmSet$isDeleteHidden(boolean value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$satisfaction();
    public void realmSet$satisfaction(int value);
    public int realmGet$amount();
    public void realmSet$amount(int value);
    public int realmGet$typeId();
    public void realmSet$typeId(int value);
}

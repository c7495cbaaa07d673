/*
 * Declares getter/setter pairs for a test record with a string id and a creation date. The
 * remaining five fields are primitive ints, so unlike the String and Date fields they cannot hold
 * null.
 */
package io.realm;

import java.util.Date;

public interface ControlTestRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public int realmGet$result();
    public void realmSet$result(int value);
    public int realmGet$physicalSymptom();
    public void realmSet$physicalSymptom(int value);
    public int realmGet$treatmentNotEnough();
    public void realmSet$treatmentNotEnough(int value);
    public int realmGet$qualityOfLife();
    public void realmSet$qualityOfLife(int value);
    public int realmGet$howInControlAreYou();
    public void realmSet$howInControlAreYou(int value);
}

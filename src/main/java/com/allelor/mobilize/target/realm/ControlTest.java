/*
 * Realm model for one control test record holding four answer scores, a result and a creation
 * date, keyed by id. Public getters and setters go through the ControlTestRealmProxyInterface
 * accessors, which read and write the plain fields.
 */
package com.allelor.mobilize.target.realm;

import io.realm.ControlTestRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class ControlTest extends RealmObject implements ControlTestRealmProxyInterface {
    /**
     * A fixed id value; because id is the primary key, at most one stored record can carry it at a
     * time.
     */
    public static final String onlineControlTestId = "online";
    /**
     * Primary key, so an upsert with an existing id overwrites that record's scores and date.
     */
    @PrimaryKey
    private String id;
    /**
     * The four scores are plain ints with no range check in this class.
     */
    private int physicalSymptom;
    private int qualityOfLife;
    private int treatmentNotEnough;
    private int howInControlAreYou;
    /**
     * Stored as passed in; nothing here computes it from the four scores.
     */
    private int result;
    private Date createdAt;

    /**
     * Arguments follow the field order: id, the four scores, result, then creation date.
     */
    public ControlTest(String id, int physicalSymptom, int qualityOfLife, int treatmentNotEnough, int howInControlAreYou, int result, Date createdAt) {
        this.id = id;
        this.physicalSymptom = physicalSymptom;
        this.qualityOfLife = qualityOfLife;
        this.treatmentNotEnough = treatmentNotEnough;
        this.howInControlAreYou = howInControlAreYou;
        this.result = result;
        this.createdAt = createdAt;
    }

    /**
     * No-argument constructor for Realm; every int field starts at 0 and the id and date at null.
     */
    public ControlTest() {

    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    /**
     * Goes through realmGet$result so an override of the accessor changes this value too.
     */
    public int getResult() {
        return realmGet$result();
    }

    public void setResult(int result) {
        realmSet$result(result);
    }

    /**
     * Null on an instance from the no-argument constructor until setCreatedAt runs.
     */
    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public int getPhysicalSymptom() {
        return realmGet$physicalSymptom();
    }

    public void setPhysicalSymptom(int physicalSymptom) {
        realmSet$physicalSymptom(physicalSymptom);
    }

    public int getQualityOfLife() {
        return realmGet$qualityOfLife();
    }

    public void setQualityOfLife(int qualityOfLife) {
        realmSet$qualityOfLife(qualityOfLife);
    }

    public int getTreatmentNotEnough() {
        return realmGet$treatmentNotEnough();
    }

    public void setTreatmentNotEnough(int treatmentNotEnough) {
        realmSet$treatmentNotEnough(treatmentNotEnough);
    }

    public int getHowInControlAreYou() {
        return realmGet$howInControlAreYou();
    }

    public void setHowInControlAreYou(int howInControlAreYou) {
        realmSet$howInControlAreYou(howInControlAreYou);
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public int realmGet$howInControlAreYou() {
        return howInControlAreYou;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$physicalSymptom() {
        return physicalSymptom;
    }

    @Override
    public int realmGet$qualityOfLife() {
        return qualityOfLife;
    }

    @Override
    public int realmGet$result() {
        return result;
    }

    @Override
    public int realmGet$treatmentNotEnough() {
        return treatmentNotEnough;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$howInControlAreYou(int howInControlAreYou) {
        this.howInControlAreYou = howInControlAreYou;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$physicalSymptom(int physicalSymptom) {
        this.physicalSymptom = physicalSymptom;
    }

    @Override
    public void realmSet$qualityOfLife(int qualityOfLife) {
        this.qualityOfLife = qualityOfLife;
    }

    @Override
    public void realmSet$result(int result) {
        this.result = result;
    }

    @Override
    public void realmSet$treatmentNotEnough(int treatmentNotEnough) {
        this.treatmentNotEnough = treatmentNotEnough;
    }
}

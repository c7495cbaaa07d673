/*
 * Records a treatment as a Realm object: a type id, a name, how often and how much, a satisfaction
 * score, a hide-delete flag and a creation date. It can also copy itself into a RetrofitTreatment.
 * The accessors and toRetrofitObject all go through the realmGet$/realmSet$ pair of
 * TreatmentRealmProxyInterface, which here touches the field directly. Because of that, the
 * conversion copies whatever values that pair currently returns.
 */
package com.allelor.mobilize.target.realm;

import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;

import io.realm.RealmObject;
import io.realm.TreatmentRealmProxyInterface;

import java.util.Date;

public class Treatment extends RealmObject implements TreatmentRealmProxyInterface {
    /**
     * id has no public getter or setter, and neither constructor sets it, so it stays 0 unless
     * realmSet$id is called directly.
     */
    private int id;
    private int typeId;
    private String name;
    /**
     * frequency, amount and satisfaction are unchecked ints here, and any value, including zero or
     * a negative, is stored and later copied as given.
     */
    private int frequency;
    private String frequencySpecification;
    private int amount;
    private int satisfaction;
    /**
     * The field keeps the is prefix, while its public accessors are isDeleteHidden and
     * setDeleteHidden and its proxy pair is realmGet$isDeleteHidden/realmSet$isDeleteHidden.
     */
    private boolean isDeleteHidden;
    private Date createdAt;

    /**
     * Sets every field except id, which keeps its default of 0.
     */
    public Treatment(int typeId, String name, int frequency, String frequencySpecification, int amount, int satisfaction, boolean isDeleteHidden, Date createdAt) {
        this.typeId                 = typeId;
        this.name                   = name;
        this.frequency              = frequency;
        this.frequencySpecification = frequencySpecification;
        this.amount                 = amount;
        this.satisfaction           = satisfaction;
        this.isDeleteHidden         = isDeleteHidden;
        this.createdAt              = createdAt;
    }

    /**
     * Leaves the ints 0, the flag false, and name, frequencySpecification and createdAt null.
     */
    public Treatment() { }

    public int getTypeId() {
        return realmGet$typeId();
    }

    public void setTypeId(int typeId) {
        realmSet$typeId(typeId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getFrequency() {
        return realmGet$frequency();
    }

    public void setFrequency(int frequency) {
        realmSet$frequency(frequency);
    }

    public String getFrequencySpecification() {
        return realmGet$frequencySpecification();
    }

    public void setFrequencySpecification(String frequencySpecification) {
        realmSet$frequencySpecification(frequencySpecification);
    }

    public int getAmount() {
        return realmGet$amount();
    }

    public void setAmount(int amount) {
        realmSet$amount(amount);
    }

    public int getSatisfaction() {
        return realmGet$satisfaction();
    }

    public void setSatisfaction(int satisfaction) {
        realmSet$satisfaction(satisfaction);
    }

    public boolean isDeleteHidden() {
        return realmGet$isDeleteHidden();
    }

    public void setDeleteHidden(boolean deleteHidden) {
        realmSet$isDeleteHidden(deleteHidden);
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    /**
     * Builds a new RetrofitTreatment on each call, copying six values and leaving this object
     * unchanged. id, isDeleteHidden and createdAt are not carried over. typeId is passed to
     * setTreatmentType, so a treatment with typeId 4, frequency 2 and amount 1 yields an object
     * with treatment type 4, frequency 2 and amount 1.
     */
    public RetrofitTreatment toRetrofitObject() {
        RetrofitTreatment treatment = new RetrofitTreatment();
        treatment.setTreatmentType(realmGet$typeId());
        treatment.setName(realmGet$name());
        treatment.setFrequency(realmGet$frequency());
        treatment.setFrequencySpecification(realmGet$frequencySpecification());
        treatment.setAmount(realmGet$amount());
        treatment.setSatisfaction(realmGet$satisfaction());

        return treatment;
    }

    @Override
    public int realmGet$amount() {
        return amount;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public int realmGet$frequency() {
        return frequency;
    }

    @Override
    public String realmGet$frequencySpecification() {
        return frequencySpecification;
    }

    /**
     * realmGet$id and realmSet$id are the only code in this class that reads or writes id.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isDeleteHidden() {
        return isDeleteHidden;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$satisfaction() {
        return satisfaction;
    }

    @Override
    public int realmGet$typeId() {
        return typeId;
    }

    @Override
    public void realmSet$amount(int amount) {
        this.amount = amount;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$frequency(int frequency) {
        this.frequency = frequency;
    }

    @Override
    public void realmSet$frequencySpecification(String frequencySpecification) {
        this.frequencySpecification = frequencySpecification;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isDeleteHidden(boolean isDeleteHidden) {
        this.isDeleteHidden = isDeleteHidden;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$satisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }

    @Override
    public void realmSet$typeId(int typeId) {
        this.typeId = typeId;
    }
}

/*
 * Records a trigger as a Realm object holding an id, a type id, a free-text otherName, a
 * hide-delete flag and a creation date. Each public accessor forwards to the realmGet$/realmSet$
 * pair of TriggerRealmProxyInterface, which here reads or writes the field itself.
 */
package com.allelor.mobilize.target.realm;

import io.realm.RealmObject;
import io.realm.TriggerRealmProxyInterface;

import java.util.Date;

public class Trigger extends RealmObject implements TriggerRealmProxyInterface {
    /**
     * No primary key is declared, so nothing in this class keeps ids unique between triggers.
     */
    private int id;
    private int typeId;
    private String otherName;
    private boolean isDeleteHidden;
    private Date createdAt;

    /**
     * Leaves id and typeId 0, otherName and createdAt null, and the flag false.
     */
    public Trigger() { }

    /**
     * Unlike Treatment, this constructor takes id as well, and id also has a public getter and
     * setter.
     */
    public Trigger(int id, int typeId, String otherName, boolean isDeleteHidden, Date createdAt) {
        this.id             = id;
        this.typeId         = typeId;
        this.otherName      = otherName;
        this.isDeleteHidden = isDeleteHidden;
        this.createdAt      = createdAt;
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public int getTypeId() {
        return realmGet$typeId();
    }

    public void setTypeId(int typeId) {
        realmSet$typeId(typeId);
    }

    public String getOtherName() {
        return realmGet$otherName();
    }

    public void setOtherName(String otherName) {
        realmSet$otherName(otherName);
    }

    /**
     * The public names drop the is prefix for the setter only, and both still map onto the
     * isDeleteHidden field through its proxy pair.
     */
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

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isDeleteHidden() {
        return isDeleteHidden;
    }

    @Override
    public String realmGet$otherName() {
        return otherName;
    }

    @Override
    public int realmGet$typeId() {
        return typeId;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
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
    public void realmSet$otherName(String otherName) {
        this.otherName = otherName;
    }

    @Override
    public void realmSet$typeId(int typeId) {
        this.typeId = typeId;
    }
}

/*
 * Realm model for a goal with an int id, name, type code, repeat flag, description, image URL,
 * update and creation dates, and a flag that hides deletion. No field is marked as primary key, so
 * Realm does not keep goal ids unique. Each public getter and setter goes through the
 * GoalRealmProxyInterface accessors, which read and write the plain fields.
 */
package com.allelor.mobilize.target.realm;

import io.realm.GoalRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

public class Goal extends RealmObject implements GoalRealmProxyInterface {

    /**
     * A plain int with no key annotation, so two stored goals can share an id and lookups by it
     * may match more than one.
     */
    private int id;
    private String name;
    /**
     * An int code whose values are not defined in this class.
     */
    private int type;
    /**
     * Boolean fields named with an is prefix have accessors realmGet$isRepeating and
     * realmSet$isRepeating, while the public pair is isRepeating and setRepeating.
     */
    private boolean isRepeating;
    private String description;
    private String goalImageUrl;
    private Date updatedDate;
    /**
     * Follows the same naming as isRepeating: isDeleteHidden reads it and setDeleteHidden writes
     * it.
     */
    private boolean isDeleteHidden;
    private Date createdAt;

    /**
     * Arguments follow the field order; both dates are stored as given, with none filled in
     * automatically.
     */
    public Goal(int id, String name, int type, boolean isRepeating, String description, String goalImageUrl, Date updatedDate, boolean isDeleteHidden, Date createdAt) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.isRepeating = isRepeating;
        this.description = description;
        this.goalImageUrl = goalImageUrl;
        this.updatedDate = updatedDate;
        this.isDeleteHidden = isDeleteHidden;
        this.createdAt = createdAt;
    }

    /**
     * No-argument constructor for Realm; id and type start at 0, both flags at false, and the
     * strings and dates at null.
     */
    public Goal() {

    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public boolean isRepeating() {
        return realmGet$isRepeating();
    }

    /**
     * Setter name drops the is prefix but writes the isRepeating field through its accessor.
     */
    public void setRepeating(boolean repeating) {
        realmSet$isRepeating(repeating);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getGoalImageUrl() {
        return realmGet$goalImageUrl();
    }

    public void setGoalImageUrl(String goalImageUrl) {
        realmSet$goalImageUrl(goalImageUrl);
    }

    public Date getUpdatedDate() {
        return realmGet$updatedDate();
    }

    public void setUpdatedDate(Date updatedDate) {
        realmSet$updatedDate(updatedDate);
    }

    public boolean isDeleteHidden() {
        return realmGet$isDeleteHidden();
    }

    /**
     * Writes isDeleteHidden through its accessor, like setRepeating.
     */
    public void setDeleteHidden(boolean deleteHidden) {
        realmSet$isDeleteHidden(deleteHidden);
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    /**
     * Goes through realmSet$createdAt so a subclass overriding the accessor sees every write.
     */
    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$goalImageUrl() {
        return goalImageUrl;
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
    public boolean realmGet$isRepeating() {
        return isRepeating;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public Date realmGet$updatedDate() {
        return updatedDate;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$goalImageUrl(String goalImageUrl) {
        this.goalImageUrl = goalImageUrl;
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
    public void realmSet$isRepeating(boolean isRepeating) {
        this.isRepeating = isRepeating;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$updatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
}

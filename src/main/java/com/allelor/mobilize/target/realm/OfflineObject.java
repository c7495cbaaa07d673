/*
 * Realm record that names one object by a numeric or string id, together with the table it belongs
 * to, an action code and an update time. The class has no primary key, so several records may
 * refer to the same object.
 */
package com.allelor.mobilize.target.realm;

import io.realm.RealmObject;

import java.util.Date;

public class OfflineObject extends RealmObject {
    /**
     * Codes for the action field: 0, 1 and 2 stand for post, put and delete, in the order the
     * field's own comment lists them.
     */
    public static final int POST = 0;
    public static final int PUT = 1;
    public static final int DELETE = 2;

    public static final String userTable = "user";
    public static final String controlTest = "controlTest";
    public static final String userPicture = "picture";

    private int objectId; // id of object
    private String objectIdStr; // id of object
    private String objectTable; // table of object in db
    private int action; // the action of object: post, put or delete
    private Date updatedAt;


    /**
     * Sets the numeric id and leaves objectIdStr null.
     */
    public OfflineObject(int objectId, String objectTable, int action, Date updatedAt) {
        this.objectId = objectId;
        this.objectTable = objectTable;
        this.action = action;
        this.updatedAt = updatedAt;
    }

    /**
     * Sets the string id and leaves objectId at 0. The migration step to version 3 added this
     * column.
     */
    public OfflineObject(String objectIdStr, String objectTable, int action, Date updatedAt) {
        this.objectIdStr = objectIdStr;
        this.objectTable = objectTable;
        this.action = action;
        this.updatedAt = updatedAt;
    }

    /**
     * Empty constructor that Realm needs to build instances.
     */
    public OfflineObject() {

    }

    public String getObjectIdStr() {
        return objectIdStr;
    }

    public void setObjectIdStr(String objectIdStr) {
        this.objectIdStr = objectIdStr;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getObjectTable() {
        return objectTable;
    }

    public void setObjectTable(String objectTable) {
        this.objectTable = objectTable;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}

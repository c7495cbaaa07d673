/*
 * Declares a getter and a setter for each of five stored values (id, type id, other name,
 * delete-hidden flag, creation date), through which a Realm proxy object reads and writes them.
 */
package io.realm;

import java.util.Date;

public interface TriggerRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int id);
    public int realmGet$typeId();
    public void realmSet$typeId(int typeId);
    public String realmGet$otherName();
    public void realmSet$otherName(String otherName);
    public boolean realmGet$isDeleteHidden();
    public void realmSet$isDeleteHidden(boolean isDeleteHidden);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date createdAt);
}

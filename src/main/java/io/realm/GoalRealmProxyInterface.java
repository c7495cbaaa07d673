/*
 * Declares getter/setter pairs for a goal record keyed by an int id. It holds a name, a
 * description, an int type, two boolean flags, created and updated dates, and an image URL. The
 * int and boolean fields are primitives and cannot be null.
 */
package io.realm;

import java.util.Date;

public interface GoalRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public boolean realmGet$isRepeating();
    public void realmSet$isRepeating(boolean value);
    public boolean realmGet$isDeleteHidden();
    public void realmSet$isDeleteHidden(boolean value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedDate();
    public void realmSet$updatedDate(Date value);
    public String realmGet$goalImageUrl();
    public void realmSet$goalImageUrl(String value);
}

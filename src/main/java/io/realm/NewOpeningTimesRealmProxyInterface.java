package io.realm;

/**
 * Declares getter/setter pairs for one opening-times entry: a string id, an int weekday, and
 * opening and closing times held as strings.
 */
public interface NewOpeningTimesRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$weekday();
    public void realmSet$weekday(int value);
    public String realmGet$openingTime();
    public void realmSet$openingTime(String value);
    public String realmGet$closingTime();
    public void realmSet$closingTime(String value);
}

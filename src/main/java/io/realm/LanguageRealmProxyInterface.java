package io.realm;

/**
 * Declares the single languageCode accessor pair that LanguageRealmProxy implements.
 */
public interface LanguageRealmProxyInterface {
    public String realmGet$languageCode();
    public void realmSet$languageCode(String value);
}

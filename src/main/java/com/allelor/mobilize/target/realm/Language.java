/*
 * Realm model holding one language code string with no primary key, so the same code can be stored
 * more than once; its getter and setter go through the LanguageRealmProxyInterface accessors.
 */
package com.allelor.mobilize.target.realm;

import io.realm.LanguageRealmProxyInterface;
import io.realm.RealmObject;

public class Language extends RealmObject implements LanguageRealmProxyInterface {

    private String languageCode;

    /**
     * No-argument constructor for Realm; the code starts as null.
     */
    public Language() {
    }

    public Language(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Reads through realmGet$languageCode, like the setter below uses realmSet$languageCode.
     */
    public String getLanguageCode() {
        return realmGet$languageCode();
    }

    public void setLanguageCode(String languageCode) {
        realmSet$languageCode(languageCode);
    }

    @Override
    public String realmGet$languageCode() {
        return languageCode;
    }

    @Override
    public void realmSet$languageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}

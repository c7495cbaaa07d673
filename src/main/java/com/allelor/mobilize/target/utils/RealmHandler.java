/*
 * Opens the Realm database for the signed-in user and fills default data into it. getInstance
 * names the database file after the current user id from SharedPreferencesHandler, so each user id
 * gets its own file. A migration is attempted before opening, and after opening the Language table
 * is seeded if it is empty. The other helpers look up the current user, compute the next numeric
 * id from a column maximum, and hand out control-test ids from a counter kept in preferences.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;

import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Language;
import com.allelor.mobilize.target.realm.Migration;
import com.allelor.mobilize.target.realm.User;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.FileNotFoundException;

public class RealmHandler {

    /**
     * Synchronized, so concurrent callers do not migrate and open the same file at once. The
     * current user must be set before calling, because the file name comes from it.
     */
    public static synchronized Realm getInstance(Context context) {
        RealmConfiguration config = new RealmConfiguration.Builder(context)
                .schemaVersion(5) // Must be bumped when the schema changes
                .migration(Migration.getInstance())
                .name(SharedPreferencesHandler.getCurrentUser())
                .build();
        // Runs the migration explicitly before opening. FileNotFoundException and
        // IllegalStateException are swallowed so that opening goes ahead, and the configuration
        // also carries the migration.
        try {
            Realm.migrateRealm(config, Migration.getInstance());
        } catch (FileNotFoundException ignore) {
        } catch (IllegalStateException ignore) {
        }
        // Every instance handed out has been through initDefaults, so the Language table is seeded
        // before any caller queries it.
        Realm result = Realm.getInstance(config);

        //make sure the default languages exist in realm
        initDefaults(result);
        return result;
    }

    public static User getCurrentUser(Realm realm) {
        System.out.println("SharedPreferencesHandler.getCurrentUser() = " + SharedPreferencesHandler.getCurrentUser());
        // Looks up the User whose id column equals the stored current-user id.
        return realm.where(User.class).equalTo(RealmColumns.User.id, SharedPreferencesHandler.getCurrentUser()).findFirst();
    }

    @SuppressWarnings("SameParameterValue")
    public static long getNextId(Context context, Class clazz, String idColumn) {
        // Uses its own Realm, closed before returning, so it opens and closes a Realm on each
        // call.
        Realm realm = RealmHandler.getInstance(context);
        Number id = realm.where(clazz).max(idColumn);
        realm.close();
        // The next id is one past the column maximum, or 0 when the table is empty. For example, a
        // max of 41 gives 42.
        return id == null ? 0 : ((Long) id).longValue() + 1;
    }

    public static void initDefaults(Realm realm) {
        // Seeds only an empty table: the ten listed codes, then every code in
        // Enums.ALL_LANGUAGE_CODES, all in one transaction.
        if (realm.where(Language.class).findAll().size() == 0) {
            realm.beginTransaction();
            realm.copyToRealm(new Language("ar-SA"));
            realm.copyToRealm(new Language("de-DE"));
            realm.copyToRealm(new Language("el"));
            realm.copyToRealm(new Language("en-GB"));
            realm.copyToRealm(new Language("es-ES"));
            realm.copyToRealm(new Language("fr-FR"));
            realm.copyToRealm(new Language("it-IT"));
            realm.copyToRealm(new Language("pt-BR"));
            realm.copyToRealm(new Language("pt-PT"));
            realm.copyToRealm(new Language("tr-TR"));

            for (String s : Enums.ALL_LANGUAGE_CODES) {
                realm.copyToRealm(new Language(s));
            }
            realm.commitTransaction();
        }
    }

    /**
     * Returns the stored value and saves value + 1. The first call ever returns 0 and stores 1,
     * and the next returns 1.
     */
    public static int getNextControlTestId() {
        int id = SharedPreferencesHandler.getLatestControlTestId();
        SharedPreferencesHandler.setLatestControlTestId(id + 1);
        return id;
    }
}

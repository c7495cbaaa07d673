/*
 * Upgrades an on-device Realm database one schema version at a time, up to version 5, through the
 * dynamic schema API. Realm calls migrate with the stored and target versions. Each block matches
 * one old version, changes tables, fields, keys or rows, then raises oldVersion by one so the next
 * block runs in turn. Tables are looked up by the simple names of this package's model classes, so
 * the schema built here has to match those classes' fields. getInstance hands out one shared
 * instance, and equals and hashCode treat any two instances as the same.
 */
package com.allelor.mobilize.target.realm;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import java.util.Date;

public class Migration implements RealmMigration {
    private static final String TAG = "Migration";
    /**
     * Created by getInstance on its first call and reused after that.
     */
    public static Migration migration;
    public static Migration getInstance( ) {
        if (migration == null) {
            migration = new Migration();
        }
        return migration;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Every step works on this one schema object. Table names come from getSimpleName, so
        // renaming a model class changes the name looked up here.
        RealmSchema schema = realm.getSchema();

        // newVersion is only logged. The blocks below start at oldVersion and climb without
        // checking the target; for example, starting at 3 runs the version 4 block and then the
        // version 5 block.
        Log.d(TAG, "Migrating Realm schema from " + oldVersion + " to " + newVersion);

        /************************************************
         // Version 1
         ************************************************/
        if (oldVersion == 0) {
            RealmObjectSchema newPhysicianObjectScheme = schema.get(NewPhysician.class.getSimpleName());
            newPhysicianObjectScheme.addField("userEmail", String.class);

            // Language is created before User and Post get fields that point at it, because a link
            // field needs the target's schema object.
            RealmObjectSchema languageObjectScheme = schema.create(Language.class.getSimpleName());
            languageObjectScheme.addField("languageCode", String.class);

            RealmObjectSchema userObjectScheme = schema.get(User.class.getSimpleName());
            userObjectScheme.addRealmListField("enabledLanguages", languageObjectScheme);

            RealmObjectSchema postObjectScheme = schema.get(Post.class.getSimpleName());
            postObjectScheme.addRealmObjectField("language", languageObjectScheme);
            oldVersion++;

        }
        // The step from 1 to 2 changes nothing in the schema; it only moves the counter on so the
        // version 3 block can run.
        if (oldVersion == 1) {
            oldVersion++;

        }
        /************************************************
         // Version 3
         ************************************************/
        if (oldVersion == 2) {
            RealmObjectSchema objectScheme = schema.get(OfflineObject.class.getSimpleName());
            objectScheme.addField("objectIdStr", String.class);
            oldVersion++;
        }

        /************************************************
         // Version 4
         ************************************************/
        if (oldVersion == 3) {
            RealmObjectSchema attachmentObjectScheme = schema.get(Attachment.class.getSimpleName());
            attachmentObjectScheme.addPrimaryKey("id");


            // All stored Comment rows are removed first, so no existing values can clash when
            // commentId becomes a unique primary key below.
            RealmResults<DynamicRealmObject> oldCommentTable = realm.where(Comment.class.getSimpleName()).findAll();
            oldCommentTable.deleteAllFromRealm();

            RealmObjectSchema commentObjectScheme = schema.get(Comment.class.getSimpleName());
            commentObjectScheme.addPrimaryKey("commentId");

            RealmObjectSchema notificationSchema = schema.create(Notification.class.getSimpleName());
            // The field types mirror the Notification model, and the boxed Integer and Boolean
            // types make those columns nullable, unlike int or boolean.
            notificationSchema.addField("id", String.class);
            notificationSchema.addPrimaryKey("id");
            notificationSchema.addField("type", Integer.class);
            notificationSchema.addField("date", Date.class);
            notificationSchema.addRealmObjectField("user", schema.get(User.class.getSimpleName()));
            notificationSchema.addRealmObjectField("post", schema.get(Post.class.getSimpleName()));
            notificationSchema.addField("read", Boolean.class);

            RealmObjectSchema userObjectScheme = schema.get(User.class.getSimpleName());
            userObjectScheme.addRealmListField("notifications", notificationSchema);

            RealmObjectSchema editTreatment = schema.get(Treatment.class.getSimpleName());
            editTreatment.addField("frequencySpecification", String.class);
            // The new field is filled from the old flag before that flag is dropped: a true
            // isHappy becomes 10 and a false one becomes 0. Removing isHappy first would leave
            // nothing to read.
            editTreatment.addField("satisfaction", int.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("satisfaction", obj.getBoolean("isHappy") ? 10 : 0);
                        }
                    });
            editTreatment.removeField("isHappy");

            oldVersion++;
        }
        /************************************************
         // Version 5
         ************************************************/
        if (oldVersion == 4) {
            // Builds the PhysicianData table field by field to match its model class, with id as
            // the primary key.
            RealmObjectSchema physicianData = schema.create(PhysicianData.class.getSimpleName());
            physicianData.addField("id", String.class);
            physicianData.addPrimaryKey("id");
            physicianData.addField("nameOfPractice", String.class);
            physicianData.addField("address1", String.class);
            physicianData.addField("address2", String.class);
            physicianData.addField("city", String.class);
            physicianData.addField("countryCode", String.class);
            physicianData.addField("postcode", String.class);
            physicianData.addField("phoneNumber", String.class);
            physicianData.addField("clinicEmail", String.class);
            physicianData.addField("leadDoctor", String.class);
            physicianData.addField("practiceSpecialties", String.class);

            // The openingTimes list points at the NewOpeningTimes table rather than at a newly
            // created one, so old and new physician tables share those entries.
            RealmObjectSchema openTimesObjectScheme = schema.get(NewOpeningTimes.class.getSimpleName());
            physicianData.addRealmListField("openingTimes", openTimesObjectScheme);

            RealmObjectSchema userObjectScheme = schema.get(User.class.getSimpleName());
            userObjectScheme.addRealmObjectField("physicianData", physicianData);

            // Every NewPhysician row is deleted once the new structure exists; the table itself
            // stays in the schema.
            RealmResults<DynamicRealmObject> oldPhysiciansTable = realm.where(NewPhysician.class.getSimpleName()).findAll();
            oldPhysiciansTable.deleteAllFromRealm();

            oldVersion++;
        }


    }
    /**
     * Because every Migration equals every other, they must all share one hash, and a constant
     * keeps that contract with equals.
     */
    @Override
    public int hashCode() {
        return 1;
    }

    /**
     * Any Migration equals any other, since the class holds no per-instance state.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Migration;
    }
}

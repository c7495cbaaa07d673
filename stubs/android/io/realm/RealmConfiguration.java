/*
 * Stand-in for Realm's io.realm.RealmConfiguration: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). The name picks the in-memory store, as it picks the file in
 * Realm.
 */
package io.realm;

import android.content.Context;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder(Context context) {
            // The Context is only checked for null; Realm takes its files directory as the folder
            // of the Realm file.
            if (context == null) {
                throw new IllegalArgumentException("A non-null Context must be provided");
            }
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            name = filename;
            return this;
        }

        public Builder schemaVersion(long version) {
            if (version < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + version);
            }
            schemaVersion = version;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

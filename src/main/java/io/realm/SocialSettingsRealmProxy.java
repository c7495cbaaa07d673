/*
 * Maps the SocialSettings model onto a Realm table with seven non-nullable boolean columns and one
 * nullable date column. SocialSettingsColumnInfo resolves each column's index by name,
 * validateTable builds it against an existing file, and the constructor takes it in. Each
 * realmGet$/realmSet$ accessor then checks the owning Realm and reads or writes the bound row
 * through proxyState at those indices. Static helpers create the table, check an existing schema,
 * build managed objects from a JSONObject or a streaming JsonReader, copy objects into a Realm,
 * and make detached plain copies. Equality and hashing depend on Realm path, table name and row
 * index, not on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.allelor.mobilize.target.realm.SocialSettings;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance stands for one row of class_SocialSettings. The overriding accessors read and
 * write that row rather than any state kept by the superclass.
 */
public class SocialSettingsRealmProxy extends SocialSettings
    implements RealmObjectProxy, SocialSettingsRealmProxyInterface {

    /**
     * Holds the column index of every field for one table layout. Indices are looked up by name,
     * so the accessors do not depend on the order of columns in the file.
     */
    static final class SocialSettingsColumnInfo extends ColumnInfo {
        /**
         * These indices are final and set once in the constructor. An instance built for one table
         * must not be used against a table whose columns were later added, removed or reordered.
         */
        public final long suggestPeopleToFollowMeIndex;
        public final long shareControlTestIndex;
        public final long shareMyStoryIndex;
        public final long shareMyGoalsIndex;
        public final long shareMyAchievementsIndex;
        public final long shareToSocialMediaIndex;
        public final long allowPeopleToFollowMeIndex;
        public final long updatedAtIndex;

        /**
         * Resolves all eight columns by name and records each one twice: in its own index field
         * for the accessors, and in a name-to-index map for lookups by field name.
         */
        SocialSettingsColumnInfo(String path, Table table) {
            // The initial capacity of 8 matches the field count. Adding a field means one lookup
            // and one put here, both using the same name string.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(8);
            this.suggestPeopleToFollowMeIndex = getValidColumnIndex(path, table, "SocialSettings", "suggestPeopleToFollowMe");
            indicesMap.put("suggestPeopleToFollowMe", this.suggestPeopleToFollowMeIndex);

            this.shareControlTestIndex = getValidColumnIndex(path, table, "SocialSettings", "shareControlTest");
            indicesMap.put("shareControlTest", this.shareControlTestIndex);

            this.shareMyStoryIndex = getValidColumnIndex(path, table, "SocialSettings", "shareMyStory");
            indicesMap.put("shareMyStory", this.shareMyStoryIndex);

            this.shareMyGoalsIndex = getValidColumnIndex(path, table, "SocialSettings", "shareMyGoals");
            indicesMap.put("shareMyGoals", this.shareMyGoalsIndex);

            this.shareMyAchievementsIndex = getValidColumnIndex(path, table, "SocialSettings", "shareMyAchievements");
            indicesMap.put("shareMyAchievements", this.shareMyAchievementsIndex);

            this.shareToSocialMediaIndex = getValidColumnIndex(path, table, "SocialSettings", "shareToSocialMedia");
            indicesMap.put("shareToSocialMedia", this.shareToSocialMediaIndex);

            this.allowPeopleToFollowMeIndex = getValidColumnIndex(path, table, "SocialSettings", "allowPeopleToFollowMe");
            indicesMap.put("allowPeopleToFollowMe", this.allowPeopleToFollowMeIndex);

            this.updatedAtIndex = getValidColumnIndex(path, table, "SocialSettings", "updatedAt");
            indicesMap.put("updatedAt", this.updatedAtIndex);

            // The map is registered only after all eight entries are in. A field left out of the
            // map would still have its index field, but it could not be found by name.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Every accessor takes its column index from here. The value is cast once, in the constructor.
     */
    private final SocialSettingsColumnInfo columnInfo;
    /**
     * Holds the Realm and row this proxy is bound to. The accessors fetch both on each call
     * instead of caching them.
     */
    private final ProxyState proxyState;
    /**
     * The order matches the column order in initTable and SocialSettingsColumnInfo. The list is
     * wrapped unmodifiable, so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("suggestPeopleToFollowMe");
        fieldNames.add("shareControlTest");
        fieldNames.add("shareMyStory");
        fieldNames.add("shareMyGoals");
        fieldNames.add("shareMyAchievements");
        fieldNames.add("shareToSocialMedia");
        fieldNames.add("allowPeopleToFollowMe");
        fieldNames.add("updatedAt");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must really be a SocialSettingsColumnInfo, or the cast throws
     * ClassCastException. The ProxyState starts with only the model class and this proxy; the
     * Realm and row it later returns are not set here.
     */
    SocialSettingsRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (SocialSettingsColumnInfo) columnInfo;
        this.proxyState = new ProxyState(SocialSettings.class, this);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$suggestPeopleToFollowMe() {
        // checkIfValid runs before the row is touched, in every getter and setter. A proxy used
        // after its Realm is closed, or from another thread, fails here instead of reading the
        // row.
        proxyState.getRealm$realm().checkIfValid();
        // The column is created non-nullable and validateTable enforces that, so the primitive is
        // read without a null check.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.suggestPeopleToFollowMeIndex);
    }

    /**
     * Setters write straight into the row. Realm only accepts such writes inside an open write
     * transaction, which the caller must have started.
     */
    public void realmSet$suggestPeopleToFollowMe(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.suggestPeopleToFollowMeIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$shareControlTest() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.shareControlTestIndex);
    }

    public void realmSet$shareControlTest(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.shareControlTestIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$shareMyStory() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.shareMyStoryIndex);
    }

    public void realmSet$shareMyStory(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.shareMyStoryIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$shareMyGoals() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.shareMyGoalsIndex);
    }

    public void realmSet$shareMyGoals(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.shareMyGoalsIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$shareMyAchievements() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.shareMyAchievementsIndex);
    }

    public void realmSet$shareMyAchievements(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.shareMyAchievementsIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$shareToSocialMedia() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.shareToSocialMediaIndex);
    }

    public void realmSet$shareToSocialMedia(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.shareToSocialMediaIndex, value);
    }

    /**
     * Same pattern as the other boolean getters: validity check first, then a direct getBoolean at
     * this field's column index.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$allowPeopleToFollowMe() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.allowPeopleToFollowMeIndex);
    }

    public void realmSet$allowPeopleToFollowMe(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.allowPeopleToFollowMeIndex, value);
    }

    /**
     * updatedAt is the only nullable column, so isNull is checked first. A null cell returns null
     * instead of a Date.
     */
    @SuppressWarnings("cast")
    public Date realmGet$updatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.updatedAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.updatedAtIndex);
    }

    /**
     * A null value clears the cell with setNull, and any other Date is stored as given. For
     * example, setting null and then calling realmGet$updatedAt returns null.
     */
    public void realmSet$updatedAt(Date value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.updatedAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.updatedAtIndex, value);
        }
    }

    /**
     * Builds the eight columns only when the transaction has no class_SocialSettings table.
     * Otherwise it returns the existing table unchanged; checking that table's layout is left to
     * validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_SocialSettings")) {
            table = transaction.getTable("class_SocialSettings");
            // The third argument is nullability. It is false for all seven booleans and true only
            // for updatedAt, which matches the checks in validateTable.
            table.addColumn(RealmFieldType.BOOLEAN, "suggestPeopleToFollowMe", false);
            table.addColumn(RealmFieldType.BOOLEAN, "shareControlTest", false);
            table.addColumn(RealmFieldType.BOOLEAN, "shareMyStory", false);
            table.addColumn(RealmFieldType.BOOLEAN, "shareMyGoals", false);
            table.addColumn(RealmFieldType.BOOLEAN, "shareMyAchievements", false);
            table.addColumn(RealmFieldType.BOOLEAN, "shareToSocialMedia", false);
            table.addColumn(RealmFieldType.BOOLEAN, "allowPeopleToFollowMe", false);
            table.addColumn(RealmFieldType.DATE, "updatedAt", true);
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_SocialSettings");
        }
        return table;
    }

    /**
     * Checks an existing file against the expected schema in a fixed order: the table exists, it
     * has exactly 8 columns, and then each field's presence, type and nullability. Any mismatch
     * throws RealmMigrationNeededException carrying the file path. On success it returns the
     * resolved indices that proxies are built with.
     */
    public static SocialSettingsColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SocialSettings")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The SocialSettings class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_SocialSettings");
        final long columnCount = table.getColumnCount();
        // The count check runs before any name check. An extra column fails here even when all
        // eight expected names exist; for example, 9 columns yields "expected 8 but was 9".
        if (columnCount != 8) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 8 but was " + columnCount);
        }
        // Collects each column's name and type so that the per-field checks below are map lookups
        // instead of table scans.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the per-field checks because the nullability tests below
        // need each column's index.
        final SocialSettingsColumnInfo columnInfo = new SocialSettingsColumnInfo(transaction.getPath(), table);

        // Each boolean field passes three checks in turn: the column exists, its type is BOOLEAN,
        // and it is not nullable. The accessors read it as a primitive with no null handling.
        if (!columnTypes.containsKey("suggestPeopleToFollowMe")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'suggestPeopleToFollowMe' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("suggestPeopleToFollowMe") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'suggestPeopleToFollowMe' in existing Realm file.");
        }
        // A nullable column could hold nulls that the primitive boolean accessors have no way to
        // return, so it counts as a schema mismatch.
        if (table.isColumnNullable(columnInfo.suggestPeopleToFollowMeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'suggestPeopleToFollowMe' does support null values in the existing Realm file. Use corresponding boxed type for field 'suggestPeopleToFollowMe' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("shareControlTest")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'shareControlTest' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("shareControlTest") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'shareControlTest' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.shareControlTestIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'shareControlTest' does support null values in the existing Realm file. Use corresponding boxed type for field 'shareControlTest' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("shareMyStory")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'shareMyStory' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("shareMyStory") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'shareMyStory' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.shareMyStoryIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'shareMyStory' does support null values in the existing Realm file. Use corresponding boxed type for field 'shareMyStory' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("shareMyGoals")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'shareMyGoals' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("shareMyGoals") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'shareMyGoals' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.shareMyGoalsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'shareMyGoals' does support null values in the existing Realm file. Use corresponding boxed type for field 'shareMyGoals' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("shareMyAchievements")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'shareMyAchievements' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("shareMyAchievements") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'shareMyAchievements' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.shareMyAchievementsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'shareMyAchievements' does support null values in the existing Realm file. Use corresponding boxed type for field 'shareMyAchievements' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("shareToSocialMedia")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'shareToSocialMedia' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("shareToSocialMedia") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'shareToSocialMedia' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.shareToSocialMediaIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'shareToSocialMedia' does support null values in the existing Realm file. Use corresponding boxed type for field 'shareToSocialMedia' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("allowPeopleToFollowMe")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'allowPeopleToFollowMe' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("allowPeopleToFollowMe") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'allowPeopleToFollowMe' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.allowPeopleToFollowMeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'allowPeopleToFollowMe' does support null values in the existing Realm file. Use corresponding boxed type for field 'allowPeopleToFollowMe' or migrate using RealmObjectSchema.setNullable().");
        }

        // updatedAt is the reverse case: it must be of type DATE and it must be nullable, because
        // its accessors store and return null.
        if (!columnTypes.containsKey("updatedAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'updatedAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updatedAt") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'updatedAt' in existing Realm file.");
        }
        // The condition is negated here, so the check fails when the column is not nullable,
        // unlike the boolean checks above.
        if (!table.isColumnNullable(columnInfo.updatedAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'updatedAt' is required. Either set @Required to field 'updatedAt' or migrate using RealmObjectSchema.setNullable().");
        }

        // The indices were found by name, so the proxies work whatever order the columns have in
        // the file.
        return columnInfo;
    }

    /**
     * initTable and validateTable use this same name: the class_ prefix followed by the model
     * name.
     */
    public static String getTableName() {
        return "class_SocialSettings";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new row first, then fills only the keys present in json; a missing key
     * keeps the value the new row starts with. A JSON null for any boolean throws
     * IllegalArgumentException, and by then the row already exists and earlier keys have been
     * written. A write transaction must be open.
     */
    @SuppressWarnings("cast")
    public static SocialSettings createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        SocialSettings obj = realm.createObject(SocialSettings.class);
        // has and isNull are checked separately: a missing key leaves the field alone, while an
        // explicit null throws. JSONObject.getBoolean also accepts the strings "true" and "false"
        // and throws JSONException for other values.
        if (json.has("suggestPeopleToFollowMe")) {
            if (json.isNull("suggestPeopleToFollowMe")) {
                throw new IllegalArgumentException("Trying to set non-nullable field suggestPeopleToFollowMe to null.");
            } else {
                ((SocialSettingsRealmProxyInterface) obj).realmSet$suggestPeopleToFollowMe((boolean) json.getBoolean("suggestPeopleToFollowMe"));
            }
        }
        if (json.has("shareControlTest")) {
            if (json.isNull("shareControlTest")) {
                throw new IllegalArgumentException("Trying to set non-nullable field shareControlTest to null.");
            } else {
                ((SocialSettingsRealmProxyInterface) obj).realmSet$shareControlTest((boolean) json.getBoolean("shareControlTest"));
            }
        }
        if (json.has("shareMyStory")) {
            if (json.isNull("shareMyStory")) {
                throw new IllegalArgumentException("Trying to set non-nullable field shareMyStory to null.");
            } else {
                ((SocialSettingsRealmProxyInterface) obj).realmSet$shareMyStory((boolean) json.getBoolean("shareMyStory"));
            }
        }
        if (json.has("shareMyGoals")) {
            if (json.isNull("shareMyGoals")) {
                throw new IllegalArgumentException("Trying to set non-nullable field shareMyGoals to null.");
            } else {
                ((SocialSettingsRealmProxyInterface) obj).realmSet$shareMyGoals((boolean) json.getBoolean("shareMyGoals"));
            }
        }
        if (json.has("shareMyAchievements")) {
            if (json.isNull("shareMyAchievements")) {
                throw new IllegalArgumentException("Trying to set non-nullable field shareMyAchievements to null.");
            } else {
                ((SocialSettingsRealmProxyInterface) obj).realmSet$shareMyAchievements((boolean) json.getBoolean("shareMyAchievements"));
            }
        }
        if (json.has("shareToSocialMedia")) {
            if (json.isNull("shareToSocialMedia")) {
                throw new IllegalArgumentException("Trying to set non-nullable field shareToSocialMedia to null.");
            } else {
                ((SocialSettingsRealmProxyInterface) obj).realmSet$shareToSocialMedia((boolean) json.getBoolean("shareToSocialMedia"));
            }
        }
        if (json.has("allowPeopleToFollowMe")) {
            if (json.isNull("allowPeopleToFollowMe")) {
                throw new IllegalArgumentException("Trying to set non-nullable field allowPeopleToFollowMe to null.");
            } else {
                ((SocialSettingsRealmProxyInterface) obj).realmSet$allowPeopleToFollowMe((boolean) json.getBoolean("allowPeopleToFollowMe"));
            }
        }
        // For updatedAt, a null clears the date, a string goes to JsonUtils.stringToDate, and any
        // other value is read with getLong as milliseconds since the epoch. For example, 1500
        // becomes a Date 1500 ms after the epoch.
        if (json.has("updatedAt")) {
            if (json.isNull("updatedAt")) {
                ((SocialSettingsRealmProxyInterface) obj).realmSet$updatedAt(null);
            } else {
                // Only the runtime type decides the branch: a String is parsed, and anything else
                // goes through getLong, which throws JSONException for values it cannot turn into
                // a long.
                Object timestamp = json.get("updatedAt");
                if (timestamp instanceof String) {
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$updatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$updatedAt(new Date(json.getLong("updatedAt")));
                }
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a newly created row. Each name is matched by
     * equals, and unknown names are skipped, so extra keys do not break parsing. The reader must
     * be positioned at the start of an object, and a write transaction must be open.
     */
    @SuppressWarnings("cast")
    public static SocialSettings createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        SocialSettings obj = realm.createObject(SocialSettings.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("suggestPeopleToFollowMe")) {
                // peek runs before reading because nextBoolean cannot consume a NULL token. The
                // null is skipped before the throw, so the reader has moved past it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field suggestPeopleToFollowMe to null.");
                } else {
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$suggestPeopleToFollowMe((boolean) reader.nextBoolean());
                }
            } else if (name.equals("shareControlTest")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field shareControlTest to null.");
                } else {
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$shareControlTest((boolean) reader.nextBoolean());
                }
            } else if (name.equals("shareMyStory")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field shareMyStory to null.");
                } else {
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$shareMyStory((boolean) reader.nextBoolean());
                }
            } else if (name.equals("shareMyGoals")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field shareMyGoals to null.");
                } else {
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$shareMyGoals((boolean) reader.nextBoolean());
                }
            } else if (name.equals("shareMyAchievements")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field shareMyAchievements to null.");
                } else {
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$shareMyAchievements((boolean) reader.nextBoolean());
                }
            } else if (name.equals("shareToSocialMedia")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field shareToSocialMedia to null.");
                } else {
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$shareToSocialMedia((boolean) reader.nextBoolean());
                }
            } else if (name.equals("allowPeopleToFollowMe")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field allowPeopleToFollowMe to null.");
                } else {
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$allowPeopleToFollowMe((boolean) reader.nextBoolean());
                }
            } else if (name.equals("updatedAt")) {
                // The token type picks one of three paths: NULL clears the date, NUMBER is read as
                // epoch milliseconds, and any other token is read as a string and parsed by
                // JsonUtils.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$updatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only non-negative numbers are stored. For example, 0 gives the epoch itself,
                    // while -1 or -5000 is consumed from the stream and leaves updatedAt as it
                    // was.
                    if (timestamp > -1) {
                        ((SocialSettingsRealmProxyInterface) obj).realmSet$updatedAt(new Date(timestamp));
                    }
                } else {
                    ((SocialSettingsRealmProxyInterface) obj).realmSet$updatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // skipValue drops the whole value of an unknown key, including any nested object
                // or array, so the next nextName lands on a key.
                reader.skipValue();
            }
        }
        // endObject needs every member consumed, which the loop guarantees because it exits only
        // when hasNext is false.
        reader.endObject();
        return obj;
    }

    /**
     * There are three outcomes. A proxy managed by a Realm on another thread throws. A proxy
     * managed by a Realm with the same path is returned as is. Anything else, including a plain
     * unmanaged SocialSettings, is copied into a new row.
     */
    public static SocialSettings copyOrUpdate(Realm realm, SocialSettings object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The thread check runs first, so an object from another thread throws even when its Realm
        // path equals this one.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A matching path means the object already lives in this file, so returning it avoids
        // creating a duplicate row.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Always creates a new row, records it in cache under the source object, and then copies all
     * eight values through the accessors. Reading from a managed source goes through its own
     * validity checks.
     */
    public static SocialSettings copy(Realm realm, SocialSettings newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        SocialSettings realmObject = realm.createObject(SocialSettings.class);
        // The cache maps each source object to its new managed row, so callers sharing this map
        // during one copy operation can find rows that were already created.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((SocialSettingsRealmProxyInterface) realmObject).realmSet$suggestPeopleToFollowMe(((SocialSettingsRealmProxyInterface) newObject).realmGet$suggestPeopleToFollowMe());
        ((SocialSettingsRealmProxyInterface) realmObject).realmSet$shareControlTest(((SocialSettingsRealmProxyInterface) newObject).realmGet$shareControlTest());
        ((SocialSettingsRealmProxyInterface) realmObject).realmSet$shareMyStory(((SocialSettingsRealmProxyInterface) newObject).realmGet$shareMyStory());
        ((SocialSettingsRealmProxyInterface) realmObject).realmSet$shareMyGoals(((SocialSettingsRealmProxyInterface) newObject).realmGet$shareMyGoals());
        ((SocialSettingsRealmProxyInterface) realmObject).realmSet$shareMyAchievements(((SocialSettingsRealmProxyInterface) newObject).realmGet$shareMyAchievements());
        ((SocialSettingsRealmProxyInterface) realmObject).realmSet$shareToSocialMedia(((SocialSettingsRealmProxyInterface) newObject).realmGet$shareToSocialMedia());
        ((SocialSettingsRealmProxyInterface) realmObject).realmSet$allowPeopleToFollowMe(((SocialSettingsRealmProxyInterface) newObject).realmGet$allowPeopleToFollowMe());
        ((SocialSettingsRealmProxyInterface) realmObject).realmSet$updatedAt(((SocialSettingsRealmProxyInterface) newObject).realmGet$updatedAt());
        return realmObject;
    }

    /**
     * Builds a plain SocialSettings holding the current values of a managed one. It returns null
     * when realmObject is null or currentDepth is greater than maxDepth. The cache maps each
     * managed object to its copy and the smallest depth at which that copy was made.
     */
    public static SocialSettings createDetachedCopy(SocialSettings realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        SocialSettings unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // For example, a copy cached at minDepth 2 is reused unchanged when requested
                // again at depth 3. A request at depth 1 instead falls through to refill it.
                return (SocialSettings)cachedObject.object;
            }
            // The existing instance is refilled rather than replaced, so references already handed
            // out stay valid. Its minDepth is lowered to the current depth.
            unmanagedObject = (SocialSettings)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A new copy is cached at currentDepth before its fields are filled.
            unmanagedObject = new SocialSettings();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((SocialSettingsRealmProxyInterface) unmanagedObject).realmSet$suggestPeopleToFollowMe(((SocialSettingsRealmProxyInterface) realmObject).realmGet$suggestPeopleToFollowMe());
        ((SocialSettingsRealmProxyInterface) unmanagedObject).realmSet$shareControlTest(((SocialSettingsRealmProxyInterface) realmObject).realmGet$shareControlTest());
        ((SocialSettingsRealmProxyInterface) unmanagedObject).realmSet$shareMyStory(((SocialSettingsRealmProxyInterface) realmObject).realmGet$shareMyStory());
        ((SocialSettingsRealmProxyInterface) unmanagedObject).realmSet$shareMyGoals(((SocialSettingsRealmProxyInterface) realmObject).realmGet$shareMyGoals());
        ((SocialSettingsRealmProxyInterface) unmanagedObject).realmSet$shareMyAchievements(((SocialSettingsRealmProxyInterface) realmObject).realmGet$shareMyAchievements());
        ((SocialSettingsRealmProxyInterface) unmanagedObject).realmSet$shareToSocialMedia(((SocialSettingsRealmProxyInterface) realmObject).realmGet$shareToSocialMedia());
        ((SocialSettingsRealmProxyInterface) unmanagedObject).realmSet$allowPeopleToFollowMe(((SocialSettingsRealmProxyInterface) realmObject).realmGet$allowPeopleToFollowMe());
        ((SocialSettingsRealmProxyInterface) unmanagedObject).realmSet$updatedAt(((SocialSettingsRealmProxyInterface) realmObject).realmGet$updatedAt());
        // The returned instance is the one held in cache, so later requests for the same managed
        // object at an equal or greater depth return this same object.
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An invalid proxy returns a fixed text instead of calling getters whose checkIfValid
        // would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Output looks like SocialSettings =
        // [{suggestPeopleToFollowMe:false},{shareControlTest:true},...,{updatedAt:null}], with the
        // fields in table order.
        StringBuilder stringBuilder = new StringBuilder("SocialSettings = [");
        stringBuilder.append("{suggestPeopleToFollowMe:");
        stringBuilder.append(realmGet$suggestPeopleToFollowMe());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shareControlTest:");
        stringBuilder.append(realmGet$shareControlTest());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shareMyStory:");
        stringBuilder.append(realmGet$shareMyStory());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shareMyGoals:");
        stringBuilder.append(realmGet$shareMyGoals());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shareMyAchievements:");
        stringBuilder.append(realmGet$shareMyAchievements());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shareToSocialMedia:");
        stringBuilder.append(realmGet$shareToSocialMedia());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{allowPeopleToFollowMe:");
        stringBuilder.append(realmGet$allowPeopleToFollowMe());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        // A Date is appended through its own toString, and a null cell prints the literal text
        // null. The getter is called twice here.
        stringBuilder.append(realmGet$updatedAt() != null ? realmGet$updatedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives Realm's internal code access to the Realm and row this proxy is bound to.
     */
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Only identity enters the hash: the Realm path, the table name and the row index.
        // Changing a setting therefore leaves the hash unchanged, which keeps it consistent with
        // equals.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // This is the usual seed 17 and multiplier 31 scheme, where a null path or table name adds
        // 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR with the upper 32 bits folds the long index into an int. For example, index 5 adds
        // 5, and index 2^32 adds 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal when they have the same class, Realm path, table name and row
        // index. Two rows with identical settings are not equal, but two proxy objects for one row
        // are.
        if (this == o) return true;
        // Because getClass is compared, a plain unmanaged SocialSettings is never equal to a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        SocialSettingsRealmProxy aSocialSettings = (SocialSettingsRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSocialSettings.proxyState.getRealm$realm().getPath();
        // This is a null-safe comparison: two null paths count as equal, and a null path never
        // equals a non-null one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSocialSettings.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, only after the path and table have matched.
        if (proxyState.getRow$realm().getIndex() != aSocialSettings.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}

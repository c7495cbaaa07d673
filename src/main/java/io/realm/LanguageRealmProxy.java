/*
 * Maps the Language model to the single-column table "class_Language" and backs each instance with
 * one row of it. initTable creates the table when it is absent, and validateTable checks an
 * existing table and returns a LanguageColumnInfo, the type the constructor casts its argument to.
 * The accessors read and write that row through proxyState after checking the Realm. Static
 * helpers build managed objects from JSON or from other instances, and createDetachedCopy goes the
 * other way. Identity in equals and hashCode comes from the Realm path, table name and row index,
 * not from the languageCode value.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageRealmProxy extends com.allelor.mobilize.target.realm.Language implements RealmObjectProxy, LanguageRealmProxyInterface {

    /**
     * Resolves the column position by name once, so the accessors index the row by number; the
     * single entry is also registered in the indices map under "languageCode".
     */
    static final class LanguageColumnInfo extends ColumnInfo {

        public final long languageCodeIndex;

        LanguageColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(1);
            this.languageCodeIndex = getValidColumnIndex(path, table, "Language", "languageCode");
            indicesMap.put("languageCode", languageCodeIndex);
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast once in the constructor; its languageCodeIndex is used by both accessors.
     */
    private final LanguageColumnInfo columnInfo;
    /**
     * Links this proxy to its Realm and row; the accessors, hashCode and equals all read through
     * it.
     */
    private final ProxyState<com.allelor.mobilize.target.realm.Language> proxyState;
    /**
     * Unmodifiable list returned by getFieldNames; it holds the same single name that initTable
     * creates as a column.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("languageCode");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Throws ClassCastException if given a ColumnInfo of any type other than LanguageColumnInfo.
     */
    LanguageRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (LanguageColumnInfo) columnInfo;
        this.proxyState = new ProxyState<com.allelor.mobilize.target.realm.Language>(com.allelor.mobilize.target.realm.Language.class, this);
    }

    @SuppressWarnings("cast")
    public String realmGet$languageCode() {
        // Checks the owning Realm before reading, the same guard the setter runs before writing.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.languageCodeIndex);
    }

    public void realmSet$languageCode(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // Null is stored with setNull rather than setString; initTable creates this column as
        // nullable.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.languageCodeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.languageCodeIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Creates the table and column only on first use; a later call returns the existing table
        // without checking its columns, which is left to validateTable.
        if (!transaction.hasTable("class_Language")) {
            Table table = transaction.getTable("class_Language");
            table.addColumn(RealmFieldType.STRING, "languageCode", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_Language");
    }

    public static LanguageColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Language")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Language class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Language");
        final long columnCount = table.getColumnCount();
        // Exactly one column is accepted; a count of 2, for example, throws before any column name
        // is checked.
        if (columnCount != 1) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 1 but was " + columnCount);
        }
        // A name-to-type map lets the checks below find the column by name regardless of its
        // position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        final LanguageColumnInfo columnInfo = new LanguageColumnInfo(transaction.getPath(), table);

        // Three checks run in order: the name exists, its type is STRING, and the column is
        // nullable; the first failure throws RealmMigrationNeededException carrying the file path.
        if (!columnTypes.containsKey("languageCode")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'languageCode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("languageCode") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'languageCode' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.languageCodeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'languageCode' is required. Either set @Required to field 'languageCode' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_Language";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static com.allelor.mobilize.target.realm.Language createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.allelor.mobilize.target.realm.Language obj = realm.createObject(com.allelor.mobilize.target.realm.Language.class);
        // A key absent from the JSON leaves languageCode untouched, while an explicit JSON null
        // stores null.
        if (json.has("languageCode")) {
            if (json.isNull("languageCode")) {
                ((LanguageRealmProxyInterface) obj).realmSet$languageCode(null);
            } else {
                ((LanguageRealmProxyInterface) obj).realmSet$languageCode((String) json.getString("languageCode"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static com.allelor.mobilize.target.realm.Language createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.allelor.mobilize.target.realm.Language obj = realm.createObject(com.allelor.mobilize.target.realm.Language.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("languageCode")) {
                // A null token must still be consumed with skipValue so the reader advances to the
                // next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LanguageRealmProxyInterface) obj).realmSet$languageCode(null);
                } else {
                    ((LanguageRealmProxyInterface) obj).realmSet$languageCode((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped together with their values, so extra JSON fields are
                // ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static com.allelor.mobilize.target.realm.Language copyOrUpdate(Realm realm, com.allelor.mobilize.target.realm.Language object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object managed by a Realm on a different thread, judged by comparing the two threadId
        // values, is rejected.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm with the same path is returned as is; unmanaged
        // objects and those from other paths fall through to copy.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static com.allelor.mobilize.target.realm.Language copy(Realm realm, com.allelor.mobilize.target.realm.Language newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        com.allelor.mobilize.target.realm.Language realmObject = realm.createObject(com.allelor.mobilize.target.realm.Language.class);
        // Records the source-to-copy mapping in the caller's cache before any field is copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((LanguageRealmProxyInterface) realmObject).realmSet$languageCode(((LanguageRealmProxyInterface) newObject).realmGet$languageCode());
        return realmObject;
    }

    public static com.allelor.mobilize.target.realm.Language createDetachedCopy(com.allelor.mobilize.target.realm.Language realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        com.allelor.mobilize.target.realm.Language unmanagedObject;
        // Branches deeper than maxDepth are cut off with null; with maxDepth 0, currentDepth 0
        // still copies but currentDepth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse the cached copy; refill it when it is now reached at a shallower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.allelor.mobilize.target.realm.Language)cachedObject.object;
            } else {
                unmanagedObject = (com.allelor.mobilize.target.realm.Language)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // On first visit, a new unmanaged Language is cached with the depth at which it was
            // reached, before its field is filled.
            unmanagedObject = new com.allelor.mobilize.target.realm.Language();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((LanguageRealmProxyInterface) unmanagedObject).realmSet$languageCode(((LanguageRealmProxyInterface) realmObject).realmGet$languageCode());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // Invalid objects print a fixed marker instead of reading the row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Language = [");
        stringBuilder.append("{languageCode:");
        // For languageCode "de" the result is Language = [{languageCode:de}]; a null value prints
        // the text null.
        stringBuilder.append(realmGet$languageCode() != null ? realmGet$languageCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Built from the same three values that equals compares, so equal proxies hash alike.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR of its halves; row 5 contributes 5, and
        // row 2^32 contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another LanguageRealmProxy can be equal; a plain unmanaged Language never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        LanguageRealmProxy aLanguage = (LanguageRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLanguage.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLanguage.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same path and table with a different row index means different objects, even if both
        // hold the same languageCode.
        if (proxyState.getRow$realm().getIndex() != aLanguage.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}

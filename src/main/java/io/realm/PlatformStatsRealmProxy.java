/*
 * Backs the PlatformStats model with a row in the Realm table "class_PlatformStats", which holds
 * three non-nullable columns: a double averageControl and two integer fields. initTable creates
 * that table, and validateTable checks an existing one and yields a PlatformStatsColumnInfo whose
 * column indices every accessor then uses through the instance's ProxyState. The static factories
 * fill a new managed row from a JSONObject, a streaming JsonReader or another object, and
 * createDetachedCopy goes the other way into a plain unmanaged object. Each accessor checks the
 * owning Realm before touching the row, and equality and hashing depend only on realm path, table
 * name and row index.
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

/**
 * Extends the model class so callers can hold the proxy as a PlatformStats, while the
 * realmGet$/realmSet$ methods redirect field access from Java fields to the stored row.
 */
public class PlatformStatsRealmProxy extends com.allelor.mobilize.target.realm.PlatformStats
    implements RealmObjectProxy, PlatformStatsRealmProxyInterface {

    /**
     * Caches the position of each field's column in the table, so accessors read by index instead
     * of looking names up on every call.
     */
    static final class PlatformStatsColumnInfo extends ColumnInfo {
        public final long averageControlIndex;
        public final long mostCommonTriggerIndex;
        public final long totalUsersIndex;

        /**
         * Each index comes from getValidColumnIndex for the named column, and the same
         * name-to-index pairs go to setIndicesMap so the base class can resolve a field by name.
         */
        PlatformStatsColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.averageControlIndex = getValidColumnIndex(path, table, "PlatformStats", "averageControl");
            indicesMap.put("averageControl", this.averageControlIndex);
            this.mostCommonTriggerIndex = getValidColumnIndex(path, table, "PlatformStats", "mostCommonTrigger");
            indicesMap.put("mostCommonTrigger", this.mostCommonTriggerIndex);
            this.totalUsersIndex = getValidColumnIndex(path, table, "PlatformStats", "totalUsers");
            indicesMap.put("totalUsers", this.totalUsersIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Must be the PlatformStatsColumnInfo built for the same table as the row; all six accessors
     * index into the row with it.
     */
    private final PlatformStatsColumnInfo columnInfo;
    /**
     * Holds the owning Realm and the row; every accessor and equals/hashCode read both from here,
     * so they must be set before any field is used.
     */
    private final ProxyState proxyState;
    /**
     * Field names in the same order as the columns added by initTable, wrapped unmodifiable so
     * callers cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("averageControl");
        fieldNames.add("mostCommonTrigger");
        fieldNames.add("totalUsers");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast requires the caller to pass a PlatformStatsColumnInfo; any other ColumnInfo
     * subclass fails here with a ClassCastException.
     */
    PlatformStatsRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (PlatformStatsColumnInfo) columnInfo;
        this.proxyState = new ProxyState(com.allelor.mobilize.target.realm.PlatformStats.class, this);
    }

    @SuppressWarnings("cast")
    public double realmGet$averageControl() {
        // The Realm is checked before the row is read, so a closed or invalid Realm is reported
        // before any column access.
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.averageControlIndex);
    }

    public void realmSet$averageControl(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.averageControlIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$mostCommonTrigger() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is a 64-bit INTEGER and the cast keeps only the low 32 bits, so a stored
        // 4294967301 (2^32 + 5) reads back as 5.
        return (int) proxyState.getRow$realm().getLong(columnInfo.mostCommonTriggerIndex);
    }

    public void realmSet$mostCommonTrigger(int value) {
        proxyState.getRealm$realm().checkIfValid();
        // The int widens to long without loss, so any int written here reads back unchanged
        // through the getter.
        proxyState.getRow$realm().setLong(columnInfo.mostCommonTriggerIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$totalUsers() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.totalUsersIndex);
    }

    public void realmSet$totalUsers(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.totalUsersIndex, value);
    }

    /**
     * Creates the table and its columns only when it does not exist yet; an existing table is
     * returned as it is, without checking its columns, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PlatformStats")) {
            Table table = transaction.getTable("class_PlatformStats");
            // The third argument false makes each column non-nullable, matching the primitive
            // field types and the nullability checks in validateTable.
            table.addColumn(RealmFieldType.DOUBLE, "averageControl", false);
            table.addColumn(RealmFieldType.INTEGER, "mostCommonTrigger", false);
            table.addColumn(RealmFieldType.INTEGER, "totalUsers", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_PlatformStats");
    }

    /**
     * Checks run in a fixed order: table present, exactly three columns, then for each field that
     * it exists, has the right type and is not nullable; the first failure throws
     * RealmMigrationNeededException with the Realm path.
     */
    public static PlatformStatsColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PlatformStats")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The PlatformStats class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_PlatformStats");
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps each column name to its type so the checks below can find a field by name whatever
        // position its column has.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks below need the resolved
        // column indices.
        final PlatformStatsColumnInfo columnInfo = new PlatformStatsColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("averageControl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'averageControl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("averageControl") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'averageControl' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.averageControlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'averageControl' does support null values in the existing Realm file. Use corresponding boxed type for field 'averageControl' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mostCommonTrigger")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mostCommonTrigger' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mostCommonTrigger") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'mostCommonTrigger' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.mostCommonTriggerIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mostCommonTrigger' does support null values in the existing Realm file. Use corresponding boxed type for field 'mostCommonTrigger' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("totalUsers")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'totalUsers' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("totalUsers") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'totalUsers' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.totalUsersIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'totalUsers' does support null values in the existing Realm file. Use corresponding boxed type for field 'totalUsers' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    /**
     * Same name that initTable and validateTable use for this model's table.
     */
    public static String getTableName() {
        return "class_PlatformStats";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static com.allelor.mobilize.target.realm.PlatformStats createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row is created before any JSON is read, so when a null value throws below, the new
        // row already exists with whatever fields were set so far.
        com.allelor.mobilize.target.realm.PlatformStats obj = realm.createObject(com.allelor.mobilize.target.realm.PlatformStats.class);
        // A key that is absent leaves the column as the new row was created, while a key present
        // with JSON null is rejected because none of the three fields can hold null.
        if (json.has("averageControl")) {
            if (json.isNull("averageControl")) {
                throw new IllegalArgumentException("Trying to set non-nullable field averageControl to null.");
            } else {
                ((PlatformStatsRealmProxyInterface) obj).realmSet$averageControl((double) json.getDouble("averageControl"));
            }
        }
        if (json.has("mostCommonTrigger")) {
            if (json.isNull("mostCommonTrigger")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mostCommonTrigger to null.");
            } else {
                ((PlatformStatsRealmProxyInterface) obj).realmSet$mostCommonTrigger((int) json.getInt("mostCommonTrigger"));
            }
        }
        if (json.has("totalUsers")) {
            if (json.isNull("totalUsers")) {
                throw new IllegalArgumentException("Trying to set non-nullable field totalUsers to null.");
            } else {
                ((PlatformStatsRealmProxyInterface) obj).realmSet$totalUsers((int) json.getInt("totalUsers"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static com.allelor.mobilize.target.realm.PlatformStats createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row is created first here too, so a rejected null leaves a partly filled row behind.
        com.allelor.mobilize.target.realm.PlatformStats obj = realm.createObject(com.allelor.mobilize.target.realm.PlatformStats.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("averageControl")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing so the reader is positioned after
                    // that value rather than on it.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field averageControl to null.");
                } else {
                    ((PlatformStatsRealmProxyInterface) obj).realmSet$averageControl((double) reader.nextDouble());
                }
            } else if (name.equals("mostCommonTrigger")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mostCommonTrigger to null.");
                } else {
                    ((PlatformStatsRealmProxyInterface) obj).realmSet$mostCommonTrigger((int) reader.nextInt());
                }
            } else if (name.equals("totalUsers")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field totalUsers to null.");
                } else {
                    ((PlatformStatsRealmProxyInterface) obj).realmSet$totalUsers((int) reader.nextInt());
                }
            } else {
                // Unknown names have their values skipped, so extra JSON properties are ignored
                // instead of failing the parse.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject; the loop above has consumed every name and
        // value inside it.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the same object when it already belongs to a Realm at this path; otherwise,
     * including for a plain unmanaged object, it copies the values into a new row via copy.
     */
    public static com.allelor.mobilize.target.realm.PlatformStats copyOrUpdate(Realm realm, com.allelor.mobilize.target.realm.PlatformStats object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Runs before the same-path test, so a managed object from another thread is rejected even
        // when it is stored in the same file.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        return (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath()))
            ? object
            : copy(realm, object, update, cache);
    }

    /**
     * Creates a fresh row every time and records the source object against it in cache, so the
     * caller can map source objects to the rows made from them.
     */
    public static com.allelor.mobilize.target.realm.PlatformStats copy(Realm realm, com.allelor.mobilize.target.realm.PlatformStats newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        com.allelor.mobilize.target.realm.PlatformStats realmObject = realm.createObject(com.allelor.mobilize.target.realm.PlatformStats.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((PlatformStatsRealmProxyInterface) realmObject).realmSet$averageControl(((PlatformStatsRealmProxyInterface) newObject).realmGet$averageControl());
        ((PlatformStatsRealmProxyInterface) realmObject).realmSet$mostCommonTrigger(((PlatformStatsRealmProxyInterface) newObject).realmGet$mostCommonTrigger());
        ((PlatformStatsRealmProxyInterface) realmObject).realmSet$totalUsers(((PlatformStatsRealmProxyInterface) newObject).realmGet$totalUsers());
        return realmObject;
    }

    /**
     * Copies field values out of a managed object into a new plain PlatformStats, using cache to
     * reuse the copy when the same object is met again during one detach.
     */
    public static com.allelor.mobilize.target.realm.PlatformStats createDetachedCopy(com.allelor.mobilize.target.realm.PlatformStats realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Deep copy of realmObject to unmanagedObject.
        com.allelor.mobilize.target.realm.PlatformStats unmanagedObject;
        // Past maxDepth or for a null source the result is null; for example with maxDepth 0, a
        // call at depth 0 copies while a call at depth 1 returns null.
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<RealmModel> cachedObject = cache.get(realmObject);
            if (cachedObject != null) {
                // A copy cached at this depth or shallower already has all the data this call
                // would give, so it is returned unchanged.
                if (currentDepth >= cachedObject.minDepth) {
                    return (com.allelor.mobilize.target.realm.PlatformStats) cachedObject.object;
                } else {
                    // Cached copy was made at a greater depth: refill it and lower its minDepth.
                    unmanagedObject = (com.allelor.mobilize.target.realm.PlatformStats) cachedObject.object;
                    cachedObject.minDepth = currentDepth;
                }
            } else {
                unmanagedObject = new com.allelor.mobilize.target.realm.PlatformStats();
                // Stores the new copy under its depth so later calls can decide whether it needs
                // refilling.
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, (RealmModel) unmanagedObject));
            }
            ((PlatformStatsRealmProxyInterface) unmanagedObject).realmSet$averageControl(((PlatformStatsRealmProxyInterface) realmObject).realmGet$averageControl());
            ((PlatformStatsRealmProxyInterface) unmanagedObject).realmSet$mostCommonTrigger(((PlatformStatsRealmProxyInterface) realmObject).realmGet$mostCommonTrigger());
            ((PlatformStatsRealmProxyInterface) unmanagedObject).realmSet$totalUsers(((PlatformStatsRealmProxyInterface) realmObject).realmGet$totalUsers());
        } else {
            unmanagedObject = null;
        }
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // Checked first so an invalid object yields a fixed text instead of going through
        // accessors that call checkIfValid.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Output looks like "PlatformStats =
        // [{averageControl:2.5},{mostCommonTrigger:3},{totalUsers:10}]".
        StringBuilder stringBuilder = new StringBuilder("PlatformStats = [");
        stringBuilder.append("{averageControl:");
        stringBuilder.append(realmGet$averageControl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mostCommonTrigger:");
        stringBuilder.append(realmGet$mostCommonTrigger());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalUsers:");
        stringBuilder.append(realmGet$totalUsers());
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
        // Built from the same three values equals compares, so proxies that are equal always give
        // the same hash.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XORing its high half into its low half; an
        // index of 5 has a zero high half and contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match means a proxy never equals an unmanaged PlatformStats, even one
        // holding the same values.
        if (o == null || getClass() != o.getClass()) return false;

        PlatformStatsRealmProxy aPlatformStats = (PlatformStatsRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aPlatformStats.proxyState.getRealm$realm().getPath();
        // Two proxies are equal when they point at the same row of the same table in the same
        // Realm file, whatever their field values.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPlatformStats.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aPlatformStats.proxyState.getRow$realm().getIndex()) {
            return false;
        }

        return true;
    }

}

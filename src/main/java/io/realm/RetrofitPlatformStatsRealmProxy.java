/*
 * Maps the RetrofitPlatformStats model onto a Realm table with three non-nullable columns: a
 * double averageControl and two integers, mostCommonTrigger and totalUsers. initTable creates the
 * table when it is absent. validateTable checks an existing table and returns the column indices
 * that the proxy constructor needs; each realmGet$/realmSet$ method then reads or writes its
 * column in the row held by proxyState. Static helpers build managed objects from a JSONObject,
 * from a streaming JsonReader or from another instance, and createDetachedCopy turns a managed
 * object back into a plain RetrofitPlatformStats. equals and hashCode identify a proxy by Realm
 * path, table name and row index, not by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitPlatformStats;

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
 * Each instance stands for one table row; field access goes through the realmGet$/realmSet$
 * methods below, which read and write that row instead of Java fields.
 */
public class RetrofitPlatformStatsRealmProxy extends RetrofitPlatformStats
        implements RealmObjectProxy, RetrofitPlatformStatsRealmProxyInterface {

    /**
     * Holds the table column index of each of the three fields, resolved once by name so that the
     * accessors can address columns by number.
     */
    static final class RetrofitPlatformStatsColumnInfo extends ColumnInfo {

        public final long averageControlIndex;
        public final long mostCommonTriggerIndex;
        public final long totalUsersIndex;

        /**
         * Resolves each field's column index in table and stores it both in its own field and in a
         * name-to-index map passed to setIndicesMap; the map is sized for the three entries it
         * receives.
         */
        RetrofitPlatformStatsColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.averageControlIndex = getValidColumnIndex(path, table, "RetrofitPlatformStats", "averageControl");
            indicesMap.put("averageControl", this.averageControlIndex);

            this.mostCommonTriggerIndex = getValidColumnIndex(path, table, "RetrofitPlatformStats", "mostCommonTrigger");
            indicesMap.put("mostCommonTrigger", this.mostCommonTriggerIndex);

            this.totalUsersIndex = getValidColumnIndex(path, table, "RetrofitPlatformStats", "totalUsers");
            indicesMap.put("totalUsers", this.totalUsersIndex);

            setIndicesMap(indicesMap);
        }
    }

    private final RetrofitPlatformStatsColumnInfo columnInfo;
    /**
     * Links this proxy to its Realm and row; getRealm$realm and getRow$realm on it back every
     * accessor as well as equals and hashCode.
     */
    private final ProxyState<RetrofitPlatformStats> proxyState;
    /**
     * Field names in the same order as the columns that initTable adds; the list is made
     * unmodifiable so that callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("averageControl");
        fieldNames.add("mostCommonTrigger");
        fieldNames.add("totalUsers");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    RetrofitPlatformStatsRealmProxy(ColumnInfo columnInfo) {
        // The cast requires a RetrofitPlatformStatsColumnInfo, such as the one validateTable
        // returns; any other ColumnInfo fails here with ClassCastException.
        this.columnInfo = (RetrofitPlatformStatsColumnInfo) columnInfo;
        this.proxyState = new ProxyState<RetrofitPlatformStats>(RetrofitPlatformStats.class, this);
    }

    @SuppressWarnings("cast")
    public double realmGet$averageControl() {
        // Every accessor first asks the Realm to check that it is still valid, so the row is never
        // read or written through a Realm that fails that check.
        proxyState.getRealm$realm().checkIfValid();
        return (double) proxyState.getRow$realm().getDouble(columnInfo.averageControlIndex);
    }

    public void realmSet$averageControl(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.averageControlIndex, (double) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$mostCommonTrigger() {
        proxyState.getRealm$realm().checkIfValid();
        // Integer columns are stored as long; the int cast keeps only the low 32 bits, so a stored
        // 4294967297 reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.mostCommonTriggerIndex);
    }

    public void realmSet$mostCommonTrigger(int value) {
        proxyState.getRealm$realm().checkIfValid();
        // Widening the int to long loses nothing, so a value written here reads back unchanged
        // through the int getter.
        proxyState.getRow$realm().setLong(columnInfo.mostCommonTriggerIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$totalUsers() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.totalUsersIndex);
    }

    public void realmSet$totalUsers(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.totalUsersIndex, (long) value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        // Columns are added only when the table is first created; an existing table is returned as
        // it is, and its columns are not checked here.
        if(!transaction.hasTable("class_RetrofitPlatformStats")) {
            table = transaction.getTable("class_RetrofitPlatformStats");
            table.addColumn(RealmFieldType.DOUBLE, "averageControl", false);
            table.addColumn(RealmFieldType.INTEGER, "mostCommonTrigger", false);
            table.addColumn(RealmFieldType.INTEGER, "totalUsers", false);
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_RetrofitPlatformStats");
        }
        return table;
    }

    public static RetrofitPlatformStatsColumnInfo validateTable(ImplicitTransaction transaction) {
        // Checks run in a fixed order: the table is present, it has exactly three columns, and
        // then each field is present, has the right type and is not nullable. The first failure
        // throws RealmMigrationNeededException carrying the Realm path.
        if (!transaction.hasTable("class_RetrofitPlatformStats")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RetrofitPlatformStats class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RetrofitPlatformStats");
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps the name of each of the three columns to its type, so the later checks do not
        // depend on column order.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indices are resolved before the per-field checks, and this same object is
        // returned once every check passes.
        final RetrofitPlatformStatsColumnInfo columnInfo = new RetrofitPlatformStatsColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("averageControl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'averageControl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("averageControl") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'averageControl' in existing Realm file.");
        }
        // The model fields are primitives, which cannot hold null, so a nullable column is
        // rejected.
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
     * Same table name that initTable and validateTable look up.
     */
    public static String getTableName() {
        return "class_RetrofitPlatformStats";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * A new managed object is created unconditionally, and then each key present in json is
     * copied. An absent key leaves its column as createObject set it, and an explicit JSON null
     * throws IllegalArgumentException after the object already exists.
     */
    public static RetrofitPlatformStats createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        RetrofitPlatformStats obj = realm.createObject(RetrofitPlatformStats.class);
        if (json.has("averageControl")) {
            if (json.isNull("averageControl")) {
                throw new IllegalArgumentException("Trying to set non-nullable field averageControl to null.");
            } else {
                ((RetrofitPlatformStatsRealmProxyInterface) obj).realmSet$averageControl((double) json.getDouble("averageControl"));
            }
        }
        if (json.has("mostCommonTrigger")) {
            if (json.isNull("mostCommonTrigger")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mostCommonTrigger to null.");
            } else {
                ((RetrofitPlatformStatsRealmProxyInterface) obj).realmSet$mostCommonTrigger((int) json.getInt("mostCommonTrigger"));
            }
        }
        if (json.has("totalUsers")) {
            if (json.isNull("totalUsers")) {
                throw new IllegalArgumentException("Trying to set non-nullable field totalUsers to null.");
            } else {
                ((RetrofitPlatformStatsRealmProxyInterface) obj).realmSet$totalUsers((int) json.getInt("totalUsers"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object key by key, so the three known keys may come in any order. Any other
     * key is skipped with skipValue, which keeps the reader positioned on the next name.
     */
    public static RetrofitPlatformStats createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        RetrofitPlatformStats obj = realm.createObject(RetrofitPlatformStats.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("averageControl")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the throw, so the reader is already past
                    // this value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field averageControl to null.");
                } else {
                    ((RetrofitPlatformStatsRealmProxyInterface) obj).realmSet$averageControl((double) reader.nextDouble());
                }
            } else if (name.equals("mostCommonTrigger")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mostCommonTrigger to null.");
                } else {
                    ((RetrofitPlatformStatsRealmProxyInterface) obj).realmSet$mostCommonTrigger((int) reader.nextInt());
                }
            } else if (name.equals("totalUsers")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field totalUsers to null.");
                } else {
                    ((RetrofitPlatformStatsRealmProxyInterface) obj).realmSet$totalUsers((int) reader.nextInt());
                }
            } else {
                reader.skipValue();
            }
        }
        // endObject expects hasNext to have returned false, which the loop's exit guarantees.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the same instance when it is already managed by a Realm with this path. Plain
     * objects, proxies whose Realm is null and proxies from a different Realm file go to copy
     * instead.
     */
    public static RetrofitPlatformStats copyOrUpdate(Realm realm, RetrofitPlatformStats object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This check comes first, so an object from another thread's Realm throws even when the
        // paths match.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a fresh managed object and copies the three values across through the interface
     * accessors.
     */
    public static RetrofitPlatformStats copy(Realm realm, RetrofitPlatformStats newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RetrofitPlatformStats realmObject = realm.createObject(RetrofitPlatformStats.class);
        // The source is recorded in the caller's cache, mapped to its managed counterpart, before
        // any value is copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RetrofitPlatformStatsRealmProxyInterface) realmObject).realmSet$averageControl(((RetrofitPlatformStatsRealmProxyInterface) newObject).realmGet$averageControl());
        ((RetrofitPlatformStatsRealmProxyInterface) realmObject).realmSet$mostCommonTrigger(((RetrofitPlatformStatsRealmProxyInterface) newObject).realmGet$mostCommonTrigger());
        ((RetrofitPlatformStatsRealmProxyInterface) realmObject).realmSet$totalUsers(((RetrofitPlatformStatsRealmProxyInterface) newObject).realmGet$totalUsers());
        return realmObject;
    }

    /**
     * Builds an unmanaged RetrofitPlatformStats holding the same values. Depth counts from the
     * starting object, and cache maps each source object to its copy and to the smallest depth at
     * which it was reached.
     */
    public static RetrofitPlatformStats createDetachedCopy(RetrofitPlatformStats realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // For example, currentDepth 2 with maxDepth 1 returns null, and so does a null
        // realmObject.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RetrofitPlatformStats unmanagedObject;
        if (cachedObject != null) {
            // Reuse the cached object; refill it if it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // For example, an object cached with minDepth 1 and reached again at depth 2
                // returns the existing copy untouched.
                return (RetrofitPlatformStats) cachedObject.object;
            }
            // For example, an object cached at depth 1 and now reached at depth 0 has its same
            // copy refilled below, and minDepth drops to 0.
            unmanagedObject = (RetrofitPlatformStats) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // On the first visit, the new copy is registered with the current depth before its
            // fields are filled.
            unmanagedObject = new RetrofitPlatformStats();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((RetrofitPlatformStatsRealmProxyInterface) unmanagedObject).realmSet$averageControl(((RetrofitPlatformStatsRealmProxyInterface) realmObject).realmGet$averageControl());
        ((RetrofitPlatformStatsRealmProxyInterface) unmanagedObject).realmSet$mostCommonTrigger(((RetrofitPlatformStatsRealmProxyInterface) realmObject).realmGet$mostCommonTrigger());
        ((RetrofitPlatformStatsRealmProxyInterface) unmanagedObject).realmSet$totalUsers(((RetrofitPlatformStatsRealmProxyInterface) realmObject).realmGet$totalUsers());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // The accessors' validity check would fail on an invalid object, so a fixed string is
        // returned instead.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // For example, the values 1.5, 2 and 10 give RetrofitPlatformStats =
        // [{averageControl:1.5},{mostCommonTrigger:2},{totalUsers:10}].
        StringBuilder stringBuilder = new StringBuilder("RetrofitPlatformStats = [");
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

    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Uses the same three identity values as equals, so two proxies for the same row in the
        // same Realm file hash alike whatever their field values.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Combines the values with the usual 17 and 31 multipliers; a null path or table name
        // contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its high and low halves: row index 5
        // adds 5, and row index 4294967296 adds 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another RetrofitPlatformStatsRealmProxy can be equal; a plain RetrofitPlatformStats
        // with the same values is not.
        if (o == null || getClass() != o.getClass()) return false;

        RetrofitPlatformStatsRealmProxy aRetrofitPlatformStats = (RetrofitPlatformStatsRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRetrofitPlatformStats.proxyState.getRealm$realm().getPath();
        // The comparison is null-safe, and two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRetrofitPlatformStats.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies with the same path and table are still unequal when they point at different
        // rows.
        if (proxyState.getRow$realm().getIndex() != aRetrofitPlatformStats.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}

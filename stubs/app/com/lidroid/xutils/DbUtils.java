// Stand-in for xUtils 2 com.lidroid.xutils.DbUtils: annotated entities stored in SQLite (android.database.sqlite).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public Table createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = Table.get(this, entityType);
        if (!table.created) {
            try {
                database.execSQL(table.createTableSql());
            } catch (Exception e) {
                throw new DbException(e);
            }
            table.created = true;
        }
        return table;
    }

    public void save(Object entity) throws DbException {
        insert(entity, SQLiteDatabase.CONFLICT_ABORT);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void insert(Object entity, int conflict) throws DbException {
        Table table = createTableIfNotExist(entity.getClass());
        try {
            ContentValues values = new ContentValues();
            for (Table.Col col : table.columnMap.values()) {
                Object v = col.getDbValue(entity);
                if (col == table.id && col.autoIncrement && (v == null || ((Number) v).longValue() == 0)) {
                    continue;
                }
                put(values, col.name, v);
            }
            long rowId = database.insertWithOnConflict(table.tableName, null, values, conflict);
            if (rowId == -1) {
                throw new DbException("insert into " + table.tableName + " failed");
            }
            if (table.id != null && table.id.autoIncrement) {
                Class<?> type = table.id.field.getType();
                table.id.field.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Updates the given columns (all when none are named) of the row with the entity's id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Table table = createTableIfNotExist(entity.getClass());
        try {
            ContentValues values = new ContentValues();
            for (Table.Col col : table.columnMap.values()) {
                if (col == table.id) {
                    continue;
                }
                boolean wanted = updateColumnNames == null || updateColumnNames.length == 0;
                for (int i = 0; !wanted && i < updateColumnNames.length; i++) {
                    wanted = col.name.equals(updateColumnNames[i]);
                }
                if (wanted) {
                    put(values, col.name, col.getDbValue(entity));
                }
            }
            database.update(table.tableName, values, "\"" + table.id.name + "\"=?",
                    new String[]{String.valueOf(table.id.getDbValue(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        Table table = createTableIfNotExist(entity.getClass());
        try {
            deleteById(entity.getClass(), table.id.getDbValue(entity));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        Table table = createTableIfNotExist(entityType);
        try {
            database.delete(table.tableName, "\"" + table.id.name + "\"=?", new String[]{String.valueOf(Table.toDb(idValue))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        Table table = createTableIfNotExist(entityType);
        try {
            database.delete(table.tableName, null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Table table = createTableIfNotExist(entityType);
        return findFirst(Selector.from(entityType).where(table.id.name, "=", idValue));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Table table = createTableIfNotExist(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM \"" + table.tableName + "\"" + selector.getSqlTail(), selector.getArgs());
            while (cursor.moveToNext()) {
                Object entity = Table.newInstance(table.entityType);
                for (Table.Col col : table.columnMap.values()) {
                    int i = cursor.getColumnIndex(col.name);
                    if (i >= 0) {
                        col.setValue(entity, cursor, i);
                    }
                }
                result.add((T) entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public long count(Selector selector) throws DbException {
        Table table = createTableIfNotExist(selector.getEntityType());
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM \"" + table.tableName + "\"" + selector.getSqlTail(), selector.getArgs());
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(name, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(name, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            values.put(name, (byte[]) v);
        } else {
            values.put(name, v.toString());
        }
    }
}

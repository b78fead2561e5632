// Stand-in for xUtils 2 com.lidroid.xutils.DbUtils: annotated entities read from SQLite (android.database.sqlite).
package com.lidroid.xutils;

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
        // The entity's table is created on the first query, so a missing table gives an empty list
        // here, and null from findFirst and findById. The library's findAll returns null when the
        // table does not exist yet and does not create it.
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
}

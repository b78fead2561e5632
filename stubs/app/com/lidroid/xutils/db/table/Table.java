// Stand-in for xUtils 2 com.lidroid.xutils.db.table.Table: the table an entity class maps to, read from its annotations.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class Table {
    private static final Map<DbUtils, Map<Class<?>, Table>> TABLES = new WeakHashMap<DbUtils, Map<Class<?>, Table>>();

    public final DbUtils db;
    public final Class<?> entityType;
    public final String tableName;
    public final LinkedHashMap<String, Col> columnMap = new LinkedHashMap<String, Col>();
    public final HashMap<String, FinderCol> finderMap = new HashMap<String, FinderCol>();
    public Col id;
    public boolean created;

    public static synchronized Table get(DbUtils db, Class<?> entityType) {
        Map<Class<?>, Table> tables = TABLES.get(db);
        if (tables == null) {
            tables = new HashMap<Class<?>, Table>();
            TABLES.put(db, tables);
        }
        Table table = tables.get(entityType);
        if (table == null) {
            table = new Table(db, entityType);
            tables.put(entityType, table);
        }
        return table;
    }

    private Table(DbUtils db, Class<?> entityType) {
        this.db = db;
        this.entityType = entityType;
        com.lidroid.xutils.db.annotation.Table t = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        tableName = t != null && t.name().length() > 0 ? t.name() : entityType.getName().replace('.', '_');
        // Subclass fields come first, so a subclass column replaces a superclass column of the same name.
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Transient.class)) {
                    continue;
                }
                f.setAccessible(true);
                Finder finder = f.getAnnotation(Finder.class);
                if (finder != null) {
                    finderMap.put(f.getName(), new FinderCol(this, f, finder));
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                // A field of any other type is left out here, so a @Foreign field gives no column
                // in this stub, whereas xUtils 2 maps a @Foreign field to a column of its own.
                if (!isSimple(f.getType())) {
                    continue;
                }
                String name = column != null && column.column().length() > 0 ? column.column() : f.getName();
                if (!columnMap.containsKey(name)) {
                    columnMap.put(name, new Col(f, name));
                }
            }
        }
        for (Col col : columnMap.values()) {
            if (col.field.isAnnotationPresent(Id.class)) {
                id = col;
            }
        }
        if (id == null) {
            id = columnMap.containsKey("id") ? columnMap.get("id") : columnMap.get("_id");
        }
        if (id != null) {
            Class<?> type = id.field.getType();
            id.autoIncrement = !id.field.isAnnotationPresent(NoAutoIncrement.class)
                    && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
        }
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        boolean first = true;
        for (Col col : columnMap.values()) {
            sb.append(first ? "" : ", ").append('"').append(col.name).append("\" ").append(col.sqlType());
            if (col == id) {
                sb.append(id.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            first = false;
        }
        return sb.append(')').toString();
    }

    public static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    static boolean isSimple(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class || t == Short.class
                || t == Byte.class || t == Boolean.class || t == Float.class || t == Double.class || t == Character.class
                || t == byte[].class || Date.class.isAssignableFrom(t);
    }

    /** Converts a field value to the value stored in SQLite. */
    public static Object toDb(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Character) {
            return v.toString();
        }
        return v;
    }

    public static class Col {
        public final Field field;
        public final String name;
        public boolean autoIncrement;

        Col(Field field, String name) {
            this.field = field;
            this.name = name;
        }

        String sqlType() {
            Class<?> t = field.getType();
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            if (t == String.class || t == char.class || t == Character.class) {
                return "TEXT";
            }
            return "INTEGER";
        }

        public void setValue(Object entity, Cursor c, int i) throws Exception {
            if (c.isNull(i)) {
                if (!field.getType().isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            Class<?> t = field.getType();
            Object v;
            if (t == int.class || t == Integer.class) {
                v = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(i);
            } else if (t == short.class || t == Short.class) {
                v = c.getShort(i);
            } else if (t == byte.class || t == Byte.class) {
                v = (byte) c.getInt(i);
            } else if (t == boolean.class || t == Boolean.class) {
                v = c.getInt(i) != 0;
            } else if (t == float.class || t == Float.class) {
                v = c.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(i);
            } else if (t == char.class || t == Character.class) {
                String s = c.getString(i);
                v = s.length() > 0 ? s.charAt(0) : '\0';
            } else if (t == byte[].class) {
                v = c.getBlob(i);
            } else if (Date.class.isAssignableFrom(t)) {
                v = t == java.sql.Date.class ? new java.sql.Date(c.getLong(i)) : new Date(c.getLong(i));
            } else {
                v = c.getString(i);
            }
            field.set(entity, v);
        }
    }

    public static class FinderCol {
        public final Table table;
        public final String valueColumn;
        public final String targetColumn;
        public final String descTargetColumn;
        public final Class<?> targetType;

        FinderCol(Table table, Field field, Finder finder) {
            this.table = table;
            this.valueColumn = finder.valueColumn();
            this.targetColumn = finder.targetColumn();
            this.descTargetColumn = finder.descTargetColumn();
            this.targetType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
    }
}

// Stand-in for the ActiveAndroid ORM library (not served by a registry): a small ORM over
// android.database.sqlite with only the members the app calls. Tables come from the @Table and
// @Column annotations of the models named in the manifest meta-data AA_MODELS; the database file
// is named by AA_DB_NAME.
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ActiveAndroid {
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /**
     * Opens (or creates) the database named by the meta-data AA_DB_NAME and creates the tables of
     * the comma-separated model classes in AA_MODELS.
     */
    public static synchronized void initialize(Context context) {
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // No meta-data: the defaults below apply.
        }
        String name = metaData == null ? null : metaData.getString("AA_DB_NAME");
        String models = metaData == null ? null : metaData.getString("AA_MODELS");
        // A second call here closes and reopens the database, whereas ActiveAndroid ignores calls
        // after the first.
        if (sDatabase != null) {
            sDatabase.close();
        }
        // AA_DB_VERSION is never read here, so no upgrade or migration scripts run, unlike
        // ActiveAndroid.
        sDatabase = context.openOrCreateDatabase(name == null ? "Application.db" : name,
                Context.MODE_PRIVATE, null);
        // Without AA_MODELS this stub creates no table at all, while ActiveAndroid scans the app's
        // classes for models.
        if (models == null) {
            return;
        }
        for (String model : models.split(",")) {
            try {
                createTable(Class.forName(model.trim()).asSubclass(Model.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("AA_MODELS names an unknown class: " + model, e);
            }
        }
    }

    /** Rows of the model's table matching {@code where} (null for all), in insertion order. */
    public static <T extends Model> ArrayList<T> query(Class<T> type, String where, Object[] args) {
        ArrayList<T> result = new ArrayList<T>();
        Cursor cursor = getDatabase().query(getTableName(type), null, where, toStrings(args),
                null, null, "Id");
        try {
            while (cursor.moveToNext()) {
                T model = type.getDeclaredConstructor().newInstance();
                model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : getColumnFields(type)) {
                    readColumn(cursor, field, model);
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + type.getName() + " from a row", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Deletes every row of the model's table. */
    public static void deleteAll(Class<? extends Model> type) {
        getDatabase().delete(getTableName(type), null, null);
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return sDatabase;
    }

    static String getTableName(Class<? extends Model> type) {
        return type.getAnnotation(Table.class).name();
    }

    /** The @Column fields of the model class and its superclasses, made accessible. */
    static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static void putColumn(ContentValues values, Field field, Object value) {
        String name = field.getAnnotation(Column.class).name();
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1L : 0L);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(name, ((Number) value).longValue());
        } else {
            // A field holding another Model is stored here by its toString, while ActiveAndroid
            // stores the related row's Id.
            values.put(name, value.toString());
        }
    }

    private static void readColumn(Cursor cursor, Field field, Object model)
            throws IllegalAccessException {
        int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
        Class<?> t = field.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                field.set(model, null);
            }
        } else if (t == int.class || t == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (t == double.class || t == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else {
            field.set(model, cursor.getString(index));
        }
    }

    private static void createTable(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(getTableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : getColumnFields(type)) {
            Class<?> t = field.getType();
            String sqlType = t == double.class || t == Double.class ? "REAL"
                    : t == String.class ? "TEXT" : "INTEGER";
            sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType);
        }
        getDatabase().execSQL(sql.append(')').toString());
    }

    private static String[] toStrings(Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }
}

/*
 * Stand-in for KJFrame's KJDB (outside library, not served by any registry), a working replacement of the
 * one query the app makes: rows of a class's table (named after the class, one TEXT column per field,
 * made on first use) matching a WHERE clause, its values bound to the clause's '?', read back into new
 * objects through reflection.
 */
package org.kymjs.kjframe;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class KJDB {

    private final SQLiteDatabase db;

    private KJDB(Context context) {
        db = new SQLiteOpenHelper(context.getApplicationContext(), "KJLibrary.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static KJDB create(Context context) {
        return new KJDB(context);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String... args) {
        List<Field> fields = columns(clazz);
        String table = clazz.getName().replace('.', '_');
        StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        for (int i = 0; i < fields.size(); i++) {
            ddl.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append(" TEXT");
        }
        db.execSQL(ddl.append(')').toString());
        List<T> result = new ArrayList<T>();
        Cursor c = db.rawQuery("SELECT * FROM " + table + " WHERE " + where, args);
        try {
            while (c.moveToNext()) {
                T row = clazz.newInstance();
                for (Field f : fields) {
                    int col = c.getColumnIndex(f.getName());
                    if (col >= 0 && !c.isNull(col)) {
                        f.set(row, value(f.getType(), c.getString(col)));
                    }
                }
                result.add(row);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return result;
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()
                        && (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t))) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Object value(Class<?> type, String s) {
        if (type == int.class || type == Integer.class) return Integer.valueOf(s);
        if (type == long.class || type == Long.class) return Long.valueOf(s);
        if (type == double.class || type == Double.class) return Double.valueOf(s);
        if (type == float.class || type == Float.class) return Float.valueOf(s);
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(s);
        return s;
    }
}

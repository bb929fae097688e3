package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for LitePal (not served): keeps each model class in a table of the app's own SQLite
 * database, named by assets/litepal.xml (dbname), one column per plain field, values always bound
 * as parameters. The app calls initialize(Context) once at start.
 */
public class LitePal {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        // The version is fixed at 1 and any version in litepal.xml is ignored, so tables are
        // created on first use and never altered, while LitePal upgrades its tables when that
        // version rises.
        helper = new SQLiteOpenHelper(app, dbName(app) + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static String dbName(Context context) {
        try (InputStream in = context.getAssets().open("litepal.xml"); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            Matcher m = Pattern.compile("<dbname\\s+value=\"([^\"]+)\"").matcher(s.hasNext() ? s.next() : "");
            if (m.find()) {
                return m.group(1);
            }
        } catch (Exception ignored) {
        }
        return "litepal";
    }

    /** Every row of the model's table, oldest first. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> result = new ArrayList<>();
        try (Cursor c = database(modelClass).query(table(modelClass), null, null, null, null, null, "id")) {
            List<Field> fields = fields(modelClass);
            while (c.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName().toLowerCase());
                    if (i >= 0 && !c.isNull(i)) {
                        read(model, f, c, i);
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * Deletes the rows matching conditions (a where clause with ? marks, then its values), or
     * every row when none are given; answers the number deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return database(modelClass).delete(table(modelClass), where, args);
    }

    /** Inserts the model as a new row and answers its id, or -1 (the work of LitePalSupport.save). */
    public static long insert(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                if (f.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                Object v = f.get(model);
                String column = f.getName().toLowerCase();
                if (v == null) {
                    values.putNull(column);
                } else if (v instanceof Boolean) {
                    values.put(column, (Boolean) v ? 1 : 0);
                } else if (v instanceof Number) {
                    if (v instanceof Double || v instanceof Float) {
                        values.put(column, ((Number) v).doubleValue());
                    } else {
                        values.put(column, ((Number) v).longValue());
                    }
                } else {
                    values.put(column, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return database(model.getClass()).insert(table(model.getClass()), null, values);
    }

    private static SQLiteDatabase database(Class<?> modelClass) {
        if (helper == null) {
            throw new IllegalStateException("LitePal is not initialized: call LitePal.initialize(context)");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            if (f.getName().equalsIgnoreCase("id")) {
                continue;
            }
            Class<?> t = f.getType();
            String type = t == String.class ? "TEXT" : t == double.class || t == float.class || t == Double.class || t == Float.class ? "REAL" : "INTEGER";
            sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(type);
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The plain fields the model declares (its own and its parents' below LitePalSupport); a field id is the row id. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                Class<?> t = f.getType();
                boolean plain = t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class;
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic() && plain) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static void read(Object model, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == String.class) {
            f.set(model, c.getString(i));
        } else if (t == int.class || t == Integer.class) {
            f.set(model, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(model, c.getLong(i));
        } else if (t == double.class || t == Double.class) {
            f.set(model, c.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            f.set(model, c.getFloat(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(model, c.getInt(i) != 0);
        }
    }
}

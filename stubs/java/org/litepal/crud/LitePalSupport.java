// Stand-in for LitePal (org.litepal, not served by Maven Central): the base of a model class.
// save() writes the object's fields as one row of the table named after its class (made on first
// use); a saved object is updated in place by the next save().
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = getClass().getSimpleName().toLowerCase();
        StringBuilder create = new StringBuilder("create table if not exists " + table
                + " (id integer primary key autoincrement");
        ContentValues values = new ContentValues();
        try {
            for (Field f : getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(this);
                Class<?> type = f.getType();
                String column = f.getName().toLowerCase();
                if (type == boolean.class || type == Boolean.class) {
                    create.append(", ").append(column).append(" integer");
                    values.put(column, value == null ? null : (Boolean) value ? 1 : 0);
                } else if (type == String.class || type.isPrimitive() || Number.class.isAssignableFrom(type)) {
                    create.append(", ").append(column).append(type == String.class ? " text"
                            : type == float.class || type == double.class || type == Float.class || type == Double.class ? " real" : " integer");
                    values.put(column, value == null ? null : String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        db.execSQL(create.append(")").toString());
        if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }
}

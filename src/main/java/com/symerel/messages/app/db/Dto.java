/*
 * Maps row classes to SQLite by reflection. columns gathers a class's @Column fields, and
 * toContentValues turns an object into ContentValues for an insert or update.
 * simpleQueryForDtoCollection runs a SELECT on the class's table and builds one object per row,
 * with valueOf converting each cell to its field's type. Booleans go out as 1 or 0 and come back
 * as true for any nonzero value.
 */
package com.symerel.messages.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the table named after the class: its @Column fields are the table's columns. Numbers
 * and flags are stored as INTEGER (a flag as 0 or 1), text as TEXT.
 */
public class Dto {
    /**
     * Kept at runtime because columns finds it through reflection; static fields carrying it are
     * skipped.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Column {
    }

    /**
     * Walks from the class up to, but not including, Dto, so inherited columns count too, with
     * subclass fields first. setAccessible lets private fields such as BlogReadInfo.blogId be read
     * and written.
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Dto.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The row's values, by column. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        try {
            // Keys are field names, so they must match the table's column names; a primitive field
            // is boxed by get and is never null here.
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    // Every Number is widened to long, so an Integer 7 is put as 7L.
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Reads "SELECT * FROM <table> <whereSuffix>" into rows of the given class (made with its
     * no-argument constructor), added to and returned in the given list; the suffix's "?" take the
     * values given after it.
     */
    public static <T> ArrayList<T> simpleQueryForDtoCollection(SQLiteOpenHelper helper, String whereSuffix, Class<T> type, ArrayList<T> rows,
                                                               String... values) {
        List<Field> fields = columns(type);
        // The table is the class's simple name, and whereSuffix is appended after a space. For
        // example, "WHERE groupId = ?" takes one value, and an empty suffix reads the whole table.
        // The cursor is closed by try-with-resources.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM " + type.getSimpleName() + " " + whereSuffix, values)) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A field with no such column in the result keeps the value its constructor
                    // gave it.
                    if (index >= 0) {
                        field.set(row, valueOf(cursor, index, field.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            // A missing no-argument constructor or a failed reflective set surfaces as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static Object valueOf(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            // A NULL cell gives null to a boxed field, but a primitive can't hold null, so it gets
            // false or 0 instead.
            return type.isPrimitive() ? (type == boolean.class ? (Object) false : (Object) 0) : null;
        } else if (type == Boolean.class || type == boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        } else if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        } else {
            return cursor.getString(index);
        }
    }
}

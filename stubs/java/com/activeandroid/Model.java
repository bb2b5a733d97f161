// Stand-in for the ActiveAndroid ORM library (not served by a registry): base class of the stored
// models; each row carries the hidden Id column.
package com.activeandroid;

import android.content.ContentValues;

import java.lang.reflect.Field;

/**
 * This stub has no getId() or delete(), both of which ActiveAndroid's Model offers.
 */
public abstract class Model {
    Long mId;

    public Model() {
    }

    /** Inserts the row, or updates it when it was saved or loaded before; returns its Id. */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.getColumnFields(getClass())) {
                ActiveAndroid.putColumn(values, field, field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.getTableName(getClass());
        if (mId == null) {
            long id = ActiveAndroid.getDatabase().insert(table, null, values);
            mId = id == -1 ? null : id;
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[] {mId.toString()});
        }
        return mId;
    }
}

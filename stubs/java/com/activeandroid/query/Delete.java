// Stand-in for the ActiveAndroid ORM library (not served by a registry): DELETE builder.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class Delete {
    private Class<? extends Model> mType;

    /**
     * Returns this builder itself, whereas ActiveAndroid's from returns a From.
     */
    public Delete from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    /** Deletes every row of the table. */
    public void execute() {
        ActiveAndroid.deleteAll(mType);
    }
}

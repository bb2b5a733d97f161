// Stand-in for the ActiveAndroid ORM library (not served by a registry): SELECT builder, values
// bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public final class Select {
    private Class<? extends Model> mType;
    private String mWhere;
    private Object[] mArgs;

    /**
     * Returns this builder itself; ActiveAndroid's from returns a From, which carries where and
     * execute.
     */
    public Select from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args;
        return this;
    }

    /** The matching rows as model instances (an ArrayList). */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) ActiveAndroid.query(mType, mWhere, mArgs);
    }
}

// Stand-in for the DBFlow 4 runtime, written for this app: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

public final class From<T> extends Where<T> {
    From(Select select, Class<T> table) {
        super(select, table);
    }
}

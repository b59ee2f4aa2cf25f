// Stand-in for the DBFlow 4 runtime, written for this app: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition that writes itself as SQL with "?" placeholders and adds its values to args. */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}

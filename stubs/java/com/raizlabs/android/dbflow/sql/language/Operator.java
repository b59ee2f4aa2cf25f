// Stand-in for the DBFlow 4 runtime, written for this app: only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

public final class Operator<T> implements SQLOperator {
    private final String column;
    private final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(QueryBuilder.quoteIfNeeded(column));
        // Here null gives IS NULL and other values bind as "?"; DBFlow writes values into the SQL
        // text, with null as =NULL.
        if (value == null) {
            sql.append(" IS NULL");
        } else {
            sql.append("=?");
            args.add(value);
        }
    }
}

// Stand-in for the DBFlow 4 runtime, written for this app: only the members the app calls.
// Databases are keyed by their holder class, named and versioned by its @Database; each model's adapter
// is the generated "<Model>_Table" class, found by name and given its database from @Table(database = ...).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    private FlowManager() {
    }

    public static void init(FlowConfig config) {
        init(config.context);
    }

    /** Starts over with this context: databases opened for an earlier one are closed. */
    public static synchronized void init(Context ctx) {
        for (DatabaseDefinition definition : databases.values()) {
            definition.close();
        }
        databases.clear();
        adapters.clear();
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(context) was not called");
        }
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            definition = new DatabaseDefinition(context, databaseClass);
            databases.put(databaseClass, definition);
        }
        return definition;
    }

    /**
     * The table is created outside this class's lock: a transaction on another thread holds the
     * database and may itself be waiting for an adapter.
     */
    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter;
        DatabaseDefinition definition;
        synchronized (FlowManager.class) {
            adapter = (ModelAdapter<T>) adapters.get(modelClass);
            if (adapter != null) {
                return adapter;
            }
            Table table = modelClass.getAnnotation(Table.class);
            if (table == null) {
                throw new IllegalArgumentException(modelClass + " is not a @Table");
            }
            definition = getDatabase(table.database());
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Table")
                        .getConstructor(DatabaseDefinition.class).newInstance(definition);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No generated table class for " + modelClass, e);
            }
        }
        // Each table is created when its adapter is first fetched, whereas DBFlow creates all of a
        // database's tables when the database is first created.
        definition.getWritableDatabase().execSQL(adapter.getCreationQuery());
        synchronized (FlowManager.class) {
            adapters.putIfAbsent(modelClass, adapter);
            return (ModelAdapter<T>) adapters.get(modelClass);
        }
    }
}

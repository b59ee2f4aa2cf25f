// Stand-in for the DBFlow 4 runtime, written for this app: only the members the app calls.
// execute() runs the work inside one SQLite transaction on a background thread, then posts
// success or error to the main looper.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Transaction {
    /**
     * One daemon thread serves every database here; DBFlow queues each transaction on its own
     * database's transaction manager.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private final Builder builder;

    private Transaction(Builder builder) {
        this.builder = builder;
    }

    public void execute() {
        QUEUE.execute(this::executeSync);
    }

    public void executeSync() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            DatabaseWrapper db = builder.database.getWritableDatabase();
            db.beginTransaction();
            try {
                builder.transaction.execute(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (builder.success != null) {
                main.post(() -> builder.success.onSuccess(this));
            }
        } catch (Throwable t) {
            // With no error callback the Throwable is rethrown as it is; DBFlow wraps it in a
            // RuntimeException.
            if (builder.error == null) {
                throw t;
            }
            main.post(() -> builder.error.onError(this, t));
        }
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition database;
        Success success;
        Error error;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}

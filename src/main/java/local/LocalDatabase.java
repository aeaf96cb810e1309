/*
 * Wraps an SQLite database as the local store. The constructor creates every table it needs if
 * absent, and query and execute pass SQL with bound arguments straight through. runTransaction
 * runs a Supplier between begin and end and commits only when the body returns normally. Per-user
 * mutation, overlay and index views are built on demand from an Account's uid.
 */
package local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.function.Supplier;

import auth.Account;
import functions.ValueConsumer;
import logging.Logger;

public class LocalDatabase {
    public final SQLiteDatabase db;
    public final RemoteDocuments documents;

    public LocalDatabase(SQLiteDatabase db) {
        this.db = db;
        // RemoteDocuments only keeps this reference, so creating it before the tables exist is
        // harmless; its queries run later.
        this.documents = new RemoteDocuments(this);
        // IF NOT EXISTS lets reopening an existing database keep its data.
        db.execSQL("CREATE TABLE IF NOT EXISTS remote_documents (path TEXT PRIMARY KEY, contents TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS mutation_queues (uid TEXT PRIMARY KEY)");
        // One row per document written by a batch; NULL contents is a delete.
        db.execSQL("CREATE TABLE IF NOT EXISTS mutations (uid TEXT, batch_id INTEGER, path TEXT, contents TEXT)");
        // The composite key lets OverlayStore's INSERT OR REPLACE keep one overlay per user and
        // path.
        db.execSQL("CREATE TABLE IF NOT EXISTS document_overlays (uid TEXT, path TEXT, contents TEXT, PRIMARY KEY (uid, path))");
        db.execSQL("CREATE TABLE IF NOT EXISTS index_entries (path TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS data_migrations (migration_name TEXT PRIMARY KEY)");
    }

    public Query query(String sql, String... args) {
        return new Query(sql, args);
    }

    public void execute(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    public <T> T runTransaction(String label, Supplier<T> body) {
        Logger.debug("LocalDatabase", "Starting transaction: %s", label);
        db.beginTransaction();
        try {
            T result = body.get();
            // This is skipped when body throws, so endTransaction in the finally block rolls back
            // and the exception propagates.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public MutationLog mutationsFor(Account user, IndexStore index) {
        // The index argument is not used here.
        return new SqlMutationLog(this, user.uid);
    }

    public IndexStore indexFor(Account user) {
        // Returns a new, stateless handle on every call.
        return new IndexStore();
    }

    public OverlayStore overlaysFor(Account user) {
        return new OverlayStore(this, user.uid);
    }

    public void shutdown() {
        db.close();
    }

    public class Query {
        final String sql;
        final String[] args;

        Query(String sql, String[] args) {
            this.sql = sql;
            this.args = args;
        }

        public Cursor cursor() {
            // The caller must close the returned cursor.
            return db.rawQuery(sql, args);
        }

        // Hands each row's cursor to the consumer.
        public void forEach(ValueConsumer consumer) {
            // try-with-resources closes the cursor even if the consumer throws.
            try (Cursor c = cursor()) {
                while (c.moveToNext()) {
                    consumer.accept(c);
                }
            }
        }
    }
}

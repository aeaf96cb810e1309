/*
 * Keeps the local database it was created for.
 */
package local;

public class MigrationRunner {
    public final LocalDatabase database;

    public MigrationRunner(LocalDatabase database) {
        this.database = database;
    }
}

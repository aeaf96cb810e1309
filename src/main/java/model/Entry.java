/*
 * Holds a string key and hashes by that key alone; a null key makes hashCode throw.
 */
package model;

public class Entry {
    public final String key;

    public Entry(String key) {
        this.key = key;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}

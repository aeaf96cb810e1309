/*
 * The four lifecycle states BaseStream moves through; all but Initial count as started.
 */
package network;

public enum StreamState { Initial, Starting, Open, Backoff }

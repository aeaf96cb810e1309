/*
 * Lists the known connection states; there is no online value.
 */
package core;

public enum ConnectionState { UNKNOWN, OFFLINE }

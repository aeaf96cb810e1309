/*
 * Declares no state, so two instances are told apart only by identity.
 */
package model;

public class ChangeEvent {
}

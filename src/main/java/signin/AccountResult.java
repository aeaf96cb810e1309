/*
 * Empty sign-in result type with no fields.
 */
package signin;

public class AccountResult {
}

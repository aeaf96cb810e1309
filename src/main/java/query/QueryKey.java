/*
 * Identifies a query by its path; record equality makes equal paths the same map key.
 */
package query;

public record QueryKey(String path) {
}

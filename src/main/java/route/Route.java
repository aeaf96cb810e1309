/*
 * Empty class; instances carry no state, so only identity tells them apart.
 */
package route;

public class Route {
}

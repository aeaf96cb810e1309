/*
 * Holds two nodes in order, fixed at construction.
 */
package graph;

public class NodePair {
    public final Node first;
    public final Node second;

    public NodePair(Node first, Node second) {
        this.first = first;
        this.second = second;
    }
}

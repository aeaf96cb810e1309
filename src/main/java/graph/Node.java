/*
 * A graph node whose outgoing edges are a mutable list of nodes.
 */
package graph;

import java.util.ArrayList;
import java.util.List;

public class Node {
    public final List<Node> edges = new ArrayList<>();
}

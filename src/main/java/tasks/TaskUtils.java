/*
 * Small helpers: the main-thread executor from Play services tasks, insertion of an edge into a
 * node's edge list, and lookup of an item by a function's index. Both the insertion and the lookup
 * return an IndexedResult of position and value.
 */
package tasks;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.List;
import java.util.concurrent.Executor;

import graph.Node;
import graph.NodePair;
import indexing.IndexedFunction;
import indexing.IndexedSource;
import results.IndexedResult;

public final class TaskUtils {
    public static Executor executor() {
        return TaskExecutors.MAIN_THREAD;
    }

    // Adds an edge first -> second at the given position (at the end when null); answers where it went.
    public static IndexedResult combine(NodePair pair, Integer index) {
        List<Node> edges = pair.first.edges;
        // A null index appends. Example: edges [x, y] with index 1 become [x, second, y] and
        // answer (1, second); an index above the list's size throws IndexOutOfBoundsException.
        int at = index == null ? edges.size() : index;
        edges.add(at, pair.second);
        return new IndexedResult(at, pair.second);
    }

    public static IndexedResult withIndex(IndexedSource source, IndexedFunction f) {
        return new IndexedResult(f.index, source.items.get(f.index));
    }
}

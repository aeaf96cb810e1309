package inject;

// A provided value; the caller hands it in.
public interface ValueProvider {
}

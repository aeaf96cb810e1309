package events;

// A listener that the caller registers.
public interface Listener {
}

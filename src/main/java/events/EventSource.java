package events;

// A source of events that the caller hands in.
public interface EventSource {
}

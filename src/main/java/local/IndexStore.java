package local;

// A user's index handle; the overlay rebuild takes it but reads nothing from it.
public class IndexStore {
}

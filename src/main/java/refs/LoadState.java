package refs;

/**
 * A mutable flag that a listener can change: whether the first page has loaded.
 */
public final class LoadState {
    public boolean loaded;
}

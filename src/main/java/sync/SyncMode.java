package sync;

/** How much a fetch brings: all, with the loading indicator. */
public enum SyncMode {
    ALL
}

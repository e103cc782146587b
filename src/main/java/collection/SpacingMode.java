package collection;

/** How a grid spaces its cells. */
public enum SpacingMode {
    DEFAULT
}

package flavor;

/**
 * The build's flavor, as the tab bar switches on it: 1, the only flavor.
 */
public final class FlavorSwitchMap {
    public static final int[] ordinals = {1};

    private FlavorSwitchMap() {
    }
}

package util;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fa.FanclubContentHost;
import loader.FanletterLoadJob;

/**
 * Pushes as the app's screens receive them.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A "PUSH_CONTENT" broadcast of the push type, with the push's values for the keys given. */
    public static Intent createPushIntent(Map<String, String> data, String pushType, List<String> keys) {
        Intent intent = new Intent("PUSH_CONTENT");
        intent.putExtra("PUSH_TYPE", pushType);
        for (String key : keys) {
            intent.putExtra(key, data.get(key));
        }
        return intent;
    }

    public static List<String> asList(String[] values) {
        return Arrays.asList(values);
    }

    /** The groups whose letter tickets are being fetched for the host's screens now. */
    public static Set<String> asSet(FanclubContentHost host) {
        return FanletterLoadJob.loading;
    }
}

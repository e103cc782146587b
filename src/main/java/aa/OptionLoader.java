package aa;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of an array resource: each one's key is its position, its label the item.
 */
public final class OptionLoader {
    private OptionLoader() {
    }

    public static List<Pair<String, String>> load(Context context, int arrayResId) {
        String[] labels = context.getResources().getStringArray(arrayResId);
        List<Pair<String, String>> options = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            options.add(new Pair<>(String.valueOf(i), labels[i]));
        }
        return options;
    }

    /** The label of the option with that key, or "" for none. */
    public static String labelOf(Context context, int arrayResId, String key) {
        for (Pair<String, String> option : load(context, arrayResId)) {
            if (option.first.equals(key)) {
                return option.second;
            }
        }
        return "";
    }
}

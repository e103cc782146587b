package da;

import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's languages.
 */
public final class LanguageUtils {
    private LanguageUtils() {
    }

    /** The device's language: "ja", "en", ... */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The device's languages in its order, as tags: "ja", "zh-TW", ... */
    public static List<String> getLanguages() {
        LocaleList locales = LocaleList.getDefault();
        List<String> languages = new ArrayList<>();
        for (int i = 0; i < locales.size(); i++) {
            languages.add(locales.get(i).toLanguageTag());
        }
        return languages;
    }
}

/*
 * The entry point for the remote layer. It builds services and supplies a default source for the
 * Accept-Language value.
 */
package com.symerel.messages.remote;

import android.os.Build;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

import java.util.Locale;

public final class Library {
    public static final Library INSTANCE = new Library();

    private Library() {
    }

    /**
     * Each call builds a new internal Service from the given settings; nothing is cached or shared
     * between calls.
     */
    public final Service create(String baseUrl, String talkApplicationId, String talkApiVersion, AcceptLanguage acceptLanguage) {
        return new com.symerel.messages.remote.internal.Service(baseUrl, talkApplicationId, talkApiVersion, acceptLanguage);
    }

    public interface AcceptLanguage {
        String get();

        /**
         * Exposes the companion's singleton so callers can reach getDefault through the interface.
         */
        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            public static final Companion INSTANCE = new Companion();

            private static final AcceptLanguage DEFAULT = new AcceptLanguage() {
                @Override
                public String get() {
                    // The locale is read on every call, so a later locale change shows up. API 24
                    // and above send the whole device locale list; older versions send only the
                    // default locale. The result is comma-separated language tags, such as
                    // "en-US,ja-JP".
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                            LocaleListCompat.wrap(LocaleList.getDefault()).toLanguageTags() :
                            LocaleListCompat.create(Locale.getDefault()).toLanguageTags();
                }
            };

            private Companion() {}

            public final AcceptLanguage getDefault() {
                return DEFAULT;
            }
        }
    }
}

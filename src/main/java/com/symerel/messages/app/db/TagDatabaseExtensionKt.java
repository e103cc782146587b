/*
 * Finds a display color for a group. It collects every stored tag whose uuid belongs to the group,
 * keeps the one with the highest priority, and parses the "color" entry of that tag's meta map.
 */
package com.symerel.messages.app.db;

import android.graphics.Color;

import kotlin.jvm.internal.Intrinsics;

import com.symerel.messages.remote.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class TagDatabaseExtensionKt {

    /**
     * Color from the meta of the group's highest-priority tag, or null.
     */
    public static final Integer getPrimaryColor(TagDatabase database, String groupId) {
        Intrinsics.checkNotNullParameter(database, "<this>");
        Intrinsics.checkNotNullParameter(groupId, "groupId");

        final Collection<String> uuids = database.uuidSetOfGroup(groupId);
        Iterable all = database.getAll();

        Collection matched = new ArrayList();
        for (Object element : all) {
            Tag it = (Tag) element;
            if (uuids.contains(it.getUuid())) {
                matched.add(element);
            }
        }

        // highest priority wins; on ties the first tag is kept
        Iterator iterator = matched.iterator();
        Object best;
        // No matching tags leaves best null, which makes the method return null.
        if (!iterator.hasNext()) {
            best = null;
        } else {
            best = iterator.next();
            if (iterator.hasNext()) {
                int maxPriority = ((Tag) best).getPriority();
                do {
                    Object next = iterator.next();
                    int priority = ((Tag) next).getPriority();
                    // Strict comparison: for priorities 2, 5, 5 the first 5 stays selected.
                    if (maxPriority < priority) {
                        best = next;
                        maxPriority = priority;
                    }
                } while (iterator.hasNext());
            }
        }

        Tag tag = (Tag) best;
        Integer color = null;
        if (tag != null) {
            Map<String, Object> meta = tag.getMeta();
            if (meta != null) {
                Object value = meta.get("color");
                if (value != null) {
                    // The value is cast to String and parsed by Color.parseColor, which accepts
                    // forms like "#RRGGBB" and throws IllegalArgumentException for text it cannot
                    // read; a non-String value fails on the cast.
                    color = Color.parseColor((String) value);
                }
            }
        }
        return color;
    }
}

package com.symerel.messages.app.util;

import com.symerel.messages.app.R;

/**
 * The news list's tabs: the official news and the fan club's, each a news of the news service.
 */
public enum NewsCategory {
    Official("official", R.string.news_category_official),
    FanClub("fan-club", R.string.news_category_fan_club);

    public final String newsUuid;
    public final int titleRes;

    NewsCategory(String newsUuid, int titleRes) {
        this.newsUuid = newsUuid;
        this.titleRes = titleRes;
    }
}

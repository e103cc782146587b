package newslist;

import newsdata.NewsData;

/**
 * What the news list asks of its screen.
 */
public final class NewsListContract {
    private NewsListContract() {
    }

    public interface NewsItemListener {
        void setInputLocked(Boolean locked);

        void showLoading(boolean loading);

        void onNewsClick(NewsData newsData);
    }
}

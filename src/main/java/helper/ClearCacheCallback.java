package helper;

import com.symerel.messages.app.activity.BaseActivity2;

/**
 * The cache is deleted: the loading indicator goes.
 */
public class ClearCacheCallback implements Runnable {
    private final BaseActivity2 activity;

    public ClearCacheCallback(BaseActivity2 activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setLoading("default", false);
    }
}

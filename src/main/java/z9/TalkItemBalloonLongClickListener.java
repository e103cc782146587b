package z9;

import android.Manifest;
import android.view.View;
import android.webkit.WebView;

import com.symerel.messages.app.activity.ActivityWeb;
import com.symerel.messages.app.view.talk.TalkItemReceived;

/**
 * A long press on a web page's image or link downloads it, once the storage permission is
 * granted (request 3); on a talk's seal, it asks to open all the unread talks.
 */
public class TalkItemBalloonLongClickListener implements View.OnLongClickListener {
    private final ActivityWeb activity;
    private TalkItemReceived.BalloonTalkItemReceived item;

    public TalkItemBalloonLongClickListener(ActivityWeb activity) {
        this.activity = activity;
    }

    public TalkItemBalloonLongClickListener(TalkItemReceived.BalloonTalkItemReceived item) {
        this((ActivityWeb) null);
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        if (item != null) {
            return item.stateListener != null && item.stateListener.onOpenAllUnreadsRequest(item.talk);
        }
        WebView.HitTestResult hit = activity.webView.getHitTestResult();
        int type = hit.getType();
        if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                && type != WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            return false;
        }
        activity.pendingDownloadUrl = hit.getExtra();
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        return true;
    }
}

package j4;

import android.app.Activity;
import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.symerel.messages.app.activity.ActivityPersonBlogList;
import com.symerel.messages.app.activity.ActivityQRCodeReader;
import com.symerel.messages.app.view.AnimationFanletterReadView;
import com.symerel.messages.app.view.talk.TalkItemUserFanletter;

import fanletter.FanletterAnimationHost;

/**
 * Pull to refresh on a member's posts: the list starts again from the newest. For a talk's letter
 * row: the listener of its read animation. For the QR code reader: a code read goes back to the
 * chatbot (extra QR_CODE) and the reader closes.
 */
public class FanletterReadAnimationListener implements SwipeRefreshLayout.OnRefreshListener, AnimationFanletterReadView.AnimationListener,
        FanletterAnimationHost, BarcodeCallback {
    private final ActivityPersonBlogList activity;
    private final TalkItemUserFanletter item;
    private ActivityQRCodeReader reader;

    public FanletterReadAnimationListener(ActivityPersonBlogList activity) {
        this.activity = activity;
        this.item = null;
    }

    public FanletterReadAnimationListener(TalkItemUserFanletter item) {
        this.activity = null;
        this.item = item;
    }

    /** The letter's read animation played once: its row shows it read from now on. */
    @Override
    public void onAnimationFinished() {
        item.currentTalk.readAnimationPlayed = true;
    }

    @Override
    public void onRefresh() {
        activity.blogs.clear();
        activity.reachedEnd = false;
        long time = activity.adjustTime(System.currentTimeMillis(), "old");
        activity.loadBlogs(activity.memberInfo.memberId, ActivityPersonBlogList.formatTimestamp(time), "old");
    }

    public FanletterReadAnimationListener(ActivityQRCodeReader reader) {
        this((ActivityPersonBlogList) null);
        this.reader = reader;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        reader.setResult(Activity.RESULT_OK, new Intent().putExtra("QR_CODE", result.getText()));
        reader.closeScreen();
    }
}

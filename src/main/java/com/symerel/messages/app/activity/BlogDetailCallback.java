/*
 * Base-activity callback for the blog detail screen: only completion acts, opening the group list
 * with false and null, while the other two hooks do nothing.
 */
package com.symerel.messages.app.activity;

public class BlogDetailCallback implements BaseActivity2.BaseActivityCallback {

    public final ActivityBlogDetail activity;

    public BlogDetailCallback(ActivityBlogDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onBeforeLoad() {
    }

    @Override
    public void onComplete() {
        ActivityGroupList.launchGroupList(activity, false, null);
    }

    @Override
    public void onCancel() {
    }
}

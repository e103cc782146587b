package com.symerel.messages.app.activity

import android.content.Intent
import androidx.lifecycle.Observer
import paging.MediaBoundaryCallback

/** Older media came from the server: the viewer shows them and hands the talk screen the new continuation. */
class MediaLoadStateObserver(private val activity: ActivityMediaView, private val index: Int) : Observer<MediaBoundaryCallback.LoadState> {
    override fun onChanged(value: MediaBoundaryCallback.LoadState) {
        if (value != MediaBoundaryCallback.LoadState.LOADED) return
        activity.continuation = activity.contentLoader.continuation.value
        activity.setResult(BaseActivity2.RESULT_CANCELED, Intent().putExtra("CONTINUATION", activity.continuation))
        activity.viewModel.reload()
    }
}

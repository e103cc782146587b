/*
 * Shows a swipeable pager of either photos or movies from one group, opening on the medium whose
 * id comes in the Intent. onCreate builds everything in a fixed order: it restores the
 * continuation and returns it as a canceled result. It then starts a MediaBoundaryCallback for the
 * group, obtains MediaViewModel and installs a photo or movie adapter that observes the view
 * model's media and is handed fetchOlderItems. adapterDataObserver keeps the pager on the same
 * item as the adapter's list changes around it, and currentPosition follows page selection.
 */
package com.symerel.messages.app.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.symerel.messages.app.common.ScreenUtils
import media.MediaDataSource
import paging.MediaBoundaryCallback
import com.symerel.messages.app.view.media.MediaPagerAdapter
import com.symerel.messages.app.view.media.MediaPagerAdapter.MovieAdapter
import com.symerel.messages.app.view.media.MediaPagerAdapter.PhotoAdapter
import com.symerel.messages.app.view.media.MediaViewModel
import com.symerel.messages.app.R
import com.symerel.messages.app.databinding.ActivityMediaViewBinding
import java.util.Objects
import z9.MediaViewerAttachListener
import z9.DialogUtils
import kotlin.math.max

class ActivityMediaView : BaseActivity() {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    lateinit var viewModel: MediaViewModel
    lateinit var binding: ActivityMediaViewBinding

    var continuation: String? = null
    lateinit var contentLoader: MediaBoundaryCallback

    /**
     * Moves the pager so the item on screen stays selected when the adapter inserts, moves or
     * removes rows; it uses binding, which onCreate sets before registering this observer.
     */
    val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val currentPosition = binding.viewPager.currentItem
            if (currentPosition >= positionStart) {
                // Items added at or before the current page push it back by itemCount, e.g. page 3
                // with 2 items inserted at 1 becomes page 5.
                val newPosition = currentPosition + itemCount
                binding.viewPager.setCurrentItem(newPosition, /*smoothScroll=*/false)
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            // Only single-item moves are handled; any larger move throws.
            if (itemCount != 1) {
                throw UnsupportedOperationException()
            }
            val currentPosition = binding.viewPager.currentItem
            if (currentPosition == fromPosition) {
                binding.viewPager.setCurrentItem(toPosition, /*smoothScroll=*/false)
            }
            else if (currentPosition > fromPosition) {
                // An item moved from before the page to at or after it shifts the page down by
                // one; if it lands before the page again, the index is unchanged.
                if (currentPosition > toPosition) {
                    return
                }
                binding.viewPager.setCurrentItem(currentPosition - 1, /*smoothScroll=*/false)
            }
            else {
                // Mirror case: an item from after the page moved to at or before it shifts the
                // page up by one.
                if (currentPosition < toPosition) {
                    return
                }
                binding.viewPager.setCurrentItem(currentPosition + 1, /*smoothScroll=*/false)
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            val currentPosition = binding.viewPager.currentItem
            if (currentPosition >= positionStart) {
                // If the current page itself was removed, the pager lands on positionStart, the
                // row that now follows the gap; e.g. page 4 with 2 items removed from 3 gives
                // max(2, 3) = 3, while page 6 gives 4.
                val newPosition = max(currentPosition - itemCount, positionStart)
                binding.viewPager.setCurrentItem(newPosition, /*smoothScroll=*/false)
            }
        }
    }

    /**
     * Index of the selected page, starting at DEFAULT_POSITION and updated by the page change
     * callback in onCreate.
     */
    val currentPosition = MutableLiveData(DEFAULT_POSITION)

    val groupId: String
        get() {
            // Read from the Intent on every access; a missing extra throws NullPointerException
            // with this message.
            return Objects.requireNonNull<String>(
                intent.getStringExtra("GroupId"),
                "Group id should be specified in Intent"
            )
        }

    val mediumId: String
        get() {
            return Objects.requireNonNull<String>(
                intent.getStringExtra("MediumId"),
                "Medium id should be specified in Intent"
            )
        }

    /**
     * Read from the Intent on each access; a missing or non-MediaType extra makes the cast throw.
     */
    val mediaType: MediaDataSource.MediaType
        get() = intent.getSerializableExtra("Type") as MediaDataSource.MediaType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_media_view)
        binding = ActivityMediaViewBinding(this)

        initViews(savedInstanceState)
        if (mediaType == MediaDataSource.MediaType.MOVIE) {
            ScreenUtils.enable(this)
        }
        DialogUtils.applyScreenSettings(this)

        // A value saved in onSaveInstanceState takes precedence over the launch extra, so a
        // recreated activity keeps its continuation.
        continuation = savedInstanceState?.getString("CONTINUATION")
                       ?: intent.getStringExtra("CONTINUATION")
        // The result is set up front as canceled but carrying the continuation, so the caller
        // receives it even when the user just backs out.
        val data = Intent()
            data.putExtra("CONTINUATION", continuation)
        setResult(RESULT_CANCELED, data)


        // The boundary callback pages this group from the continuation; its loadState is observed
        // for the activity's lifetime.
        contentLoader = MediaBoundaryCallback(this, groupId, continuation ).apply {
            this.loadState.observe(
                this@ActivityMediaView,
                MediaLoadStateObserver(this@ActivityMediaView, 0)
            )
        }

        viewModel = ViewModelProvider(viewModelStore, MediaViewModel.Factory(this))
            .get(MediaViewModel::class.java)

        binding.viewPager.let { pager ->
            // The adapter is chosen by the position of the media type in its enum
            val factory: (FragmentActivity, List<String>, () -> Unit) -> MediaPagerAdapter =
                when (mediaType.ordinal) {
                    0 -> ::PhotoAdapter
                    1 -> ::MovieAdapter
                    else -> throw UnsupportedOperationException()
                }
            (factory(
                this@ActivityMediaView, listOf(mediumId), viewModel::fetchOlderItems
            )).also {
                // The data observer is registered before the adapter receives any data, so items
                // later inserted ahead of the first medium do not push it off screen.
                it.registerAdapterDataObserver(adapterDataObserver)
                // The adapter itself is the Observer of the view model's media.
                viewModel.media.observe(this, it)
                pager.adapter = it
            }
        }

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition.value = position
            }
        })

        supportFragmentManager.addFragmentOnAttachListener(MediaViewerAttachListener(this))

    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaType == MediaDataSource.MediaType.MOVIE) {
            ScreenUtils.disable(this)
        }
        // Unregisters the same observer instance that onCreate registered.
        binding.viewPager.adapter?.unregisterAdapterDataObserver(adapterDataObserver)
    }

    override fun onResume() {
        super.onResume()
        // Enabled again on every resume, not only at creation.
        if (mediaType == MediaDataSource.MediaType.MOVIE) {
            ScreenUtils.enable(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored so onCreate prefers it over the Intent extra after recreation.
        outState.putString("CONTINUATION", continuation)
    }
}

/*
 * Feeds a ViewPager2 with one fragment per talk id, and each subclass decides which fragment shows
 * the medium. Page ids come from the talk ids' hash codes, so a page keeps its fragment while the
 * list shifts around it. The adapter is also the LiveData observer: each new list replaces the
 * held one, and DiffUtil turns the change into insert, remove and move notices. Building the page
 * at position 0 calls onOldest.
 */
package com.symerel.messages.app.view.media

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import ia.MediaFragment
import ia.MovieFragment
import va.TalkItemMedia

/**
 * The viewer's pages, one medium (a talk id) each; showing the oldest asks for older ones. The
 * pages follow the media as they change.
 */
abstract class MediaPagerAdapter(activity: FragmentActivity, ids: List<String>, private val onOldest: () -> Unit) :
    FragmentStateAdapter(activity), Observer<List<String>> {
    private var ids = ids

    abstract fun fragmentOf(media: TalkItemMedia): Fragment

    override fun getItemCount() = ids.size

    override fun getItemId(position: Int) = ids[position].hashCode().toLong()

    /**
     * This must agree with getItemId, because FragmentStateAdapter asks containsItem whether a
     * saved fragment's id still belongs to the list.
     */
    override fun containsItem(itemId: Long) = ids.any { it.hashCode().toLong() == itemId }

    override fun createFragment(position: Int): Fragment {
        if (position == 0) onOldest()
        return fragmentOf(TalkItemMedia(true, ids[position], null, null, null))
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onChanged(value: List<String>) {
        val old = ids
        // The list is swapped before the diff is dispatched, so the notices already see the new
        // count.
        ids = value
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = value.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == value[newPosition]
            // Contents always count as equal, so a page whose id stays gets no change notice and
            // is not rebuilt.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = true
        }).dispatchUpdatesTo(this)
    }

    class PhotoAdapter(activity: FragmentActivity, ids: List<String>, onOldest: () -> Unit) : MediaPagerAdapter(activity, ids, onOldest) {
        override fun fragmentOf(media: TalkItemMedia) = MediaFragment().apply { arguments = Bundle().apply { putSerializable("talkItem", media) } }
    }

    class MovieAdapter(activity: FragmentActivity, ids: List<String>, onOldest: () -> Unit) : MediaPagerAdapter(activity, ids, onOldest) {
        override fun fragmentOf(media: TalkItemMedia) = MovieFragment().apply { arguments = Bundle().apply { putSerializable("talkId", media) } }
    }
}

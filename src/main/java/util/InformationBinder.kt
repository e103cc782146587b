/*
 * Fills an announcement's views and wires its taps to a screen-supplied Callback, and issues the
 * gift and springboard requests whose outcomes come back through that same Callback; bind itself
 * makes no server call, since its buttons only report the tap.
 */
package util

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.symerel.messages.app.R
import com.symerel.messages.app.activity.BaseActivity2
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.app.view.ThumbnailLayout
import com.symerel.messages.remote.Springboard
import model.AnnouncementItem
import tasks.ApiCallback

/**
 * One announcement on its screen: date, title, picture, text with its links, the gift button (a
 * promotion to get) and the springboard button (a presale's page); and the requests behind them.
 */
object InformationBinder {
    /** What the announcement's screen does with the taps and the answers. */
    interface Callback {
        fun onGiftRequested(info: AnnouncementItem)

        fun onLinkClicked(url: String)

        /**
         * In this file statusCode is always passed as 0, and pointId is the announcement id that
         * was requested.
         */
        fun onSpringboardResult(success: Boolean, pointId: Long, springboard: Springboard?, message: String?, statusCode: Int)

        fun onSpringboardRequested(information: AnnouncementItem)

        fun onGiftResult(success: Boolean, url: String?, message: String?, statusCode: Int)
    }

    @JvmStatic
    fun bind(activity: Activity, info: AnnouncementItem, date: TextView, title: TextView, image: ThumbnailLayout, imageLayout: RelativeLayout,
             message: TextView, giftButton: Button, springboardButton: Button, callback: Callback) {
        date.text = DateFormat.format(activity.getString(R.string.format_information_list_date), info.date)
        title.text = info.title
        // Without a picture the whole image layout is hidden, not just the thumbnail.
        if (info.image != null) image.setInformationPicture(info.id.toString(), info.image, null) else imageLayout.visibility = View.GONE
        val text = SpannableString(info.text)
        Linkify.addLinks(text, Linkify.WEB_URLS)
        // Each URL span Linkify added is swapped for a ClickableSpan over the same range, so a tap
        // hands the address to the callback instead of URLSpan opening it; getSpans returns an
        // array, so removing spans during the loop does not disturb it.
        for (link in text.getSpans(0, text.length, URLSpan::class.java)) {
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = callback.onLinkClicked(link.url)
            }, text.getSpanStart(link), text.getSpanEnd(link), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.removeSpan(link)
        }
        message.text = text
        // Without LinkMovementMethod the TextView does not deliver taps to the clickable spans.
        message.movementMethod = LinkMovementMethod.getInstance()
        // giftState 0 hides the button, 1 shows it enabled, and any other value shows it disabled.
        giftButton.visibility = if (info.giftState == 0) View.GONE else View.VISIBLE
        giftButton.isEnabled = info.giftState == 1
        giftButton.setOnClickListener { callback.onGiftRequested(info) }
        springboardButton.visibility = if (info.presale) View.VISIBLE else View.GONE
        springboardButton.text = info.buttonLabel ?: activity.getString(R.string.information_open_springboard)
        springboardButton.setOnClickListener { callback.onSpringboardRequested(info) }
    }

    /** Gets the gift of the promotion code; a gift got can't be got again here. */
    @JvmStatic
    fun requestGift(activity: BaseActivity2, giftId: String?, callback: Callback) {
        // The "default" loading indicator stays on until either callback turns it off.
        activity.setLoading("default", true)
        ApiClient.call(activity, object : ApiCallback {
            override fun onSuccess(result: Any?) {
                activity.setLoading("default", false)
                // After a successful claim the screen's gift button is disabled by its id; the !!
                // throws if the activity's layout has no such view.
                activity.findViewById<View>(R.id.get_gift_button)!!.isEnabled = false
                callback.onGiftResult(true, null, null, 0)
            }

            override fun onError(errorCode: String?) {
                activity.setLoading("default", false)
                // The error code travels as the message argument.
                callback.onGiftResult(false, null, errorCode, 0)
            }
        }) { app, service -> service.claimPromotion(app.getAuthorization(), giftId!!) }
    }

    /** Reads the announcement's springboard: a page's address and its token. */
    @JvmStatic
    fun requestSpringboard(activity: Activity, id: Long, callback: Callback) =
        ApiClient.call(activity, object : ApiCallback {
            // The result must be a Springboard, or the cast throws; unlike requestGift, this
            // request shows no loading indicator.
            override fun onSuccess(result: Any?) = callback.onSpringboardResult(true, id, result as Springboard, null, 0)

            override fun onError(errorCode: String?) = callback.onSpringboardResult(false, id, null, errorCode, 0)
        }) { app, service -> service.getSpringboard(app.getAuthorization(), id) }
}

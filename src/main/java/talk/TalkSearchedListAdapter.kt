/*
 * Paged adapter that shows each search hit as one TextView: the sender name and date, then the
 * formatted text with the search word highlighted in yellow. Tapping a row passes its Talk to the
 * listener. Rows are matched by talk id, and their contents are compared by text.
 */
package talk

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import da.TalkTextUtils
import ja.Talk
import java.text.SimpleDateFormat
import java.util.Locale

/** The search's hits: sender, date and text with the word marked; a tap opens the hit. */
class TalkSearchedListAdapter(
    private val context: Context,
    private val groupId: String?,
    var searchWord: String?,
    private val listener: (Talk) -> Unit,
    val reload: (() -> Unit) -> Unit,
) : PagedListAdapter<Talk, RecyclerView.ViewHolder>(DIFF) {

    /**
     * Made public so callers can read the Talk at a position. It is null while the page that holds
     * it is not loaded.
     */
    public override fun getItem(position: Int): Talk? = super.getItem(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = TextView(parent.context)
        // 12 dp of padding turned into pixels, so at density 2 it is 24 px.
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        row.setPadding(padding, padding, padding, padding)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as TextView
        // Placeholder rows whose item has not loaded are left unbound.
        val talk = getItem(position) ?: return
        // The head line ends with a newline, so the message text starts on its own line.
        val head = TalkTextUtils.getTalentName(context, talk.talentId) + "  " + SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(talk.date) + "\n"
        val text = SpannableString(head + TalkTextUtils.formatText(context, talk.text))
        // searchWord is mutable, so a new word shows only in rows bound after it changes.
        searchWord?.let { TalkTextUtils.highlight(text, it, Color.YELLOW) }
        row.text = text
        row.setOnClickListener { listener(talk) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Talk>() {
            override fun areItemsTheSame(oldItem: Talk, newItem: Talk) = oldItem.talkId == newItem.talkId

            // Only the text is compared, so a hit whose other fields change is not rebound.
            override fun areContentsTheSame(oldItem: Talk, newItem: Talk) = oldItem.info.text == newItem.info.text
        }
    }
}

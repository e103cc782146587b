package ja

import com.symerel.messages.app.db.dto.GroupInfo

/** The talk screen's group as last read, and whether its talk goes on (else it is a former one). */
class TalkState(@JvmField val talk: GroupInfo) {
    fun isActive(): Boolean = !talk.isStatusEnd
}

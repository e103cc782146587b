/*
 * Shows a chatbot conversation for the group named by the "GROUP_ID" intent extra. setUpViews
 * requests the scenario URL, wires the text, QR and scroll buttons, and builds a TalkListAdapter
 * whose callbacks handle media playback, photo, video and web-link opening, and sender taps. A
 * lazily created ChatBotViewModel feeds talks, scenarios and loading state to observers, and
 * onResume starts a background refresh. The list position for each group is written to preferences
 * in onDestroy and read back in onCreate after setUpViews. After disableButtons, touches and back
 * presses are ignored until enableButtons runs.
 */
package com.symerel.messages.app.activity

import apisupport.ActivityDialogs
import ba.ScenarioRequestHandler
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import base.ChatBotClickListener
import base.ChatBotDelayedTask
import base.ChatBotObserver
import base.ChatBotResultCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.app.chatbot.ChatBotContentType
import com.symerel.messages.app.chatbot.ChatbotTalkHistory
import com.symerel.messages.app.common.AnalyticsEvents
import com.symerel.messages.app.common.MediaPlaybackTracker
import com.symerel.messages.app.common.SubscriptionDialogs
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.dto.GroupInfo
import com.symerel.messages.app.db.getSenderTalentPaymentGroupInfo
import com.symerel.messages.app.db.getTalentInfo
import com.symerel.messages.app.view.talk.TalkItemBase
import com.symerel.messages.app.view.talk.TalkListAdapter
import com.symerel.messages.app.view.talk.TalkListPriority
import com.symerel.messages.app.view.talk.TalkLoadingItem
import com.symerel.messages.app.view.talk.TalkMediaItem
import com.symerel.messages.remote.ChatbotScenarioURL
import com.symerel.messages.remote.ConsecutiveSubscriptionDay
import ha.AlertDialogs
import ha.TalkSubscriptionDialog
import a6.LinkParams
import util.AppExecutors
import ka.ScrollStateUtils
import java.util.Date
import com.symerel.messages.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ja.Talk
import storage.ChatbotTalkHistoryStore
import tasks.ApiCallback
import tasks.RefreshTask
import ui.BaseActivity
import va.ChatBotViewModel
import va.RestorePositionScroller
import va.SavedPosition
import va.ScrollDownButtonListener
import va.TalkItemMedia
import va.TalkListSubscription
import va.TopScroller
import va.UnreadButtonHelper
import z9.TalkMediaCallback
import z9.TalkMediaPlayCallback

/**
 * Most view fields are lateinit and assigned in setUpViews, which can return early for an unknown
 * group, so onCreate and onDestroy check for that before touching them.
 */
class ActivityChatBot : BaseActivity() {

    /**
     * The first element is the container, whose visibility follows enableChatbotQR; the second
     * holds the outer and inner buttons, which are enabled and disabled together.
     */
    lateinit var buttonQR: Pair<FrameLayout, List<Button>>
    lateinit var buttonText: Pair<FrameLayout, List<Button>>
    /**
     * Visible only while at least one of the text or QR containers is visible.
     */
    lateinit var buttonLayout: LinearLayout

    lateinit var talkListView: RecyclerView
    lateinit var scrollToOldestUnreadMediator: UnreadButtonHelper
    lateinit var snapToScrollTargetTalk: TalkListPriority
    lateinit var listAdapter: TalkListAdapter
    /**
     * The scroll helper now driving the list; onCreate and scrollToTop cancel the old one before
     * assigning a new one.
     */
    var scrollHelper: TalkListSubscription? = null
    var pendingPosition: Int? = null
    /**
     * Holds the ChatBotViewModel once getViewModel has created it; it is typed Any? and cast back
     * on each read.
     */
    var viewModelCache: Any? = null

    /**
     * Registered as property initializers because AndroidX requires registerForActivityResult to
     * run before the activity reaches STARTED. Each launcher gets a ChatBotResultCallback bound to
     * this activity with its own integer, 0, 1 or 2.
     */
    val replyLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ChatBotResultCallback(this, 0)
    )
    val qrCodeLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ChatBotResultCallback(this, 1)
    )
    val thirdActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ChatBotResultCallback(this, 2)
    )

    /**
     * Disables every text and QR button. It also sets FLAG_NOT_TOUCHABLE, so the whole window
     * stops taking touches, and onBackPressed reads the same flag.
     */
    fun disableButtons() {
        for (button in buttonText.second) {
            button.isEnabled = false
        }
        for (button in buttonQR.second) {
            button.isEnabled = false
        }

        // The value and the mask are the same flag, so only that bit changes and other window
        // flags are kept.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * Must follow every disableButtons; otherwise the window stays untouchable and back presses
     * stay ignored.
     */
    fun enableButtons() {
        for (button in buttonText.second) {
            button.isEnabled = true
        }
        for (button in buttonQR.second) {
            button.isEnabled = true
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Each path calls enableButtons exactly once. If isAvailable is true, the send and the
     * re-enable both run later on the main looper. Otherwise the "A001" network error is shown and
     * the buttons come back at once.
     */
    fun sendContentDelayed(groupId: String?, type: ChatBotContentType) {
        if (isAvailable()) {
            // 0.5秒待ってから送信
            Handler(Looper.getMainLooper()).postDelayed({
                // Runs on the main thread because the Handler is bound to the main looper.
                getViewModel().send(type)
                enableButtons()
            }, 500)
        } else {
            ActivityDialogs.showApiError(this, "A001", R.string.fail_network_connect, false)
            enableButtons()
        }
    }

    /**
     * Builds a new ChatbotTalkHistoryStore on each call, loads the current group's histories and
     * looks the talk up by talkId; returns null when there is no entry.
     */
    fun findTalkHistory(talk: Talk): ChatbotTalkHistory? {
        val talkHistories = ChatbotTalkHistoryStore(this, null).getHistories(currentGroupId)
        return talkHistories.findTalkHistory(currentGroupId, talk.talkId)
    }

    /**
     * Reads the adapter's readPositions by talkId. A talk with no stored position gives 0, so
     * playback seeks to the start.
     */
    fun getTalkPosition(talk: Talk): Int {
        val position = listAdapter.readPositions[talk.talkId]
        return position ?: 0
    }

    /**
     * LinearSmoothScroller aimed at one adapter position. With snapToEnd true the item's bottom
     * lines up with the list's bottom; with false its top lines up with the list's top.
     */
    class SnapToEndScroller(context: Context, position: Int, val snapToEnd: Boolean) :
        LinearSmoothScroller(context) {

        init {
            // targetPosition is set at construction, so the scroller can go straight to a layout
            // manager's startSmoothScroll.
            targetPosition = position
        }

        override fun getVerticalSnapPreference(): Int {
            return if (snapToEnd) {
                SNAP_TO_END
            } else {
                SNAP_TO_START
            }
        }
    }

    /**
     * Creates the view model on first use from a factory keyed on currentGroupId.toLong(), so the
     * id must parse as a Long, or toLong throws NumberFormatException. It must not run before
     * setUpViews has set currentGroupId. ViewModelProvider returns the instance kept in this
     * activity's viewModelStore when one already exists.
     */
    fun getViewModel(): ChatBotViewModel {
        if (viewModelCache == null) {
            // The second null check inside the lock stops two callers from both building a factory
            // and fetching the model.
            synchronized(this) {
                if (viewModelCache == null) {
                    val factory = ChatBotViewModel.Factory(this, currentGroupId.toLong(), null)
                    viewModelCache = ViewModelProvider(viewModelStore, factory).get(ChatBotViewModel::class.java)
                }
            }
        }
        return viewModelCache as ChatBotViewModel
    }

    /**
     * setUpViews assigns talkListView and listAdapter, so the position restore below must run
     * after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_bot)
        setUpViews(savedInstanceState)
        // Stops here when the activity is finishing, because setUpViews may have returned before
        // talkListView and listAdapter were assigned.
        if (isFinishing) {
            return
        }

        // 前回の位置復元
        run {
            // The key is the constant prefix plus the group id, for example group "12" gives
            // KEY_SETTING_CHATBOT_POSITION_OF_GROUP_12. A missing entry gives a null position,
            // which is passed on to RestorePositionScroller.
            val pref = ChatbotTalkHistoryStore.PreferenceStore(this, PREF_NAME_CHATBOT)

            val positionJson =
                pref.getString(KEY_SETTING_CHATBOT_POSITION_OF_GROUP_ + currentGroupId, null)

            val position = positionJson?.let {
                SavedPosition.deserialize(
                    it
                )
            }

            val binder = RestorePositionScroller(
                false,
                talkListView,
                listAdapter,
                position,
            )
            // The old helper is cancelled first so that two scrollers don't drive the list at
            // once.
            scrollHelper?.cancel()
            scrollHelper = binder
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Returns when setUpViews exited early and the list was never created, so there is no
        // position to save.
        if (!::talkListView.isInitialized) {
            return
        }

        // 現在位置保存
        run {
            // The position is written under the same per-group key that onCreate reads.
            val savedPosition = ScrollStateUtils.loadSavedPosition(talkListView)

            val pref = ChatbotTalkHistoryStore.PreferenceStore(this, PREF_NAME_CHATBOT)
            pref.putString(
                KEY_SETTING_CHATBOT_POSITION_OF_GROUP_ + currentGroupId,
                savedPosition?.serialize()
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val viewModel = getViewModel()
        // Refreshes on every resume, including the first one after onCreate. The task runs on the
        // background executor and respects cached responses.
        val cacheControl = ApiClient.CachePolicy.RespectCache
        AppExecutors.background.execute(RefreshTask(viewModel, cacheControl))
    }

    override fun setUpViews(savedInstanceState: Bundle?) {
        super.setUpViews(savedInstanceState)

        // The extra is copied into both groupId and currentGroupId, and currentGroupInfo is
        // checked right after refreshGroup.
        groupId = intent.getStringExtra("GROUP_ID")
        currentGroupId = groupId

        refreshGroup()

        // グループ情報がない場合、閉じる
        if (currentGroupInfo == null) {
            // Returning here leaves every lateinit view unassigned and skips the view-model
            // observers.
            closeScreen()
            return
        }

        // タイトルをグループ名に設定
        setHeaderTitle(currentGroupInfo.groupName)

        // チャットボットシナリオと会話のセットアップ
        val talkHistory = ChatbotTalkHistoryStore(this, null)

        // The current time. It is passed with lastDate to setupChatbotScenario, so the two can be
        // compared.
        val date = Date()

        // 前回のシナリオ一覧取得日時
        val preferenceStore = talkHistory.preferenceStore
        val lastDateKey = "chatbotScenarioListLastDate_" + currentGroupId
        // The stored epoch milliseconds under "chatbotScenarioListLastDate_<groupId>". Without
        // that key the value is Date(0), the 1970 epoch, which is older than any real fetch time.
        val lastDate = if (preferenceStore.preferences.contains(lastDateKey)) {
            Date(preferenceStore.preferences.getLong(lastDateKey, 0L))
        } else {
            Date(0L)
        }

        // シナリオURLを取得
        setLoading("default", true)
        ApiClient.execute(
            this,
            object : ApiCallback {
                override fun onSuccess(result: Any?) {
                    val activity = this@ActivityChatBot
                    // The result is cast to ChatbotScenarioURL, which throws ClassCastException
                    // for any other type. The scenario setup runs on Dispatchers.IO, off the main
                    // thread.
                    activity.launch(Dispatchers.IO) {
                        setupChatbotScenario(result as ChatbotScenarioURL, talkHistory, activity, lastDate, date)
                    }
                }

                override fun onError(errorCode: String?) {
                    setLoading("default", false)
                }
            },
            ApiClient.defaultScope,
            ScenarioRequestHandler(this, currentGroupId, null)
        )

        talkListView = findViewById<RecyclerView>(R.id.talk)!!

        buttonQR = Pair(
            findViewById<FrameLayout>(R.id.button_scan_parent)!!,
            listOf<Button>(
                findViewById<Button>(R.id.button_scan_outer)!!,
                findViewById<Button>(R.id.button_scan_inner)!!
            )
        )

        buttonText = Pair(
            findViewById<FrameLayout>(R.id.button_text_parent)!!,
            listOf<Button>(
                findViewById<Button>(R.id.button_text_outer)!!,
                findViewById<Button>(R.id.button_text_inner)!!
            )
        )

        buttonLayout = findViewById<LinearLayout>(R.id.button_layout)!!

        setupHeader()

        // The FAB and the text, QR, unread and scroll-down buttons each get a ChatBotClickListener
        // on this activity with a distinct integer, 0 to 4.
        fab.setOnClickListener(ChatBotClickListener(this, 0))

        // Comparing with true makes a null result count as disabled, which gives GONE.
        buttonText.first.visibility =
            if (currentGroupInfo.enableChatbotText() == true) View.VISIBLE else View.GONE
        buttonText.second.forEach { button ->
            button.setOnClickListener(ChatBotClickListener(this, 1))
        }

        buttonQR.first.visibility =
            if (currentGroupInfo.enableChatbotQR() == true) View.VISIBLE else View.GONE
        buttonQR.second.forEach { button ->
            button.setOnClickListener(ChatBotClickListener(this, 2))
        }

        // For example, a hidden text container with a visible QR container makes the row visible;
        // when both are hidden the row is gone.
        buttonLayout.visibility =
            if (buttonText.first.visibility == View.VISIBLE ||
                buttonQR.first.visibility == View.VISIBLE
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // TALKリスト設定
        listAdapter = TalkListAdapter(
            false,
            null,
            object : TalkItemBase.TalkItemBaseState {
                // Asks for confirmation with a QUESTION alert before opening all unreads and
                // always reports the request as handled.
                override fun onOpenAllUnreadsRequest(talk: Talk): Boolean {
                    this@ActivityChatBot.showAlert(
                        AlertDialogs.DialogStyle.QUESTION,
                        this@ActivityChatBot.getString(R.string.open_all_unreads_confirm),
                        OpenAllUnreadsListener(this@ActivityChatBot)
                    )

                    return true
                }

                // Stores the new position and moves the shared player only when this talk is the
                // one loaded in it.
                override fun onItemPlayed(talk: Talk, position: Int) {
                    // 変更を反映
                    updateTalkItem(talk, position)

                    if (MediaPlaybackTracker.isCurrentTalk(talk.talkId)) {
                        MediaPlaybackTracker.player.seekTo(position)
                    }
                }

                // There are three paths. If isPlayingTalk and isCurrentTalk are both true,
                // playback pauses. If only isPlayingTalk is true, the player seeks to the stored
                // position and starts. Otherwise the file is downloaded with a loading indicator
                // shown.
                override fun onMediaPlayToggle(
                    talk: Talk,
                    position: Int,
                    loading: TalkItemBase.ItemState,
                    playback: TalkItemBase.ItemHolder
                ) {

                    // 変更を反映
                    updateTalkItem(talk, position)

                    if (MediaPlaybackTracker.isPlayingTalk(talk.talkId)) {
                        if (MediaPlaybackTracker.isCurrentTalk(talk.talkId)) {
                            // 再生中のメディアを停止
                            MediaPlaybackTracker.pausePlayback(this@ActivityChatBot)
                        } else {
                            // 保存済みの位置から再生
                            val seekPosition = this@ActivityChatBot.getTalkPosition(talk)
                            val mediaPlayer = MediaPlaybackTracker.player
                            mediaPlayer.seekTo(seekPosition)
                            MediaPlaybackTracker.startPlayback(this@ActivityChatBot)
                            (playback as TalkMediaItem).setDuration(mediaPlayer.duration)
                        }
                        return
                    }

                    val adapterState = TalkMediaPlayCallback(
                        this@ActivityChatBot,
                        talk,
                        playback
                    )

                    // The loading-state argument must be a TalkLoadingItem, or this cast throws.
                    val holder = loading as TalkLoadingItem
                    holder.showLoading()
                    // The file id comes from the stored chatbot history, not from the Talk itself.
                    val fileId = this@ActivityChatBot.findTalkHistory(talk)?.message?.fileID
                    if (fileId != null) {
                        ApiClient.downloadFile(
                            this@ActivityChatBot,
                            this@ActivityChatBot.currentGroupId, fileId,
                            TalkMediaCallback(
                                this@ActivityChatBot,
                                talk,
                                adapterState,
                                holder,
                            )
                        )
                    } else {
                        // ファイルIDが見つからない
                        ActivityDialogs.showApiError(this@ActivityChatBot, null, R.string.fail_get_content, false)
                        // Passing null reports a failed load to the play callback before the
                        // progress view is hidden.
                        adapterState.onResult(null)
                        holder.progress.hideProgress()
                    }
                }

                override fun onFanletterClick(talk: Talk) {
                }

                override fun onTalkViewed(talk: Talk) {
                }

                override fun onPositionChanged(talk: Talk, position: Int) {
                    // 変更を反映
                    updateTalkItem(talk, position)
                }

                override fun onFavoriteToggle(talk: Talk): Boolean {
                    return false
                }

                override fun onTranslate(talk: Talk) {
                }

                // Does nothing when the talk has no history. Otherwise it opens the photo screen
                // with request code 0 and the history's file id and text.
                override fun onPhotoClick(talk: Talk) {
                    val info = findTalkHistory(talk)
                    info?.let {
                        val talkInfo = it.toTalkInfo(currentGroupId)
                        // 写真表示画面を呼び出し
                        ActivityShowPhoto.launchForResult(this@ActivityChatBot,
                            0,
                            TalkItemMedia(
                                false,
                                talkInfo.talkId,
                                it.message.fileID,
                                currentGroupId,
                                it.message.text,
                            )
                        )
                    }
                }

                // Opens the player only when a history exists. The "media_show" analytics event,
                // with view "timeline" and type "video", is logged only in that case.
                override fun onVideoClick(talk: Talk) {
                    val talkHistory = findTalkHistory(talk)
                    talkHistory?.let {
                        val talkInfo = it.toTalkInfo(currentGroupId)
                        ActivityPlayMovie.start(
                            this@ActivityChatBot,
                            0,
                            TalkItemMedia(
                                false,
                                talkInfo.talkId,
                                it.message.fileID,
                                currentGroupId,
                                it.message.text,
                            )
                        )

                        // Firebase Analytics
                        val bundle = Bundle()
                        bundle.putString("view", "timeline")
                        bundle.putString("type", "video")
                        FirebaseAnalytics.getInstance(this@ActivityChatBot).logEvent("media_show", bundle)
                    }
                }

                override fun onReplyClick(talk: Talk) {
                }

                // Opens all unreads directly through the adapter, without the confirmation that
                // onOpenAllUnreadsRequest shows.
                override fun onLoadMore(talk: Talk) {
                    listAdapter.openAllUnreads(this@ActivityChatBot)
                }

                override fun onHideTranslation(talk: Talk) {
                }

                // Nothing opens if the history, the talk info or the built web request is null.
                override fun onWebLinkClick(talk: Talk) {
                    findTalkHistory(talk)?.let { talkHistory ->
                        val talkInfo = talkHistory.toTalkInfo(currentGroupId)
                        talkInfo?.let { talkInfo ->
                            val targetUrl = LinkParams.toWebRequest(talkInfo)
                            targetUrl?.let {
                                // Open web page
                                ActivityWeb.launch(
                                    this@ActivityChatBot,
                                    0,
                                    it
                                )
                            }
                        }
                    }
                }

                // The routing has three outcomes. The payment dialog shows when the sender has an
                // unsubscribed payment group. refreshIfSubscribed runs when the sender has a
                // subscribed payment group. Otherwise, including when the current group itself
                // requires payment, the subscription-day request runs.
                override fun onSenderClick(talk: Talk) {
                    val senderId: String? = talk.talentId

                    // Taps that arrive while isBusy() is true are dropped.
                    if (this@ActivityChatBot.isBusy()) {
                        // 処理中のはず
                        return
                    }

                    // Falls back to an empty name when the sender id is null or the sender is not
                    // in the database. The name is used only for the analytics event.
                    val talentName = if (senderId != null) {
                        val db = AppDatabase(this@ActivityChatBot)
                        val senderTalentInfo = db.getTalentInfo(senderId)
                        (senderTalentInfo?.talentName ?: "")
                    } else {
                        ""
                    }

                    AnalyticsEvents.logPurchaseCheck(
                        this@ActivityChatBot,
                        this@ActivityChatBot.currentGroupInfo.groupName,
                        talentName,
                    )

                    if (senderId != null) {
                        // 有料グループ申し込み中をチェック
                        if (!this@ActivityChatBot.currentGroupInfo.isPaymentRequired()) {
                            val db = AppDatabase(this@ActivityChatBot)
                            val paymentGroupInfo =
                                db.getSenderTalentPaymentGroupInfo(senderId)

                            if (paymentGroupInfo != null) {
                                // "timeline" is passed as the source of the payment dialog.
                                if (paymentGroupInfo.isNotSubscribedYet) {
                                    this@ActivityChatBot.showPaymentDialog(
                                        paymentGroupInfo,
                                        this@ActivityChatBot.currentGroupInfo.groupName,
                                        "timeline",
                                    )
                                    return
                                } else {
                                    this@ActivityChatBot.refreshIfSubscribed(
                                        false,
                                        paymentGroupInfo.groupId,
                                    )
                                    return
                                }
                            }
                        }
                    }

                    this@ActivityChatBot.checkSubscriptionAndShowDialog(
                        senderId
                    )
                }
            }
        )

        // A no-op listener passed to TalkListPriority, so nothing extra happens after its layout
        // handling.
        val snapToStartAfter = BaseListener()

        snapToScrollTargetTalk = TalkListPriority(
            this,
            talkListView,
            listAdapter,
            snapToStartAfter,
            false
        )

        val scrollBottomButton = findViewById<FloatingActionButton>(R.id.scroll_down_button)

        val snapToEndScrollListener = ScrollDownButtonListener(scrollBottomButton!!)

        // The layout manager is set before the adapter. snapToScrollTargetTalk is registered both
        // as a global layout listener and as a scroll listener.
        talkListView.run {
            layoutManager = LinearLayoutManager(this@ActivityChatBot)
            isFocusable = true
            addOnScrollListener(snapToEndScrollListener)
            adapter = listAdapter
            viewTreeObserver.addOnGlobalLayoutListener(snapToScrollTargetTalk)
            addOnScrollListener(snapToScrollTargetTalk)
        }

        // The helper also listens to list scrolls. scrollToOldestUnread runs right after it is
        // built, before the view-model observers are attached.
        scrollToOldestUnreadMediator = UnreadButtonHelper(
            findViewById<FloatingActionButton>(R.id.scroll_to_unread_message_button)!!, this, currentGroupId, false, false
        ).also {
            talkListView.addOnScrollListener(it)
        }

        scrollToOldestUnread()

        findViewById<FloatingActionButton>(R.id.scroll_to_unread_message_button)
            ?.setOnClickListener(ChatBotClickListener(this, 3))
        scrollBottomButton!!.setOnClickListener(ChatBotClickListener(this, 4))

        // The observers are tied to this activity's lifecycle, so LiveData delivers only while it
        // is at least STARTED and drops them on destroy.
        getViewModel().apply {
            talks.observe(this@ActivityChatBot, ChatBotObserver(this@ActivityChatBot, 0))
            scenarios.observe(this@ActivityChatBot, ChatBotObserver(this@ActivityChatBot, 1))
            isLoading.observe(this@ActivityChatBot, ChatBotObserver(this@ActivityChatBot, 2))
        }
    }

    /**
     * Runs only when findTopPosition returns a position other than -1. A TopScroller replaces the
     * current helper, then the list smooth-scrolls to position 0.
     */
    override fun scrollToTop() {
        if (ScrollStateUtils.findTopPosition(talkListView) != -1) {
            val scroller: TalkListSubscription = TopScroller(
                talkListView, listAdapter, 1
            )
            scrollHelper?.cancel()
            scrollHelper = scroller
            scroller.recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Returns the base result unchanged. When it is true, ChatBotDelayedTask(this, 0) is posted
     * after 1000 ms.
     */
    override fun refreshIfSubscribed(
        forcePurchase: Boolean,
        groupId: String?
    ): Boolean {
        val executed = super.refreshIfSubscribed(forcePurchase, groupId)

        if (executed) {
            // 画面が切り替わるため少し遅延させておく
            Handler(Looper.getMainLooper()).postDelayed(ChatBotDelayedTask(this, 0), 1000)
        }

        return executed
    }

    /**
     * onError and onCompleted both re-read the group from the database. Either one switches
     * screens only when the group is now subscribed, so a purchase that finished despite an error
     * still leads to the new group. onFailure only shows the failure message.
     */
    override fun purchaseSubscription(groupInfo: GroupInfo) {

        SubscriptionDialogs.startPurchase(
            this,
            groupInfo,
            false,
            object : SubscriptionDialogs.PurchaseCallback {
                override fun onGroupChanged() {
                    this@ActivityChatBot.refreshGroup()
                }

                override fun onError(errorCode: String?) {
                    val db = AppDatabase(this@ActivityChatBot)
                    val newer = db.getGroupInfo(groupInfo.groupId)

                    // 購入した新しいグループを表示するため画面遷移
                    if (!newer.isNotSubscribedYet) {
                        this@ActivityChatBot.refreshIfSubscribed(
                            false,
                            newer.groupId,
                        )
                    }
                }

                override fun onCompleted(asAdult: Boolean) {
                    // 購入した新しいグループを表示するため画面遷移
                    val db = AppDatabase(this@ActivityChatBot)
                    val newer = db.getGroupInfo(groupInfo.groupId)

                    if (!newer.isNotSubscribedYet) {
                        this@ActivityChatBot.refreshIfSubscribed(
                            false,
                            newer.groupId,
                        )
                    }
                }

                override fun onFailure() {
                    //キャンセル
                    this@ActivityChatBot.showPurchaseFailure()
                }
            })
    }

    // 最も古い未読TALKまでスクロール
    fun scrollToOldestUnread() {
        scrollToOldestUnreadMediator.refresh(talkListView)
    }

    /**
     * The dialog receives the current streak of days, 0 when current is null, and -1 when the
     * request fails; for example, current = 5 gives 5. The loading indicator is cleared before the
     * dialog is shown.
     */
    fun checkSubscriptionAndShowDialog(senderId: String?) {
        setLoading("default", true)
        ApiClient.requestSubscriptionDay(
            this,
            currentGroupId,
            ApiClient.CachePolicy.RespectCache,
            object : ApiCallback {
                override fun onSuccess(value: Any?) {
                    val result = value as ConsecutiveSubscriptionDay
                    setLoading("default", false)
                    if (result.current != null) {
                        showGroupDialog(senderId, result.current!!)
                    } else {
                        showGroupDialog(senderId, 0L)
                    }
                }

                override fun onError(errorCode: String?) {
                    setLoading("default", false)
                    showGroupDialog(senderId, -1L)
                }
            })
    }

    /**
     * On back, any running fling or smooth scroll stops before the default key handling; other
     * keys go straight to the default.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                talkListView.stopScroll()
                return super.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Back is ignored while FLAG_NOT_TOUCHABLE is set; otherwise it goes to the dispatcher.
     */
    override fun onBackPressed() {
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
            // ボタン無効中は戻らない
            return
        }

        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Pauses and then stops the shared player, so media doesn't keep playing once the screen
     * leaves the foreground.
     */
    override fun onPause() {
        super.onPause()

        MediaPlaybackTracker.pausePlayback(this)
        MediaPlaybackTracker.stop()
    }

    class BaseListener : TalkListPriority.BaseListener {
        override fun onGlobalLayout() {
            // Do nothing
        }
    }

    /**
     * Records a talk's new playback position in the adapter by talkId; the play, toggle and
     * position callbacks call it.
     */
    fun updateTalkItem(talk: Talk, position: Int) {
        listAdapter.updateItemPosition(talk.talkId, position)
    }

    /**
     * With a sender id the dialog is built for that sender with mode 1; without one it is built
     * for the current group with mode 0.
     */
    fun showGroupDialog(
        senderId: String?,
        days: Long,
    ) {
        val dialog: Dialog = if (senderId != null) {
            TalkSubscriptionDialog(this, senderId, days, 1)
        } else {
            TalkSubscriptionDialog(this, currentGroupId, days, 0)
        }
        dialog.show()

        // The width is the full screen width, for example 1080 px gives 1080, with the height
        // wrapping the content. It is applied after show(), and dialog.window!! throws if the
        // dialog has no window.
        val width = (resources.displayMetrics.widthPixels * 1.0).toInt()
        val dialogWindow = dialog.window!!
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {

        /**
         * The prefix of the per-group position key; the group id is appended when reading and
         * writing.
         */
        private const val KEY_SETTING_CHATBOT_POSITION_OF_GROUP_ =
            "KEY_SETTING_CHATBOT_POSITION_OF_GROUP_"

        /**
         * The name of the preference store that holds saved list positions.
         */
        private const val PREF_NAME_CHATBOT = "hot_preference_chat_bot"
    }
}

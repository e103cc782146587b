/*
 * Shows a paged list of talks matching a search word, for one group or for the favorite list, with
 * an editable search box above it. setupViews reads the group id, mode, name and word from the
 * intent, wires the box and buttons, builds the adapter, and attaches the shared observer to the
 * view model's paged list. bindSearchResults later replaces that paged list: it detaches the
 * observer, builds a new data source factory, boundary callback and config, and re-attaches the
 * same observer. Because observer is lateinit, setupViews must run before bindSearchResults or
 * onActivityResult.
 */
package com.symerel.messages.app.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import apisupport.ActivityDialogs
import com.symerel.messages.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.SearchClickListener
import listener.SearchKeyListener
import listener.SearchResultObserver
import ja.Talk
import model.TalkDataSourceFactory
import runnable.SearchHitRunnable
import talk.TalkBoundaryCallback
import talk.TalkSearchedListAdapter
import talk.TalkSearchedListViewModel
import ka.BitmapUtils

class ActivityTalkSearchedList : BaseActivity2()
{
    companion object
    {
        const val initialValue = 0
    }

    /**
     * True only when the TALK_MODE extra equals 202; it picks the title and is passed to both data
     * source factories.
     */
    var favoriteMode = false
    var groupName: String? = null

    var searchWord: String? = null

    var hasWindowFocus = false
    /**
     * Guards reload so a second search request is not started while one is running; onFailure
     * resets it.
     */
    var isLoading = false


    /**
     * Created on first access, which in setupViews happens after favoriteMode and searchWord are
     * read from the intent, so the factory sees those intent values rather than the field
     * defaults.
     */
    val viewModel: TalkSearchedListViewModel by lazy {
        val factory = TalkSearchedListViewModel.Factory(
            context = this,
            groupId = currentGroupId.toLong(),
            isFavoriteMode = favoriteMode,
            searchWord = BitmapUtils.createSearchFilter(searchWord))
        ViewModelProvider(this, factory).get(TalkSearchedListViewModel::class.java)
    }

    var pendingName:String? = null

    lateinit var allDeleteButton: ImageButton
    lateinit var editText: EditText
    lateinit var emptyStateLayout: LinearLayout

    lateinit var listAdapter: TalkSearchedListAdapter
    lateinit var talkListView: RecyclerView

    lateinit var observer: Observer<PagedList<Talk>>


    val logTag = ActivityTalkSearchedList::class.java.simpleName

    fun requestTalkSearch()
    {
        val scope = this

        // The activity is the receiver of launch, so it acts as the coroutine scope and the search
        // runs on the main dispatcher.
        scope.launch(Dispatchers.Main) {
            viewModel.searchTalks(
                onLoading = { flag -> if (flag) isLoading = true },
                onFailure = { error ->
                    setLoading("default", false)
                    isLoading = false
                    ActivityDialogs.showApiError(this@ActivityTalkSearchedList, error.message, R.string.fail_network_communication, false)
                }
            )
        }
    }


    fun bindSearchResults(initialKey: String, searchWord:String?, clearList: Boolean)
    {
        this.searchWord = searchWord
        if (this.searchWord == null) {
            return
        }

        // Detach from the old list first, so the previous LiveData stops delivering pages into the
        // adapter before the new one is attached.
        viewModel.pagedList.removeObserver(observer)

        // With clearList false, the old items stay on screen until the new list's first page
        // arrives.
        if (clearList) listAdapter.submitList(null)

        val groupId = currentGroupId

        val factory = TalkDataSourceFactory(
            context = this,
            groupId = groupId,
            isFavoriteMode = favoriteMode,
            searchWord = this.searchWord!!)

        viewModel.dataSourceFactory = factory

        val callback = TalkBoundaryCallback(this, groupId, factory, false)

        viewModel.boundaryCallback = callback


        // Worked numbers: if the paging resource gives 20 and the prefetch resource gives -1,
        // prefetch becomes 20 and the initial load hint becomes 60.
        val pagingSize = this@ActivityTalkSearchedList.resources.getInteger(R.integer.count_talk_paging_items)

        var prefetchSize = this@ActivityTalkSearchedList.resources.getInteger(R.integer.count_talk_prefetch_items)
        if (prefetchSize < 0) {
            prefetchSize = pagingSize
        }

        val initSize = pagingSize * 3

        val config = PagedList.Config.Builder()
            .setPageSize(pagingSize)
            .setPrefetchDistance(prefetchSize)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(initSize)
            .setMaxSize(Integer.MAX_VALUE)
            .build()

        viewModel.config = config

        // The property is nullable, so the elvis check is required even though it was assigned
        // just above.
        val data = viewModel.dataSourceFactory
            ?: throw IllegalArgumentException("DataSource.Factory must be provided")

        val callbackPaging = viewModel.boundaryCallback

        val list =
            LivePagedListBuilder(data, config)
                .setBoundaryCallback(callbackPaging)
                .setInitialLoadKey(initialKey)
                .build()

        viewModel.pagedList = list

        list.observe(this, observer)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK from the child screen closes this screen too. Any other result reloads the
        // list in place.
        if (resultCode == Activity.RESULT_OK) {
            finishWithResult(null)
            return
        }



        // index stays -1 when the layout manager is not a LinearLayoutManager or when no item is
        // visible, and in both cases the list is not rebuilt.
        var index = -1

        val manager = talkListView.layoutManager

        try {
            if (manager !is LinearLayoutManager) {
                throw IllegalStateException("Missing LinearLayoutManager")
            }
            index = manager.findFirstVisibleItemPosition()
        } catch (e:Exception) {
        }

        if (index >= 0) {
            val talk = listAdapter.getItem(index)
            if (talk != null) {
                bindSearchResults(talk.talkId, this.searchWord, false)
            }
        }


        // Focus is requested after a 100 ms post, not immediately.
        editText.postDelayed({ editText.requestFocus() }, 100)
    }

    override fun setupViews(savedInstanceState: Bundle?)
    {
        super.setupViews(savedInstanceState)

        // 画面遷移情報からグループIDを取得しておく
        currentGroupId = intent.getStringExtra("GROUP_ID")

        // グループ情報(基本情報のみ)
        loadGroup()

        var title:String? = null
        // The default of 201 makes a missing extra mean non-favorite mode.
        favoriteMode = intent.getIntExtra("TALK_MODE", 201) == 202
        groupName = intent.getStringExtra("GROUP_NAME")

        if (favoriteMode) {
            title = getString(R.string.title_talk_favorite_list)
        } else {
            title = groupName
        }

        // ツールバータイトルを設定する
        setHeaderTitle(title)

        // 検索ワードを取得しておく
        searchWord = intent.getStringExtra("SEARCH_WORD")

        /**
         * ツールバー関連の初期化
         */
        showBackButton()

        this.headerBackButton.setOnClickListener(SearchClickListener(this, 0))


        /**
         * 詳細検索画面関連のViewを取得しておく
         */
        this.emptyStateLayout = this.findViewById(R.id.empty_state_layout)!!

        this.editText = findViewById(R.id.edit_search)!!
        this.editText.setText(this.searchWord)

        this.editText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val size = s.toString().length
                // The clear button is hidden only while the box is empty.
                allDeleteButton.visibility =  if (size == 0) View.INVISIBLE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        this.editText.setOnKeyListener(SearchKeyListener(this))

        this.allDeleteButton = findViewById(R.id.all_delete_button)!!
        this.allDeleteButton.setOnClickListener(SearchClickListener(this, 1))

        val closeButton: ImageButton = findViewById(R.id.search_layout_close_button)!!
        closeButton.setOnClickListener(SearchClickListener(this, 2))




        /**
         * 詳細検索リストを表示するViewを準備する
         */
        val listener: (talk: Talk) -> Unit = { talk ->
            if (!isFinishing) {
                //参照元のオブジェクトを先に終わらせる
                viewModel.pagedList.removeObserver(observer)

                // If a view holds focus, it is handed to its own delayed SearchHitRunnable. Both
                // runnables are posted 100 ms later on the edit text.
                val focusedView = this.currentFocus

                if (focusedView != null) {

                    val focusDelay = SearchHitRunnable(this, focusedView)
                    this.editText.postDelayed(focusDelay, 100)
                }

                val openResult = SearchHitRunnable(this, talk)

                this.editText.postDelayed(openResult, 100)
            }
        }

        // The function argument is ignored. A request starts only while the activity is not
        // finishing and no search is loading.
        val reload: (() -> Unit) -> Unit = {
            if (!isFinishing) {
                if (!isLoading) {
                    setLoading("default", true)
                    requestTalkSearch()
                }

            }
        }

        val groupId = currentGroupId
        // This requires the SEARCH_WORD extra, because a null word throws here.
        val word = BitmapUtils.createSearchFilter(this.searchWord!!)

        listAdapter = TalkSearchedListAdapter(
            context = this,
            groupId = groupId,
            searchWord = word,
            listener = listener,
            reload = reload)

        talkListView = this.findViewById(R.id.searched_list)!!
        talkListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        talkListView.adapter = listAdapter

        // The observer must be assigned here, before any call to bindSearchResults, which removes
        // and re-adds this same instance.
        observer = SearchResultObserver(this)
        viewModel.pagedList.observe(this, observer)
    }// end of setupViews

    fun returnSearchWord()
    {
        val data = Intent()

        // The current box text is sent back even though the result code is RESULT_CANCELED, so the
        // caller can read the edited query.
        data.putExtra("SEARCH_WORD", this.editText.text.toString())

        setResult(RESULT_CANCELED, data)
        closeScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_talk_searched_list)

        /**
         * 初期設定
         */
        setupViews(savedInstanceState)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnSearchWord()
            // Returning false without calling super means the default back handling is skipped.
            // closeScreen inside returnSearchWord closes the screen instead.
            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The latest focus state is kept in a public field that other code can read.
        hasWindowFocus = hasFocus
    }
}

/*
 * Builds one RecyclerView per NewsCategory up front, each with its own ArticlesAdapter bound to
 * that category's LiveData in NewsListViewModel, and hands the prebuilt lists to the ViewPager
 * through an adapter that uses the position as view type. The activity must implement
 * NewsListContract.NewsItemListener; it receives the loading and input-lock calls around
 * NewsListViewModel.load and each tapped article.
 */
package newslist

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator
import com.symerel.messages.app.util.NewsCategory
import databinding.NewsListBinding
import newsdata.NewsData
import newsmodel.NewsListViewModel
import newsmodel.NewsSelection

/**
 * The news: a tab and a page for each category, showing NewsSelection's first. The screen shows
 * the loading, keeps the pages still while it lasts, and opens a tapped article.
 */
class NewsListFragment : Fragment() {
    /**
     * Set in onCreateView; reading it before then throws.
     */
    lateinit var binding: NewsListBinding

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NewsListBinding.inflate(inflater, container)
        val listener = requireActivity() as NewsListContract.NewsItemListener
        /**
         * Scoped to the activity, so the loaded articles outlive this fragment's view.
         */
        val viewModel = ViewModelProvider(requireActivity(), NewsListViewModel.Factory()).get(NewsListViewModel::class.java)
        val categories = NewsCategory.values()
        val pages = categories.map { category ->
            RecyclerView(requireContext()).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutManager = LinearLayoutManager(context)
                // Observing with viewLifecycleOwner stops updates once the view is destroyed; each
                // category starts as an empty list, so its page stays blank until load sets it.
                adapter = ArticlesAdapter(listener).also { articles -> viewModel.articles.getValue(category).observe(viewLifecycleOwner) { articles.show(it) } }
            }
        }
        binding.viewPager.adapter = object : RecyclerView.Adapter<Holder>() {
            override fun getItemCount() = pages.size

            // Each page gets its own view type, so onCreateViewHolder can return the prebuilt list
            // for that page; position 2, for example, gets pages[2].
            override fun getItemViewType(position: Int) = position

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(pages[viewType])

            // Nothing to bind, since each holder already wraps its category's list.
            override fun onBindViewHolder(holder: Holder, position: Int) {
            }
        }
        /**
         * Tab titles come from each category's titleRes, in the same order as pages.
         */
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position -> tab.setText(categories[position].titleRes) }.attach()
        /**
         * Goes without animation to the page whose index NewsSelection holds.
         */
        binding.viewPager.setCurrentItem(NewsSelection.selectedType, false)
        /**
         * Loading shows and input stays locked until load calls back, which is after every
         * category has been tried.
         */
        listener.showLoading(true)
        listener.setInputLocked(true)
        viewModel.load(requireContext()) {
            listener.showLoading(false)
            listener.setInputLocked(false)
        }
        return binding.root
    }

    /**
     * Shows one category's articles in the platform two-line layout: the title, then the publish
     * date in the device's date format.
     */
    private class ArticlesAdapter(private val listener: NewsListContract.NewsItemListener) : RecyclerView.Adapter<Holder>() {
        private var articles: List<NewsData> = emptyList()

        fun show(articles: List<NewsData>) {
            this.articles = articles
            // The whole list is replaced, so every row is rebound.
            notifyDataSetChanged()
        }

        override fun getItemCount() = articles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val article = articles[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1)!!.text = article.title
            holder.itemView.findViewById<TextView>(android.R.id.text2)!!.text = DateFormat.getDateFormat(holder.itemView.context).format(article.publishedAt)
            // The listener gets the article bound at this position.
            holder.itemView.setOnClickListener { listener.onNewsClick(article) }
        }
    }
}

/*
 * Shows a vertical list of subscription statuses, with dividers between rows; each row shows a
 * group name and a store label. onViewCreated builds the adapter and the fragment keeps it in
 * listAdapter. onResume then asks the adapter to send a status request through ApiClient, so it
 * relies on onViewCreated having run first. The adapter hands itself and the error handler to a
 * SubscriptionStatusCallback and binds rows from its items list, so items is the state shared by
 * the request path and the binding path.
 */
package com.symerel.messages.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ba.ActivityDialogs
import ba.StatusRequest
import ca.SubscriptionItemStatus
import com.symerel.messages.app.activity.BaseActivity2
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.remote.Product
import com.symerel.messages.app.R

/**
 * Loads subscription statuses on every resume and shows any request error as a dialog. The host
 * activity must be a BaseActivity2.
 */
@Keep
class FragmentSubscriptionStatusList : Fragment() {

  /**
   * Set in onViewCreated; reading it before then throws UninitializedPropertyAccessException.
   */
  private lateinit var listAdapter: SubscriptionStatusListAdapter

  override fun onResume() {
    super.onResume()

    // Runs on every resume, so returning to the fragment sends a fresh request; the lambda
    // receives only an error message string.
    listAdapter.dispatchOnRequest { e ->
      val activity = activity as BaseActivity2
      // The host activity is looked up when the error arrives, not captured at resume time, and
      // the cast fails if the host is not a BaseActivity2.
      ActivityDialogs.showError(activity, e)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_subscription_status_list, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val listView = view.findViewById<RecyclerView>(R.id.subscription_status_list)!!

    val activity = activity as BaseActivity2
    listView.adapter = SubscriptionStatusListAdapter(activity)
    listView.addItemDecoration(DividerItemDecoration(listView.context, RecyclerView.VERTICAL))
    listView.layoutManager = LinearLayoutManager(listView.context, RecyclerView.VERTICAL, false)

    // Reads back the adapter just assigned, so the fragment and the list share one instance.
    listAdapter = listView.adapter as SubscriptionStatusListAdapter
  }

  class SubscriptionStatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val groupNameView: TextView = itemView.findViewById(R.id.subscription_status_item_group_name)!!
    val storeTypeView: TextView = itemView.findViewById(R.id.subscription_status_item_storetype)!!
  }

  class SubscriptionStatusListAdapter(private val activity: BaseActivity2)
    : RecyclerView.Adapter<SubscriptionStatusViewHolder>()
  {
    /**
     * Row source for getItemCount and onBindViewHolder; it starts empty, so the list shows no rows
     * until entries are added.
     */
    val items = mutableListOf<SubscriptionItemStatus>()

    fun dispatchOnRequest(onError: (e: String) -> Unit) {
      val cb = SubscriptionStatusCallback(this, onError)
      val params = StatusRequest(activity, null)
      ApiClient.request(activity, cb,
        ApiClient.RequestMode.STANDARD, params)
    }

    override fun onBindViewHolder(holder: SubscriptionStatusViewHolder, position: Int) {
      val item = items[position]
      holder.groupNameView.text = item.groupName
      // The when is an expression, so it must cover every Product.Store value, and each new store
      // value needs its own string here.
      holder.storeTypeView.text = activity.getString(
        when (item.store) {
          Product.Store.GooglePlay -> R.string.subscription_status_store_google
          Product.Store.AppStore   -> R.string.subscription_status_store_apple
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionStatusViewHolder {
      val ctx = parent.context
      val view = LayoutInflater.from(ctx)
        .inflate(R.layout.list_item_subscription_status, parent, false)
      return SubscriptionStatusViewHolder(view)
    }

    override fun getItemCount(): Int {
      return items.size
    }
  }
}

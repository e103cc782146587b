/*
 * Runs the first-start screen where the user picks a customer region and must tick both the terms
 * box and the policy box before moving on. The region and the two check states live in fields that
 * the action listener updates as the user interacts, and the next button reads them. When both
 * boxes are ticked, the next button stores EULA_ACCEPTED and the region in the hot_preference file
 * and calls proceed(). Otherwise it shows an alert and the user stays on the screen.
 */
package com.symerel.messages.app.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import ha.AlertDialogs
import com.symerel.messages.app.R

class ActivityAppStart : BaseActivity() {

    /**
     * Both flags start false and change only through onCheckedChange, so the next button is
     * refused until the user has ticked each box in this activity instance.
     */
    var termsAgreed = false
    var policyAgreed = false
    lateinit var mRegion: String

    /**
     * apply() writes asynchronously. mRegion is lateinit, so it must be assigned before this runs;
     * initViews does that before any listener can fire.
     */
    fun saveRegion() {
        val preferences = getSharedPreferences("hot_preference", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString(PREF_KEY_CUSTOMER_REGION, mRegion)
        editor.apply()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews(savedInstanceState)
    }

    @SuppressLint("InflateParams")
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        // The first region is the default, so a region is saved even when the selector is hidden.
        // getRegions() must not be empty, or elementAt(0) throws.
        mRegion = getRegions().elementAt(0).second

        setHeaderTitle(getString(R.string.title_account_init))

        addSpace(5)
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val wrapper = inflater.inflate(R.layout.activity_account_init_icon, null)
        addCustomView(wrapper)

        addSpace(1)

        // The region selector row appears only when there is a choice to make; with exactly one
        // region, the default set above stays as the saved value.
        if (getRegions().size != 1) {
            addDescription(getString(R.string.title_region_selection))
            listItems.add(ChooserItem(14, 1, null))
            addSpace(5)
        }

        var item = ChooserItem(17, 5, null)
        item.text = getString(R.string.title_check_the_terms)
        listItems.add(item)

        addSpace(3)

        // The second argument of each ChooserItem is the id that comes back to the listener below,
        // for example 3 for the terms box and 4 for the policy box in onCheckedChange, and 1 for
        // the region section in onItemSelected.
        item = ChooserItem(16, 3, null)
        item.text = getString(R.string.title_agree_the_terms)
        item.checked = false
        listItems.add(item)

        item = ChooserItem(16, 4, null)
        item.text = getString(R.string.title_agree_the_policy)
        item.checked = false
        listItems.add(item)

        addSpace(5)

        addButton(ACTION_START_NEXT, getString(R.string.common_next_button))

        setActionListener(object : ActionListener {
            override fun onItemSelected(listSection: Int, value: String) {

                when (listSection) {
                    1 -> {
                        // A picked region is saved at once, so the choice survives even if the
                        // user leaves before pressing next.
                        mRegion = value
                        saveRegion()
                    }
                }

            }

            override fun onCheckedChange(buttonId: Int, check: Boolean) {

                when (buttonId) {
                    3 -> {
                        termsAgreed = check
                    }
                    4 -> {
                        policyAgreed = check
                    }
                }
            }

            override fun onButtonClick(buttonId: Int) {
                when (buttonId) {
                    ACTION_START_NEXT -> {
                        if (isClickBlocked()) {
                            return
                        }
                        if (!termsAgreed || !policyAgreed) {
                            showAlert(AlertDialogs.DialogStyle.EXCLAMATION,
                                getString(R.string.title_please_agree_the_eula),
                                InfoAlertCallback(this@ActivityAppStart)
                            )
                        } else {
                            val preferences = getSharedPreferences("hot_preference", Context.MODE_PRIVATE)
                            val editor = preferences.edit()
                            editor.putBoolean("EULA_ACCEPTED", true)
                            editor.apply()
                            // Saving again covers the case where the selector was hidden or never
                            // touched, so the default first region is still stored.
                            saveRegion()
                            proceed()
                        }
                    }
                }
            }
        })
    }

    companion object {
        private const val ACTION_START_NEXT = 2
        private const val PREF_KEY_CUSTOMER_REGION = "CUSTOMER_REGION"
    }
}

/*
 * Builds the first account screen out of the base activity's list helpers and routes its two
 * actions into login. Which rows appear depends on the enabled_account boolean resource, but both
 * layouts carry the login-start button. That button posts a login request with the stored device
 * id and reaches proceed() only when the callback runs the runnable it was given. The separate
 * login row opens ActivityOpenId and continues only when that activity returns RESULT_OK.
 */
package com.symerel.messages.app.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import ba.DeviceRequest
import com.symerel.messages.app.api.ApiClient
import da.LoginCallback
import com.symerel.messages.app.R

class ActivityAccountInit : BaseActivity() {

    @SuppressLint("InflateParams")
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setHeaderTitle(getString(R.string.title_account_init))

        // With accounts enabled the screen shows the icon, the start button and a separate login
        // row with its description; otherwise it shows only a description and the start button.
        if (resources.getBoolean(R.bool.enabled_account)) {
            addSpace(5)
            val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val wrapper = inflater.inflate(R.layout.activity_account_init_icon, null)
            addCustomView(wrapper)
            addSpace(8)
            addButton(ACTION_LOGIN_START, getString(R.string.common_login_start))
            addSpace(3)
            val loginLabel = getString(R.string.account_init_login)
            val loginItem = ChooserItem(7, ACTION_LOGIN, null)
            loginItem.text = loginLabel
            listItems.add(loginItem)
            addDivider()
            addDescription(getString(R.string.account_init_login_description_2))
        } else {
            addSpace(10)
            addDescription(getString(R.string.account_init_register_only_description))
            addSpace(10)
            addButton(ACTION_LOGIN_START, getString(R.string.common_login_start))
        }

        setActionListener(object : ActionListener {
            override fun onButtonClick(buttonId: Int) {
                when (buttonId) {
                    ACTION_LOGIN -> {
                        if (isClickBlocked()) return
                        ActivityOpenId.launch(this@ActivityAccountInit, REQUEST_ACCOUNT_GO, "login", null)
                    }
                    ACTION_LOGIN_START -> {
                        if (isClickBlocked()) return
                        // The runnable clears the loading state before proceed(), and it is handed
                        // to LoginCallback rather than run here, so the screen stays in loading
                        // until that callback runs it.
                        val loadingIndicator = Runnable {
                            setLoading("default", false)
                            proceed()
                        }
                        setLoading("default", true)
                        // When no DEVICE_ID was ever stored in hot_preference, getString returns
                        // null and the login request carries a null device id.
                        val deviceId = getSharedPreferences("hot_preference", Context.MODE_PRIVATE).getString("DEVICE_ID", null)
                        ApiClient.post(this@ActivityAccountInit, LoginCallback(this@ActivityAccountInit, null, loadingIndicator), ApiClient.LOGIN, DeviceRequest(deviceId, null, null))
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews(savedInstanceState)
    }

    companion object {
        const val initialState = 0
        /**
         * REQUEST_ACCOUNT_GO and ACTION_LOGIN_START share the value 1 without clashing, because
         * one is a request code for onActivityResult and the other a button id for onButtonClick.
         */
        private const val REQUEST_ACCOUNT_GO = 1
        private const val ACTION_LOGIN_START = 1
        private const val ACTION_LOGIN = 2
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ACCOUNT_GO -> {
                // Any other result from ActivityOpenId, such as a cancel, leaves the user on this
                // screen with nothing changed.
                if (resultCode == Activity.RESULT_OK) {
                    proceed()
                }
            }
        }
    }
}

package com.symerel.messages.app.api

import android.app.Activity
import android.content.Context
import apisupport.LoginRequest
import apisupport.RegisterRequest
import ba.DeviceRequest
import com.symerel.messages.app.App
import com.symerel.messages.app.common.OpenIdService
import com.symerel.messages.remote.Failure
import com.symerel.messages.remote.Service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import responses.LoginResponse
import tasks.ApiCallback
import java.util.Date

/**
 * The app's front to the remote Service: runs a request off the main thread, keeps what the
 * account needs (its id in "hot_preference", its Authorization in App), and answers the callback
 * on the main thread with the result or the error code.
 */
object ApiClient {
    const val LOGIN = 1

    enum class RequestMode { STANDARD }

    enum class CachePolicy { ForceRefresh, RespectCache }

    /** Creates the account for this device (type LOGIN). */
    @JvmStatic
    fun post(activity: Activity, callback: ApiCallback, type: Int, request: DeviceRequest) =
        call(activity, callback) { app, service ->
            val (account, authorization, _) = service.createAccount(request.deviceId, request.forceNewUser)
            app.b(authorization)
            saveAccountId(activity, account.userName)
            account
        }

    /** Signs in with, or links, a service's token. */
    fun request(activity: Activity, callback: ApiCallback, mode: RequestMode, request: Any) =
        call(activity, callback) { app, service ->
            when (request) {
                is LoginRequest -> {
                    val (account, authorization, _) = service.signIn(request.authentication)
                    app.b(authorization)
                    LoginResponse(account.userName, OpenIdService.of(account.authType).ordinal, Date())
                }
                is RegisterRequest -> service.remapAccount(app.a(), request.authentication)
                else -> throw IllegalArgumentException("unknown request $request")
            }
        }

    private fun saveAccountId(context: Context, accountId: String) {
        context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit().putString("ACCOUNT_ID", accountId).apply()
    }

    private fun call(activity: Activity, callback: ApiCallback, work: suspend (App, Service) -> Any) {
        val app = activity.application as App
        GlobalScope.launch(Dispatchers.Main) {
            try {
                callback.onSuccess(withContext(Dispatchers.IO) { work(app, app.o) })
            } catch (e: Failure.Api) {
                callback.onError(e.code)
            } catch (e: Failure) {
                callback.onError(e.message ?: e.toString())
            }
        }
    }
}

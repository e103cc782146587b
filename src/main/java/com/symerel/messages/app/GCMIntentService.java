/*
 * Receives Firebase push messages and turns talk, blog and news pushes into local broadcasts
 * inside the app. New tokens are saved in private shared preferences before a `TokenRegistrar` is
 * created. As a `MessagingContext`, it delegates authorization and the service object to the `App`
 * instance. Its coroutine scope lives as long as the service, through a job made in `onCreate` and
 * cancelled in `onDestroy`.
 */
package com.symerel.messages.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.symerel.messages.remote.Authorization;
import com.symerel.messages.remote.Service;

import config.ApiConfig;

import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import messaging.MessagingContext;
import messaging.TokenRegistrar;

import util.CollectionUtils;

public class GCMIntentService extends FirebaseMessagingService implements MessagingContext, CoroutineScope {

  public static final int DEFAULT_STATE = 0;

  /**
   * Null until `onCreate` runs, so `getCoroutineContext` and `onDestroy` depend on `onCreate`
   * having run first.
   */
  public Job job;

  @Override
  public void onCreate() {
    super.onCreate();
    job = JobKt.Job(null);
  }

  @Override
  public CoroutineContext getCoroutineContext() {
    // Adding the job to the main dispatcher runs coroutines launched in this scope on the main
    // thread and lets one cancel of the job stop them all.
    return Dispatchers.getMain().plus(job);
  }

  @Override
  public CoroutineScope getCoroutineScope() {
    return this;
  }

  @Override
  public void setAuthorization(Authorization authorization) {
    ((App)getApplication()).setAuthorization(authorization);
  }

  @Override
  public Authorization getAuthorization() {
    // The cast requires the application object to be `App`; otherwise it throws
    // `ClassCastException`.
    return ((App)getApplication()).getAuthorization();
  }

  @Override
  public Service getService() {
    return ((App)getApplication()).service;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancelling here stops any coroutine still running in this scope once the service is gone.
    job.cancel(null);
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    final Map<String, String> data = message.getData();
    // Messages without a "type" entry are ignored.
    String type = data.get("type");
    if (type != null) {
      // 2: talk, 3: blog, 4: news
      final int category = PushType.fromString(type).category;
      if (category == 2) {
        String groupId = data.get("group_id");
        // A talk push without "group_id" sends no broadcast.
        if (groupId != null) {
          Intent pushIntent = new Intent("PUSH_CONTENT");
          pushIntent.putExtra("GROUP_ID", groupId);
          pushIntent.putExtra("PUSH_TYPE", "TALK_PUSH");
          broadcastIntent(pushIntent);
        }
      } else if (category == 3) {
        // The data map goes in along with the label and the keys to use. The news branch differs
        // only in its label and in using news_uuid where this one uses member_uuid.
        final Intent pushIntent = CollectionUtils.createPushIntent(data, "BLOG_PUSH", CollectionUtils.asList(new String[]{"service_uuid", "member_uuid", "article_uuid", "url", "title"}));
        broadcastIntent(pushIntent);
      } else if (category == 4) {
        final Intent pushIntent = CollectionUtils.createPushIntent(data, "NEWS_PUSH", CollectionUtils.asList(new String[]{"service_uuid", "news_uuid", "article_uuid", "url", "title"}));
        broadcastIntent(pushIntent);
      }
    }
  }

  // Stores the new token and starts its registration
  @Override
  public void onNewToken(String token) {
    try {
      SharedPreferences preferences = getSharedPreferences("hot_preference", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      // A null token removes the stored id instead of leaving an old one behind.
      if (token != null) {
        editor.putString("KEY_GCM_REGISTER_ID", token);
      } else {
        editor.remove("KEY_GCM_REGISTER_ID");
      }
      // `apply` commits to memory at once and writes to disk in the background.
      editor.apply();

      // This service is passed twice, as the messaging context and as the coroutine scope,
      // together with the registration URL; the new object is not kept.
      new TokenRegistrar(this, this, ApiConfig.registerUrl);

    } catch (Exception ex) {

    }
  }

  public final void broadcastIntent(Intent intent) {
    if (intent != null) {
      // Setting the package limits the intent to this app.
      intent.setPackage(getPackageName());
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
  }
}

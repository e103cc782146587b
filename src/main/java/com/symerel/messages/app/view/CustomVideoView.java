/*
 * Adds an optional listener to a VideoView that hears about start and pause, each reported only
 * after the base player call has returned.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import kotlin.jvm.internal.Intrinsics;

public final class CustomVideoView extends VideoView {
  public CustomVideoView.PlayPauseListener playPauseListener;

  public CustomVideoView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // The Kotlin runtime check rejects a null context with an exception before any further
      // setup.
      Intrinsics.checkNotNullParameter(context, "context");
  }

  @Override
  public void pause() {
      super.pause();
      // Copied to a local so the null check and the call use the same reference.
      CustomVideoView.PlayPauseListener listener = this.playPauseListener;
      if (listener != null) {
          listener.onPause();
      }

  }

  public final void setPlayPauseListener(PlayPauseListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.playPauseListener = listener;
  }

  @Override
  public void start() {
      super.start();
      CustomVideoView.PlayPauseListener listener = this.playPauseListener;
      if (listener != null) {
          listener.onPlay();
      }

  }

  /**
   * Implemented by callers to mirror play and pause in their own controls.
   */
  public interface PlayPauseListener {
      void onPlay();

      void onPause();
  }
}

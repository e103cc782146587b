/*
 * Shows a sent fan letter. `bindWithQuery` loads its thumbnail through a `LoadRequest`, and `bind`
 * shows whether the letter was read, playing a read animation the first time. Read-state output
 * appears only when the member allows it. Otherwise the read text is hidden and the animation view
 * stays GONE.
 */
package com.symerel.messages.app.view.talk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.symerel.messages.app.view.AnimationFanletterReadView;
import com.symerel.messages.app.view.FanletterReadRunnable;
import com.symerel.messages.app.view.ThumbnailLayout;

import ja.Talk;

import j4.FanletterReadAnimationListener;

import com.symerel.messages.app.R;

import z9.TalkItemClickListener;

/**
 * ファンレター送信Talk解説Items
 */
public class TalkItemUserFanletter extends TalkItemUserSent.TalkItemUserSentBase {
   /**
    * ファンレター
    */
   public AnimationFanletterReadView fanletterReadView;
   public TextView readStateText;
   public ThumbnailLayout thumbnail;

   public static final int DEFAULT_STATE = 0;

   public TalkItemUserFanletter(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public void bindViews() {
      super.bindViews();

      thumbnail = findViewById(R.id.thumbnail);

      fanletterReadView = findViewById(R.id.animationFanletterReadView);
      readStateText = findViewById(R.id.readStateText);
      // A tap on the balloon goes to TalkItemClickListener.
      setOnBalloonClickListener(new TalkItemClickListener(this));
   }

   @Override
   public void release() {
      // Clears the thumbnail as well as the sender icon.
      senderIcon.clear();
      thumbnail.clear();
   }

   @Override
   public void bindWithQuery(Talk talk, String keyword) {
      super.bindWithQuery(talk, keyword);

      int width = this.currentTalk.width;
      int height = this.currentTalk.height;
      String path = (String) this.currentTalk.getThumbnail().value;
      // The callback is reset to null before the new request is built.
      thumbnail.callback = null;
      // The request carries the view size, the talk's image size and a single-element path array.
      // `load` is skipped whenever `shouldLoad` returns false.
      ThumbnailLayout.LoadRequest request = new ThumbnailLayout.LoadRequest(6, thumbnail.viewWidth, thumbnail.viewHeight,
              width, height, false, new String[]{path}, null);
      if (thumbnail.shouldLoad(request)) {
         thumbnail.load(request);
      }
   }

   @Override
   public void bind(Talk talk, int color) {
      super.bind(talk, color);

      // ファンレター開封アニメ等を非表示
      fanletterReadView.setVisibility(View.GONE);

      // When this is false, only the read text is hidden; the animation view keeps the GONE set
      // above.
      if (talk.memberInfo.member.isAllowedToShowLetterBeRead()) {
         // 開封状況を表示する/しない
         readStateText.setTextColor(color);
         readStateText.setVisibility(talk.read ? View.VISIBLE : View.GONE);

         // A read letter whose animation has not played gets the effect: the listener is attached,
         // the view shown, and a new `FanletterReadRunnable` stored in `frameUpdater` and posted
         // to the view's handler.
         if (talk.read && !talk.readAnimationPlayed) {
            // 開封エフェクト
            fanletterReadView.setAnimationListener(new FanletterReadAnimationListener(this));
            fanletterReadView.setVisibility(View.VISIBLE);
            FanletterReadRunnable readRunnable = fanletterReadView.frameUpdater = new FanletterReadRunnable(fanletterReadView);
            fanletterReadView.handler.post(readRunnable);
         } else {
            // The state is true only when the letter is read and `currentTalk` marks the animation
            // as played. An unread letter gives false, while the view itself stays GONE from
            // earlier in `bind`.
            fanletterReadView.setState(talk.read && this.currentTalk.readAnimationPlayed);
         }
      } else {
         readStateText.setVisibility(View.GONE);
      }
   }
}

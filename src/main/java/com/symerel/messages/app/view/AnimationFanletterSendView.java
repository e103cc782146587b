/*
 * Plays a send animation: a FanletterReadRunnable reports elapsed progress through onFrame. The
 * frame is picked from the progress, decoded on change by showFrame and drawn into the bounds
 * rectangle. Frames advance over the first 4000 units of progress and the last one is held until
 * 5000. At 5000 the bitmap is released and the listener is told the animation finished. Drawing
 * happens only while animating is true; this class itself only ever sets it to false.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import fanletter.FanletterAnimationHost;

import com.symerel.messages.app.R;

/**
 * ファンレター送信完了アニメーション表示
 */
public class AnimationFanletterSendView extends AppCompatImageView implements FanletterReadRunnable.FrameCallback {

	// ------------------------------------------------------------------------
	// フィールド

	/** ハンドラ */
	public final Handler handler = new Handler();

	/** フレームリソースID */
	public final int[] frameResIds;

	/** 現在表示フレーム */
	public int frameIndex;

	/** フレーム描画 */
	public BitmapDrawable frameDrawable;

	/** アニメーションフレーム描画処理 */
	public FanletterReadRunnable frameUpdater;

	/** Play */
	public boolean animating = false;

	/** アニメーションリスナー */
	public AnimationListener listener;

	/** 描画領域 */
	public Rect bounds;

	// ------------------------------------------------------------------------
	// メソッド

	public AnimationFanletterSendView(final Context context, final AttributeSet attrs) {
		// Loads the frame IDs from the send animation resource array. The first send frame is the
		// fallback for any entry that is not a resource.
		super(context, attrs);

		// フレームリソースID読み込み
		final TypedArray ids = getResources().obtainTypedArray(R.array.fanletter_send_animation);
		final int size = ids.length();
		final int[] resIds = new int[size];
		for (int i = 0; i < size; i++) {
			resIds[i] = ids.getResourceId(i, R.drawable.animation_send_fanletter_000);
		}
		this.frameResIds = resIds;
		ids.recycle();
	}

	@Override
	public void onFrame(final long progress) {

		// At 5000 or more: stops drawing, recycles the current bitmap, and does not post
		// frameUpdater again.
		if ((int) progress >= 5000) {
			// アニメーション終了処理
			animating = false;
			// The recycled bitmap stays in frameDrawable, and clearing animating first keeps
			// onDraw from drawing it.
			BitmapDrawable currentDrawable = this.frameDrawable;
			if (currentDrawable != null && currentDrawable.getBitmap() != null) {
				// フレーム画像メモリを解放
				currentDrawable.getBitmap().recycle();
			}

			// リスナーに完了通知
			AnimationListener listener = this.listener;
			// The listener must also implement FanletterAnimationHost for this cast to succeed.
			if (listener != null) {
				((FanletterAnimationHost) listener).onAnimationFinished();
			}
		} else {
			final int frameNum = (int) progress;
			final int frameCount = frameResIds.length;
			// Example: 40 frames and progress 1000 give index 40 * 1000 / 4000 = 10. Progress 4500
			// gives 45, capped at 39.
			final int newFrameIndex = Math.min(frameNum * frameCount / 4000, frameCount - 1);

			// フレームが更新されていれば再描画実施
			showFrame(newFrameIndex);

			// Keeps the animation going with another callback 10 ms later.
			handler.postDelayed(frameUpdater, 10);
		}
	}

	/** アニメーションリスナー設定 */
	public final void setAnimationListener(final AnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		if (animating) {
			BitmapDrawable currentDrawable = frameDrawable;
			if (currentDrawable != null) {
				// bounds must be set before drawing while animating, because setBounds reads its
				// fields.
				currentDrawable.setBounds(bounds);
				currentDrawable.draw(canvas);
			}
		}
	}

	/** アニメーションフレームを表示する */
	public final void showFrame(final int frameIndex) {

		// The null check makes the first call decode even when the index equals the default 0.
		if (this.frameIndex != frameIndex || frameDrawable == null) {
			final BitmapDrawable currentDrawable = frameDrawable;
			if (currentDrawable != null && currentDrawable.getBitmap() != null) {
				// フレーム画像メモリを解放
				currentDrawable.getBitmap().recycle();
			}
			// The previous bitmap is recycled before this decode, so only one frame bitmap is held
			// at a time.
			Bitmap frame = BitmapFactory.decodeResource(getResources(), frameResIds[frameIndex]);
			frameDrawable = new BitmapDrawable(getResources(), frame);
			this.frameIndex = frameIndex;

			// 再描画
			invalidate();
		}
	}

	// ------------------------------------------------------------------------
	// インナー

	public interface AnimationListener {
	}
}

/*
 * Plays a frame-by-frame image animation that a FanletterReadRunnable drives through onFrame
 * callbacks with the elapsed progress. Each callback chooses a frame from the progress and
 * schedules frameUpdater again 10 ms later, until the animation ends and the listener is told.
 * Only one decoded frame bitmap is held at a time: updateFrame recycles the previous bitmap before
 * decoding the next one. setState shows a fixed first or last frame without animating.
 */
package com.symerel.messages.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import fanletter.FanletterAnimationHost;

import com.symerel.messages.app.R;

/**
 * ファンレター既読アニメーション表示
 */
public class AnimationFanletterReadView extends AppCompatImageView implements FanletterReadRunnable.FrameCallback {

	// ------------------------------------------------------------------------
	// フィールド

	/** アニメーションフレーム描画処理 */
	public FanletterReadRunnable frameUpdater;

	/** ハンドラ */
	public final Handler handler = new Handler();

	/** フレームリソースID */
	public final int[] frameResIds;

	/** 現在表示インデックス */
	public int frameIndex = -1;

	/** フレーム描画 */
	public BitmapDrawable frameDrawable;

	/** アニメーションリスナー */
	public AnimationListener listener;

	// ------------------------------------------------------------------------
	// メソッド

	public AnimationFanletterReadView(final Context context, final AttributeSet attrs) {
		// Reads the frame drawable IDs from a resource array. An entry that is not a resource
		// falls back to the first read frame.
		super(context, attrs);

		// フレームリソースID読み込み
		final TypedArray ids = getResources().obtainTypedArray(R.array.fanletter_read_animation);
		final int size = ids.length();
		final int[] resIds = new int[size];
		for (int i = 0; i < size; i++) {
			resIds[i] = ids.getResourceId(i, R.drawable.animation_fanletter_read_01);
		}
		this.frameResIds = resIds;
		ids.recycle();
	}

	/**
	 * The first 1000 units of progress are a wait on frame 0. The next 1000 step through all
	 * frames, then the last frame is held for 200 more, so the animation ends once progress
	 * reaches 2200.
	 */
	@Override
	public void onFrame(final long progress) {

		// 最初の1000msは待機
		final int currentFrame = Math.max(0, (int) progress - 1000);
		// The listener must also implement FanletterAnimationHost, otherwise this cast throws.
		// frameUpdater is not posted again after this point.
		if (currentFrame >= 1200) {
			// アニメーションおしまい
			AnimationListener listener = this.listener;
			if (listener != null) {
				((FanletterAnimationHost) listener).onAnimationFinished();
			}
		} else {
			if (currentFrame < 1000) {

				// フレーム進行
				final int count = frameResIds.length;
				// Example: 20 frames and progress 1500 give currentFrame 500 and index 20 * 500 /
				// 1000 = 10. The largest value, 999, gives index 19.
				final int newIndex = count * currentFrame / 1000;

				// フレームが変わったら描画更新
				if (newIndex != frameIndex) {
					frameIndex = newIndex;
					updateFrame();
				}
			}

			// Also runs while currentFrame is 1000 to 1199, keeping the callbacks going during the
			// hold on the last frame.
			handler.postDelayed(frameUpdater, 10);
		}
	}

	/** 既読/未読状態を設定する */
	public final void setState(final boolean complete) {
		setVisibility(VISIBLE);
		// The frame array must not be empty, or the index here is out of range.
		frameIndex = complete ? frameResIds.length - 1 : 0;
		updateFrame();
	}

	/** アニメーションリスナー設定 */
	public final void setAnimationListener(final AnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		if (frameDrawable != null) {
			// Stretches the frame over the whole view. super.onDraw is not called, so the
			// ImageView's own drawable is not drawn.
			frameDrawable.setBounds(0, 0, getWidth(), getHeight());
			frameDrawable.draw(canvas);
		}
	}

	/** フレームを変更して描画を更新する */
	public final void updateFrame() {
		final BitmapDrawable currentDrawable = frameDrawable;
		if (currentDrawable != null && currentDrawable.getBitmap() != null) {
			// 直前のフレーム画像メモリを解放しておく
			currentDrawable.getBitmap().recycle();
		}
		// frameIndex must be a valid index at this point; its initial value of -1 would throw.
		Bitmap newFrame = BitmapFactory.decodeResource(getResources(), frameResIds[frameIndex]);
		frameDrawable = new BitmapDrawable(getResources(), newFrame);
		invalidate();
	}

	// ------------------------------------------------------------------------
	// インナー

	public interface AnimationListener {
	}
}

/*
 * Draws a bitmap held by a ScalableImageController at that controller's offset, zoom and rotation,
 * and feeds touches to a gesture detector and a pinch detector whose listeners receive this view.
 * Each layout pass asks the controller to lay the image out again. One-finger touches go to the
 * gesture detector, and on release the offset is pulled back inside the controller's clamped
 * range. Two-finger touches go to the pinch detector, and three or more are rewritten as a
 * release. Touch is ignored until touchEnabled is set.
 */
package com.symerel.messages.app.view.scalableimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.symerel.messages.app.R;

import gesture.ImageGestureListener;
import gesture.ImageScaleListener;

public class ScalableImageView extends View {

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public boolean gestureFlag = false;
    public boolean scaleFlag = false;
    /**
     * While false, onTouchEvent returns false at once, so touches pass on to the parent.
     */
    public boolean touchEnabled = false;

    public final ScalableImageController imageController;

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs on every layout pass, whether or not the bounds changed.
        imageController.needsLayout = false;
        imageController.layoutImage();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Nothing is drawn until a bitmap is set, and isReady is a second gate after that.
        if (imageController.originalBitmap == null) {
            return;
        }

        if (imageController.isReady()) {
            int left = imageController.offset.x;
            int top = imageController.offset.y;
            // The drawn rectangle is the offset plus the scaled size at the current zoom: offset
            // (10, 20) with a scaled size of 200 x 100 gives (10, 20, 210, 120).
            int right = left + imageController.scaledWidth(imageController.zoom);
            int bottom = top + imageController.scaledHeight(imageController.zoom);
            Rect rect = new Rect(left, top, right, bottom);

            if (imageController.rotation != 0) {
                // Canvas.rotate takes degrees, and the pivot is the centre of the original bitmap,
                // not of the view or of the drawn rectangle.
                canvas.rotate(imageController.rotation,
                        imageController.originalBitmap.getWidth() / 2f,
                        imageController.originalBitmap.getHeight() / 2f);
            }
            // The drawable is built from the controller's bitmap, not from originalBitmap, and is
            // stretched into the zoomed rectangle.
            BitmapDrawable drawable = new BitmapDrawable(imageController.context.getResources(), imageController.bitmap);
            drawable.setBounds(rect);
            drawable.draw(canvas);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(final MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        boolean result;
        final int touchCount = event.getPointerCount();
        switch (touchCount) {
            case 2:
                try {
                    // The pinch detector can throw IllegalArgumentException on some pointer
                    // sequences; the event is then reported as not handled instead of crashing.
                    result = scaleDetector.onTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    result = false;
                }
                break;
            case 1:
                result = gestureDetector.onTouchEvent(event);

                // getAction is compared without masking, so this matches only a plain
                // single-pointer release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 表示位置が範囲外なら範囲内へ戻す
                    int x = imageController.clampX(imageController.offset.x);
                    int y = imageController.clampY(imageController.offset.y);
                    Point offset = imageController.offset;
                    if (x != offset.x || y != offset.y) {
                        // moveTo is called only when clamping changed the offset, and it keeps the
                        // current zoom.
                        imageController.moveTo(imageController.zoom, new Point(x, y), true, true, 0);
                    }
                }
                break;
            default:
                // Rewrites the caller's event in place, so with three or more pointers the gesture
                // detector sees a release.
                event.setAction(MotionEvent.ACTION_UP);
                result = gestureDetector.onTouchEvent(event);
                break;
        }
        return result;
    }

    public interface ZoomListener {

        void onZoomChanged(boolean zoomed);
    }

    public void setZoomListener(ZoomListener listener) {
        imageController.zoomListener = listener;
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        // Passes scalableImageViewStyle as the default style attribute, so themed values apply
        // even without XML attributes.
        super(context, attrs, R.attr.scalableImageViewStyle, 0);

        gestureDetector = new GestureDetector(context, new ImageGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ImageScaleListener(this));

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, com.symerel.messages.app.R.styleable.ScalableImageView, R.attr.scalableImageViewStyle, 0);
            try {
                // When the attributes are missing, the limits default to 10 and 3, the same values
                // used below when attrs is null.
                float maxZoom = attributes.getFloat(com.symerel.messages.app.R.styleable.ScalableImageView_maxZoom, 10);
                float minZoom = attributes.getFloat(com.symerel.messages.app.R.styleable.ScalableImageView_minZoom, 3);

                imageController = new ScalableImageController(context, this, maxZoom, minZoom);
            } finally {
                attributes.recycle();
            }
        } else {
            imageController = new ScalableImageController(context, this, 10, 3);
        }
    }
}

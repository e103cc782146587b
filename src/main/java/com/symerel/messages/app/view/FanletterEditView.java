/*
 * A custom view that shows a movable, zoomable picture under a template image and lets the user
 * paint line, stamp and text-on-path decorations over it. Touch input is routed by editMode: one
 * mode moves and pinch-scales the picture through the gesture and scale detectors, and another
 * records strokes into strokePath or stampPoints. Each finished stroke is rendered into
 * strokeBitmap and is merged into decoBitmap only when the next stroke starts, so the latest
 * stroke can still be hidden through decoHidden. onDraw layers the background, picture, template,
 * decorations and the stroke in progress. setDeco must run after rectDest is set, since both
 * layers are sized from it.
 */
package com.symerel.messages.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.symerel.messages.app.activity.ActivityFanletterEdit;

import java.util.ArrayList;
import java.util.List;

import util.TalkTextUtils;

import com.symerel.messages.app.R;

import k.ListUtils;

import util.BitmapUtils;

import z9.DialogUtils;

/**
 * ファンレター編集画面で表示・編集したい場面を想定した汎用一枚絵表示編集画面.
 */
public class FanletterEditView extends View {

  /**
   * Pixel format for the decoration, stroke and exported bitmaps; ARGB_8888 keeps an alpha
   * channel, so transparent areas survive.
   */
  public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

  /**
   * {@link FanletterEditView} イベントリスナーインターフェース.
   */
  public interface EditListener {

    /** Called when the user lifts a single finger in the picture area. */
    void onSingleTouch();

    /**
     * 描画モードが変わったことを通知するイベント.
     *
     * @param drawingMode
     * @param changed
     * @param decoHidden
     */
    void onDrawingModeChanged(boolean drawingMode, boolean changed, boolean decoHidden);
  }

  public BitmapDrawable templateDrawable = null;
  public BitmapDrawable pictureDrawable = null;

  // ペイント系.
  public Paint linePaint;
  public Paint textPaint;
  public Paint bgPaint;

  // ビットマップ描画の制御.
  public Bitmap decoBitmap = null;
  public Canvas decoCanvas;
  /**
   * Holds the most recently finished stroke as a separate layer over decoBitmap. At the next
   * touch-down it is merged into decoBitmap, or dropped when decoHidden is set, and then cleared.
   */
  public Bitmap strokeBitmap = null;
  public Canvas strokeCanvas;
  /**
   * True while strokePath or stampPoints holds content for drawStroke to render; drawStroke does
   * nothing while it is false.
   */
  public boolean hasPendingStroke = false;
  public Paint bitmapPaint;

  // 設定値.
  /**
   * タッチ時の挙動を切り替えるモード.
   *
   * @see #setEditMode(ActivityFanletterEdit.EditMode)
   */
  public ActivityFanletterEdit.EditMode editMode = ActivityFanletterEdit.EditMode.PICTURE;
  /** スタンプ画像サイズ調整のスケーリング率(%単位). */
  public int stampScalePercent;
  /**
   * スタンプ 画像 ID.
   */
  public int stampIcon;
  /** スタンプ描画をタッチ中連続させる. */
  public boolean stampRepeat = false;
  /**
   * デコレーション種別.
   */
  public int decoType;
  /**
   * 線幅.
   */
  public int lineWidth;
  /**
   * テキストスタンプのサイズ.
   */
  public int textStampSize;
  public boolean textStampOutline = false;

  public String textStampText = "";
  // Last touched X position.
  public int lastX;
  // Last touched Y position.
  public int lastY;
  // スタンプを描画した座標を残しておく.
  public final List<Point> stampPoints = new ArrayList<>();
  // 領域計算の元になるソースサイズ.
  public int sourceHeight;
  public Rect sourceRect = null;
  public Rect decoSrcRect = null;
  public Rect pictureSrcRect = null;
  /**
   * Destination of the background, template and decoration layers; setDeco also uses its size for
   * the decoration and stroke bitmaps.
   */
  public Rect rectDest = null;
  /** 背景画像の描画先. */
  public Rect bitmapPictureRect = null;
  /**
   * onTouchEvent calls contains on this in picture mode, so it must be set before such touches
   * arrive; clampPicture keeps part of the picture inside it.
   */
  public Rect pictureArea = null;

  // 状態管理.
  public boolean scaling = false;
  // 描画モード
  public boolean drawingMode = false;
  /**
   * When true, the finished stroke layer is not drawn and is not merged into decoBitmap at the
   * next touch-down.
   */
  public boolean decoHidden = false;
  public boolean pictureLoaded = false;
  public boolean decoLoaded = false;

  // Bitmap移動用.
  public final GestureDetector.SimpleOnGestureListener gestureListener =
      new GestureDetector.SimpleOnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      // A new touch sequence clears the pinch flag, so single-finger dragging works again.
      scaling = false;
      return true;
    }

    /**
     * ピクチャーを移動.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (bitmapPictureRect != null && !scaling) {
        // distanceX and distanceY are the previous position minus the current one, so negating
        // them moves the picture along with the finger.
        bitmapPictureRect.offset(-(int) distanceX, -(int) distanceY);
        clampPicture();
      } else {
        return false;
      }
      return true;
    }

    // The view's context is cast to ActivityFanletterEdit for the dialog; hasPicture tells the
    // dialog whether a picture exists.
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      // イメージ初期化ダイアログを表示.
      DialogUtils.showPictureDialog((ActivityFanletterEdit) getContext(), hasPicture(),
          R.string.delete_current_icon);
      return super.onSingleTapConfirmed(e);
    }
  };

  // Bitmapのスケーリング.
  public final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener =
      new ScaleGestureDetector.SimpleOnScaleGestureListener() {
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      // Refusing the gesture when there is no picture keeps onScale from reading a null
      // bitmapPictureRect or pictureSrcRect.
      if (!hasPicture()) {
        return false;
      }
      scaling = true;
      return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      // originalRect is the same object as bitmapPictureRect, so every value is read from it
      // before set is called.
      final Rect originalRect = bitmapPictureRect;

      float scale;
      int scaledWidth = 0;
      int scaledLeft = 0;
      int scaledHeight = 0;
      int scaledTop = 0;

      float focusXRange = 0;
      float focusYRange = 0;
      scale = detector.getScaleFactor();
      scaledWidth = (int) (originalRect.width() * scale);
      // The height follows from the new width and the source aspect ratio. Example: a width of 400
      // scaled by 1.5 gives 600, and an 800x600 source then gives 600 / 1.333 = 450.
      scaledHeight =
          (int) ((scaledWidth) / (pictureSrcRect.width() / (float) pictureSrcRect.height()));
      // The focus position as a fraction of the rect decides how growth is split around it. A
      // focus 100 px into a 400-wide rect gives 0.25, so growing by 200 moves left by 50 and keeps
      // the point under the fingers in place.
      focusXRange = (detector.getFocusX() - originalRect.left) / originalRect.width();
      focusYRange = (detector.getFocusY() - originalRect.top) / originalRect.height();
      scaledLeft = originalRect.left - (int) ((scaledWidth - originalRect.width()) * focusXRange);
      scaledTop = originalRect.top - (int) ((scaledHeight - originalRect.height()) * focusYRange);

      // The bounds are relative to the picture fitted to pictureArea; a fitted width of 500 allows
      // widths from 250 to 1500.
      Rect initialRect = BitmapUtils.fitRect(pictureArea, pictureSrcRect, false);
      int minWidth = (int) (initialRect.width() * 0.5f);
      int maxWidth = (int) (initialRect.width() * 3.0f);
      // The limit is tested on the width before this step and only blocks change in the same
      // direction, so zooming back from beyond a bound is still possible.
      if (detector.getScaleFactor() > 1.0f) {
        // 拡大:
        if (originalRect.width() > maxWidth) {
          return false;
        }
      } else {
        // 縮小:
        if (originalRect.width() < minWidth) {
          return false;
        }
      }

      bitmapPictureRect.set(scaledLeft, scaledTop, scaledLeft + scaledWidth,
          scaledTop + scaledHeight);
      // Scaling can push the picture out of range, so it is clamped again, just as after a drag.
      clampPicture();
      return true;
    }
  };

  public GestureDetector gestureDetector;
  public ScaleGestureDetector scaleDetector;

  public Path strokePath = new Path();

  /** コンストラクタ. */
  public FanletterEditView(Context context, AttributeSet attrs) {
    super(context, attrs);
    bgPaint = new Paint();
    bgPaint.setColor(TalkTextUtils.getColor(getResources(),
        R.color.fanletter_paint_background));
    bitmapPaint = new Paint(Paint.DITHER_FLAG);
    bitmapPaint.setFilterBitmap(true);
    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setDither(true);
    // Both paints start with the same color, but setAlpha(0xff) then makes the line color fully
    // opaque while the text keeps alpha 0x99.
    linePaint.setColor(0x99FF3388);
    linePaint.setStrokeJoin(Paint.Join.ROUND);
    linePaint.setStrokeCap(Paint.Cap.ROUND);
    linePaint.setAlpha(0xff);
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
    textPaint.setColor(0x99FF3388);
    textPaint.setStrokeJoin(Paint.Join.ROUND);
    textPaint.setStrokeCap(Paint.Cap.ROUND);
    new Paint().setAlpha(0x80);
    new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
    new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
    // The detectors use the listener fields declared above, which are initialized before the
    // constructor body runs.
    gestureDetector = new GestureDetector(getContext(), gestureListener);
    scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
  }

  /**
   * 選択中のスタンプアイコンを取得.
   *
   * @return
   */
  private BitmapDrawable getStampDrawable() {
    // Loads the drawable named by stampIcon on every call and casts it, so stampIcon must be a
    // bitmap drawable resource.
    return (BitmapDrawable) getResources()
        .getDrawable(stampIcon, null);
  }

  /**
   * 背景、背景画像、テンプレート、デコレーション、描画中のストロークの順に描画.
   */
  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (rectDest != null && bgPaint != null) {
      canvas.drawRect(rectDest, bgPaint);
    }
    // A recycled bitmap cannot be drawn, so the picture and template are skipped once their
    // bitmaps are recycled.
    if (pictureDrawable != null && !pictureDrawable.getBitmap().isRecycled()
        && pictureSrcRect != null && bitmapPictureRect != null) {
      pictureDrawable.setBounds(bitmapPictureRect);
      pictureDrawable.draw(canvas);
    }
    if (rectDest != null && templateDrawable != null
        && !templateDrawable.getBitmap().isRecycled()) {
      templateDrawable.setBounds(rectDest);
      templateDrawable.draw(canvas);
    }
    // Decorations and the live stroke go above the template; the stroke in progress is drawn
    // straight onto the view canvas.
    drawDeco(canvas);
    drawStroke(canvas);
  }

  /**
   * 入力イベントを処理.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    // The parent is asked not to intercept before the enabled check, so a scrolling parent does
    // not take these touches even while the view is disabled.
    getParent().requestDisallowInterceptTouchEvent(true);

    if (!isEnabled()) {
      return false;
    }

    boolean result = false;

    // Dispatch is by ordinal: 1 ignores touches, 2 moves and scales the picture, 3 draws
    // decorations, and any other value only redraws.
    switch (editMode.ordinal()) {
      case 1:
        return false;
      case 2:
        // 画像の移動・拡大縮小.
        if (gestureDetector != null && scaleDetector != null && pictureArea.contains((int) event.getX(), (int) event.getY())) {
          switch (event.getPointerCount()) {
            case 1:
              if (event.getAction() == MotionEvent.ACTION_UP) {
                // Lifting a single finger notifies the listener before the gesture detector sees
                // the event.
                getFanletterEditViewEventListener().onSingleTouch();
              }
              result = true && gestureDetector.onTouchEvent(event);
              break;
            case 2:
              // Exceptions from the scale detector are caught and printed, leaving result false.
              try {
                result = scaleDetector.onTouchEvent(event);
              } catch (IllegalArgumentException e) {
                e.printStackTrace();
              }
              break;
            default:
              // With three or more pointers the event is rewritten as ACTION_UP, so both detectors
              // end their current gesture.
              event.setAction(MotionEvent.ACTION_UP);
              gestureDetector.onTouchEvent(event);
              scaleDetector.onTouchEvent(event);
              result = true;
          }
        }
        break;
      case 3: {
        // デコレーション描画.
        switch (event.getPointerCount()) {
          case 1:

            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN: {
                // Starting a stroke first merges the previous finished stroke into decoBitmap
                // unless it is hidden, then clears the stroke layer, so a hidden stroke is
                // discarded at this point.
                if (!decoHidden) {
                  decoCanvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
                }
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // Keeps the current drawing mode but reports it as unchanged, and makes the
                // decorations visible again.
                setDrawingMode(drawingMode, false, false);
                invalidate();
                // Lines and text stamps share strokePath, while stamps collect points instead.
                if (decoType == R.drawable.deco_type_line
                    || decoType == R.drawable.deco_type_text_stamp) {
                  strokePath.reset();
                  strokePath.moveTo(event.getX(), event.getY());
                  lastX = (int) event.getX();
                  lastY = (int) event.getY();
                } else if (decoType == R.drawable.deco_type_stamp) {
                  final Point point = new Point((int) event.getX(), (int) event.getY());
                  stampPoints.add(point);
                  hasPendingStroke = true;
                }
              }
              break;
              case MotionEvent.ACTION_MOVE:
                if (decoType == R.drawable.deco_type_line
                    || decoType == R.drawable.deco_type_text_stamp) {
                  float dx = Math.abs(event.getX() - lastX);
                  float dy = Math.abs(event.getY() - lastY);
                  // Moves under 4 px on both axes are skipped. Each segment uses the last point as
                  // its control point and ends at the midpoint, so (10,10) to (20,14) ends at
                  // (15,12), which smooths the curve.
                  if (dx >= 4 || dy >= 4) {
                    strokePath.quadTo(lastX, lastY, (event.getX() + lastX) / 2.0f,
                        (event.getY() + lastY) / 2.0f);
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    hasPendingStroke = true;
                  }
                } else if (decoType == R.drawable.deco_type_stamp) {
                  // Without stampRepeat, only the touch-down point is stamped.
                  if (stampRepeat) {
                    final Point point = new Point((int) event.getX(), (int) event.getY());
                    final BitmapDrawable stamp = getStampDrawable();
                    // Spacing equals the larger scaled stamp side: a 60x40 stamp needs more than
                    // 60 px from the last point before another one is added.
                    final int distance =
                        Math.max(getStampWidth(stamp), getStampHeight(stamp));

                    // 前回のスタンプから一定距離離れた場合のみ追加.
                    if (stampPoints.size() != 0) {
                      final Point storedPoint = (Point) ListUtils.getFromEnd(stampPoints, 1);
                      final int d = (int) Math
                          .sqrt(Math.pow(storedPoint.x - point.x, 2.0d)
                              + Math.pow(storedPoint.y - point.y, 2.0d));
                      if (d > distance) {
                        stampPoints.add(point);
                      }
                    } else {
                      stampPoints.add(point);
                    }
                  }
                }
                break;
              case MotionEvent.ACTION_UP: {
                if (decoType == R.drawable.deco_type_line
                    || decoType == R.drawable.deco_type_text_stamp) {
                  // Finishing the path at the last point, rendering it into strokeBitmap and
                  // resetting it moves the stroke from the live preview onto the stroke layer.
                  strokePath.lineTo(lastX, lastY);
                  drawStroke(strokeCanvas);
                  strokePath.reset();
                  hasPendingStroke = false;
                } else if (decoType == R.drawable.deco_type_stamp) {
                  drawStroke(strokeCanvas);
                  stampPoints.clear();
                  hasPendingStroke = false;
                }
                // Reports that drawing mode is on and that the content changed.
                setDrawingMode(true, true, false);
              }
              break;
            }
            result = true;
            break;
          // A second finger ends the stroke gesture by feeding ACTION_UP to the gesture detector;
          // strokePath and stampPoints are left as they are.
          default:
            event.setAction(MotionEvent.ACTION_UP);
            result = true;
            if (gestureDetector != null) {
              result = gestureDetector.onTouchEvent(event);
            }

        }
        break;
      }
      default:
        break;
    }

    invalidate();
    return result;
  }

  /**
   * イベントリスナーを取得.
   *
   * @return リスナー
   */
  private EditListener getFanletterEditViewEventListener() {
    // The context must implement EditListener, or this cast throws ClassCastException.
    return (EditListener) this.getContext();
  }

  private String getRepeatTextStamp() {
    return textStampText;
  }

  /**
   * ソースにする画像を設定.
   *
   * @param bitmap
   * @param sourceRect
   * @param isDeco
   */
  public final void setPicture(Bitmap bitmap, Rect sourceRect, boolean isDeco) {
    if (isDeco) {
      pictureLoaded = (bitmap != null);
    } else {
      decoLoaded = pictureLoaded || (bitmap != null);
    }

    // The previous picture drawable is handed to BitmapUtils.recycleDrawable before it is
    // replaced.
    BitmapUtils.recycleDrawable(pictureDrawable);

    pictureDrawable = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
    pictureSrcRect = bitmap != null ? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : null;
    // A given sourceRect is stored as the live picture rect rather than copied, so later dragging
    // and scaling change the caller's Rect; without one, the bitmap is fitted into pictureArea.
    bitmapPictureRect = sourceRect != null ?
        sourceRect : BitmapUtils.fitBitmap(pictureArea, bitmap, false);
    invalidate();
  }

  /**
   * 画像のドラッグ移動可能範囲を制限する.
   */
  public final void clampPicture() {
    // At least limit pixels of the picture stay inside pictureArea on each axis. Example: an area
    // 1000 wide from 0, a limit of 50 and a picture 600 wide allow left from -550 to 950, so a
    // left of -700 becomes -550.
    final int limit =
        getResources()
            .getDimensionPixelSize(R.dimen.fanletter_edit_picture_area_limit);

    final int xMax = pictureArea.right - limit;
    final int xMin = pictureArea.left - bitmapPictureRect.width() + limit;
    final int yMax = pictureArea.bottom - limit;
    final int yMin = pictureArea.top - bitmapPictureRect.height() + limit;

    int x = bitmapPictureRect.left, y = bitmapPictureRect.top;

    if (x < xMin) {
      x = xMin;
    } else if (x > xMax) {
      x = xMax;
    }

    if (y < yMin) {
      y = yMin;
    } else if (y > yMax) {
      y = yMax;
    }

    // Offsetting, rather than setting, keeps the width and height unchanged.
    bitmapPictureRect.offset(x - bitmapPictureRect.left, y - bitmapPictureRect.top);
  }

  /**
   * 描画モードを変更.
   *
   * @param drawingMode
   * @param isChange
   * @param isNeedHideDeco
   */
  public final void setDrawingMode(boolean drawingMode, boolean isChange, boolean isNeedHideDeco) {
    // Every call notifies the listener, even when nothing changed.
    this.drawingMode = drawingMode;
    decoHidden = isNeedHideDeco;
    getFanletterEditViewEventListener().onDrawingModeChanged(this.drawingMode, isChange,
        decoHidden);
  }

  /**
   * デコレーションをcanvasへ描画.
   *
   * @param canvas
   */
  public final void drawDeco(Canvas canvas) {
    // Nothing is drawn until setDeco has created the layers.
    if (rectDest == null || decoBitmap == null || decoBitmap.isRecycled()) {
      return;
    }
    canvas.drawBitmap(decoBitmap,
        decoSrcRect, rectDest, bitmapPaint);
    if (decoHidden) {
      /* Do Nothing. */
    } else {
      // The stroke layer shares decoSrcRect and rectDest with decoBitmap, because setDeco creates
      // both at the same size.
      canvas.drawBitmap(strokeBitmap, decoSrcRect, rectDest, bitmapPaint);
    }
  }

  /**
   * 描画中のストロークをcanvasへ描画.
   *
   * @param canvas
   */
  public final void drawStroke(Canvas canvas) {
    if (!hasPendingStroke) {
      return;
    }
    // Lines use linePaint; a texture shader from setLineTexture, once set, replaces its flat
    // color.
    if (decoType == R.drawable.deco_type_line) {
      linePaint.setStyle(Paint.Style.STROKE);
      linePaint.setStrokeWidth(lineWidth);
      canvas.drawPath(strokePath, linePaint);
    } else if (decoType == R.drawable.deco_type_stamp) {
      final BitmapDrawable stamp = getStampDrawable();
      final int width = getStampWidth(stamp);
      final int height = getStampHeight(stamp);
      // Each stamp is centered on its point; halving with integers makes an odd size lose one
      // pixel.
      for (final Point point : stampPoints) {
        stamp.setBounds(point.x - width / 2, point.y - height / 2, point.x + width / 2, point.y +
            height / 2);
        stamp.draw(canvas);
      }
    } else if (decoType == R.drawable.deco_type_text_stamp) {
      textPaint.setTextSize(textStampSize);
      // Outline mode strokes the glyph edges with lineWidth; otherwise the glyphs are filled.
      textPaint.setStyle(textStampOutline ? Paint.Style.STROKE : Paint.Style.FILL);
      textPaint.setStrokeWidth(lineWidth);
      // The text follows strokePath from its start, with no offset along or away from the path.
      canvas.drawTextOnPath(getRepeatTextStamp(), strokePath, 0, 0, textPaint);
    }
  }

  /**
   * 背景画像が設定済みか.
   *
   * @return
   */
  public final boolean hasPicture() {
    return pictureDrawable != null;
  }

  /**
   * デコレーションを Bitmap として取得.
   *
   * @return
   */
  public final Bitmap getBitmapDeco() {
    if (rectDest == null) {
      return null;
    }
    final Bitmap bitmap =
        Bitmap.createBitmap(rectDest.width(), rectDest.height(), DEFAULT_CONFIG);
    final Canvas Canvas = new Canvas(bitmap);
    // drawDeco draws into rectDest in view coordinates, so the canvas is shifted to map rectDest's
    // top-left corner to the bitmap origin. The result includes the visible stroke layer.
    Canvas.translate(-rectDest.left, -rectDest.top);
    drawDeco(Canvas);
    return bitmap;
  }

  /**
   * 背景 Bitmap を取得.
   *
   * @return
   */
  public final Bitmap getBitmapPicture() {
    // Returns the displayed bitmap itself, not a copy.
    return pictureDrawable == null ? null : pictureDrawable.getBitmap();
  }

  public final Rect getBitmapPictureRect() {
    // Returns the live rect that drags and pinches change.
    return this.bitmapPictureRect;
  }

  /**
   * テンプレートが表現する Bitmap を取得.
   *
   * @return
   */
  public final Bitmap getBitmapTemplate() {
    return templateDrawable == null ? null : templateDrawable.getBitmap();
  }

  public final int getDecoType() {
    return decoType;
  }

  public final int getLineColor() {
    return linePaint.getColor();
  }

  public final int getLineWidth() {
    return lineWidth;
  }

  /**
   * 合成位置を取得.
   *
   * @return
   */
  public final Point getOffset() {
    if (rectDest == null) {
      return null;
    } else {
      return new Point(rectDest.left, rectDest.top);
    }
  }

  public final Rect getRectDest() {
    return rectDest;
  }

  /**
   * ソースのクロップスケーリング.
   *
   * @return
   */
  public final float getScale() {
    // The ratio of the displayed height to sourceHeight, e.g. 800 / 1600 = 0.5; it is 0 when
    // rectDest or sourceRect is null.
    return rectDest != null && sourceRect != null
        ? rectDest.height() / (float) sourceHeight : 0;
  }

  public final int getStampIcon() {
    return stampIcon;
  }

  /**
   * 指定の BitmapDrawable に対してスタンプ画像の最終的な縦幅を取得
   *
   * @param stamp
   * @return
   */
  public final int getStampHeight(BitmapDrawable stamp) {
    // Half the scaled bitmap height: a 120 px tall bitmap gives 60 at 100 percent and 120 at 200
    // percent.
    return (int)
        ((float) stamp.getBitmap().getHeight() * getStampScalePercent() /
            100.0f * 0.5f);
  }

  public final int getStampScalePercent() {
    return stampScalePercent;
  }

  /**
   * 指定の BitmapDrawable に対してスタンプ画像の最終的な横幅を取得
   *
   * @param stamp
   * @return
   */
  public final int getStampWidth(BitmapDrawable stamp) {
    // Uses the same half-scale rule as getStampHeight, applied to the width.
    return (int)
        ((float) stamp.getBitmap().getWidth() * getStampScalePercent() /
            100.0f * 0.5f);
  }

  public final int getTextStampColor() {
    return textPaint.getColor();
  }

  public final int getTextStampSize() {
    return textStampSize;
  }

  public final String getTextStampText() {
    return textStampText;
  }

  /**
   * デコレーションをロードする.
   */
  public final void setDeco(Bitmap bitmap) {
    // Without rectDest the call is ignored, and the passed bitmap is left untouched.
    if (rectDest == null) {
      return;
    }

    // A mutable ARGB_8888 copy is taken because decoCanvas draws into it; a null bitmap gives a
    // blank layer the size of rectDest.
    final Bitmap bitmapOrCreate = bitmap == null ?
        Bitmap.createBitmap(rectDest.width(), rectDest.height(), DEFAULT_CONFIG) :
        bitmap.copy(DEFAULT_CONFIG, true);

    // 前の Bitmap を破棄.
    BitmapUtils.recycle(bitmap);
    // The incoming bitmap and the old layers are handed to BitmapUtils.recycle only after the copy
    // has been made.
    BitmapUtils.recycle(decoBitmap);
    decoBitmap = bitmapOrCreate;
    decoCanvas = new Canvas(decoBitmap);
    BitmapUtils.recycle(strokeBitmap);
    // The stroke layer is recreated blank, so any stroke that was not yet merged is dropped.
    strokeBitmap = Bitmap.createBitmap(rectDest.width(), rectDest.height(), DEFAULT_CONFIG);
    strokeCanvas = new Canvas(strokeBitmap);
    // decoSrcRect is sized from rectDest, not from the passed bitmap.
    decoSrcRect = new Rect(0, 0, rectDest.width(), rectDest.height());
    invalidate();
  }

  public final void setDecoType(int type) {
    decoType = type;
  }

  /**
   * 編集モード切替.
   *
   * @param newMode モード
   */
  public final void setEditMode(ActivityFanletterEdit.EditMode newMode) {
    editMode = newMode;
  }

  public final void setLineColor(int color) {
    linePaint.setColor(color);
  }

  public final void setLineTexture(Bitmap texture) {
    // REPEAT on both axes tiles the texture across the whole stroke.
    final BitmapShader bitmapShader = new BitmapShader(texture, Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT);
    linePaint.setShader(bitmapShader);
  }

  public final void setLineWidth(int lineWidth) {
    this.lineWidth = lineWidth;
  }

  public final void setPictureArea(Rect pictureArea) {
    this.pictureArea = pictureArea;
  }

  public final void setStampIcon(int stampIcon) {
    this.stampIcon = stampIcon;
  }

  public final void setStampRepeat(boolean stampRepeat) {
    this.stampRepeat = stampRepeat;
  }

  public final void setStampScalePercent(int stampScalePercent) {
    this.stampScalePercent = stampScalePercent;
  }

  public final void setTextStampColor(int color) {
    textPaint.setColor(color);
  }

  public final void setTextStampOutline(boolean outline) {
    textStampOutline = outline;
  }

  public final void setTextStampSize(int size) {
    textStampSize = size;
  }

  public final void setTextStampText(String textStampText) {
    this.textStampText = textStampText;
  }
}

/*
 * Shows one picture in a RelativeLayout, taking it from a saved file when one exists and otherwise
 * downloading it, saving it and showing it, with an optional spinning progress view. A setter
 * builds a LoadRequest; shouldLoad drops it if its key matches the current request, or else clears
 * the view and stores it, and load then picks a path. One path is ThumbnailCacheTask running
 * decodeThumbnail on saved files, and the other is ThumbnailFetchTask running fetchBitmap over the
 * network. Both paths end in applyBitmap, which ignores results whose key no longer matches the
 * view's request. Downloads of one key are coordinated through the activity's pendingThumbnails
 * map: the first view records a start time and fetches, while views arriving within 5000 ms
 * register a receiver and reload when clearPending broadcasts THUMBNAIL_PREPARED. While the view
 * has no width or height, load only sets needsLayout, and onLayout calls it again.
 */
package com.symerel.messages.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.messages.client.core.common.util.FilePaths;
import app.messages.client.core.common.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.api.ApiClient;
import com.symerel.messages.app.db.AppDatabase;
import com.symerel.messages.remote.Failure;
import com.symerel.messages.remote.Group;
import com.symerel.messages.remote.Member;
import com.symerel.messages.remote.Profile;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

import kotlin.Triple;

import com.symerel.messages.app.R;

/**
 * The constructor fixes the shape, corner radius, downsampling and transformation from attributes,
 * and each request either carries its own copies or receives them in load.
 */
public class ThumbnailLayout extends AppCompatRelativeLayout {

    /**
     * Indexed by the thumbnailDownsample attribute, so reordering changes what existing layouts select.
     */
    public static final DownsampleStrategy[] diskStrategies = {
            DownsampleStrategy.NONE,
            DownsampleStrategy.FIT_CENTER,
            DownsampleStrategy.CENTER_OUTSIDE,
            DownsampleStrategy.CENTER_INSIDE,
            DownsampleStrategy.AT_LEAST,
            DownsampleStrategy.AT_MOST
    };

    /**
     * Indexed by the android:scaleType attribute, in the same order as the ImageView.ScaleType
     * constants.
     */
    public static final ImageView.ScaleType[] scaleTypes = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    /**
     * onPathSelected gets the error code, only from the network path, before onBitmapLoaded.
     * onSizeChanged fires on every size
     * change.
     */
    public interface ThumbnailListener {
        /**
         * Called on the main thread from applyBitmap, after the image view has been given the
         * bitmap, with that same bitmap.
         */
        void onBitmapLoaded(Bitmap bitmap);
        /**
         * The message is a code set by fetchBitmap or loadBlogIcon: an API failure's own code,
         * A002 or A004.
         */
        void onPathSelected(String message);
        /**
         * Called from the view's onSizeChanged after viewWidth and viewHeight hold the new size.
         */
        void onSizeChanged(int width, int height);
    }

    /**
     * Selects the branch in fetchBitmap, decodeThumbnail, hasLocalFile and isCached, and its name
     * starts every request key; the int constructor of LoadRequest picks a value by ordinal, so
     * reordering changes what a caller's number means.
     */
    public enum ThumbnailType {
        /**
         * Built with an empty args array, so its key is the bare name and any two self icon
         * requests share it.
         */
        SELF_ICON,
        /**
         * args[0] is the group id.
         */
        GROUP_ICON,
        /**
         * args[0] is the group id, which may be null, and args[1] is the member id.
         */
        TALENT_ICON,
        /**
         * args[0] is the content id, or the thumbnail URL when built by loadThumbnail.
         */
        CONTENT_THUMBNAIL,
        /**
         * args[0] names the folder and args[1] is the image URL.
         */
        CONTENT_PHONE_IMAGE,
        /**
         * args[0] is the content id passed to getLetter.
         */
        LETTER_SEND_THUMBNAIL,
        /**
         * args[0] is the content id passed to getLetter.
         */
        LETTER_SEND_IMAGE,
        /**
         * fetchBitmap has no branch for this type, so a draft is shown only when its file exists
         * on disk; args[0] must parse as an int.
         */
        LETTER_DRAFT_IMAGE,
        /**
         * args[0] is a numeric template id and args[1] the image URL.
         */
        LETTER_TEMPLATE_THUMBNAIL,
        /**
         * args[0] is the information id and args[1] the image URL.
         */
        INFORMATION_PICTURE,
        /**
         * args[0] is the user id joined with the blog id, and args[1] the image URL.
         */
        BLOG_ICON,
        /**
         * Produces a blank ARGB_8888 bitmap of the measured size, with no file or network access.
         */
        EMPTY_IMAGE,
    }

    /**
     * The ordinal is read from the thumbnailShape attribute, RECTANGLE (0) by default, so order
     * matters.
     */
    public enum ThumbnailShape {
        /**
         * The bitmap is set as is; the Glide transformation comes from the scale type only.
         */
        RECTANGLE,
        /**
         * CircleCrop shapes the decoded bitmap, and applyBitmap also wraps it in a circular
         * RoundedBitmapDrawable.
         */
        CIRCLE,
        /**
         * The radius is applied twice: by RoundedCorners in the Glide transformation and by
         * setCornerRadius on the drawable in applyBitmap.
         */
        ROUNDED_RECTANGLE,
    }

    /**
     * Inflated child that shows the result; onMeasure writes its layout width and height.
     */
    public ImageView imageView;
    /**
     * Spinner centred by onLayout; shown and hidden through setLoading, and hidden by clear.
     */
    public ImageView progressView;
    /**
     * Loaded once in the constructor and attached to progressView while a request shows progress.
     */
    public Animation rotateAnimation;
    /**
     * Taken from progressView's layout params in the constructor and used by onLayout to centre
     * it.
     */
    public int progressWidth;
    public int progressHeight;

    /**
     * Non-null only while registered with LocalBroadcastManager, which lets setThumbnailReceiver
     * skip a second registration or a second unregistration.
     */
    public ThumbnailReceiver thumbnailReceiver;
    /**
     * The view's size since its last change, for the requests that callers build.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * Writes the bitmap as PNG through Utils; a null file returns false without writing, which the
     * callers treat as a failed save.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, File file) {
        if (file == null) {
            return false;
        }

        return Utils.writeBitmap(context, bitmap, file, Bitmap.CompressFormat.PNG);
    }

    /**
     * Only the latest decode task is referenced; clear cancels it, while a task replaced by a
     * later load keeps running and applyBitmap discards its result by key.
     */
    public AsyncTask<Void, Void, Bitmap> cacheTask = null;
    /**
     * Only the latest download task is referenced; clear cancels it, which still sends the
     * pending-key broadcast through onCancelled.
     */
    public AsyncTask<Void, Void, Bitmap> fetchTask = null;

    /**
     * Read from thumbnailSquare; onMeasure then caps the height at the width when the width is
     * fixed.
     */
    public boolean constrainHeight;
    /**
     * Resolved in the constructor from thumbnailDownsample or from the scale type, and copied into
     * each request the setters build.
     */
    public DownsampleStrategy cacheStrategy;
    /**
     * Chooses both the Glide transformation in the constructor and the kind of drawable in
     * applyBitmap.
     */
    public ThumbnailShape shape;
    /**
     * Pixel size from getDimensionPixelSize, used by RoundedCorners and by the rounded drawable.
     */
    public int cornerRadius;
    /**
     * Built in the constructor from shape and scale type; requests carry it into every Glide
     * decode.
     */
    public Transformation<Bitmap> transformation;

    // Current properties.
    public LoadRequest request;
    /**
     * Listener for the current request; setImage, setBlogIcon and the icon setters set it to null,
     * so only setInformationPicture, showProfileIcon, loadImage and loadThumbnail report to one.
     */
    public ThumbnailListener callback;
    /**
     * Set when load finds no width or height, or by setters that store a request without loading;
     * onLayout calls load while it is true.
     */
    public boolean needsLayout = false;
    /**
     * True while this view holds off fetching because the same key is pending elsewhere; the
     * receiver ignores THUMBNAIL_PREPARED when it is false.
     */
    public boolean waitingForBroadcast = false;
    /**
     * Written on the background thread by fetchBitmap or loadBlogIcon and read in onPostExecute;
     * load resets it to null only before a fetch, so the decode path leaves the last value in
     * place.
     */
    public String errorCode;

    /**
     * Only CENTER_CROP gets a new CenterCrop. Every other scale type shares UnitTransformation.
     */
    public static Transformation<Bitmap> transformationFor(ImageView.ScaleType scaleType) {
        // Example: FIT_CENTER gives UnitTransformation, so Glide leaves the decoded bitmap
        // unchanged beyond downsampling.
        switch (scaleType) {
            case CENTER_CROP:
                return new CenterCrop();
            default:
                return UnitTransformation.get();
        }
    }

    /**
     * Runs fetchBitmap off the main thread; the weak reference lets the view be collected while
     * the download runs, and then the result is dropped and clearPending is not called.
     */
    public static class ThumbnailFetchTask extends AsyncTask<Void, Void, Bitmap> {
        public final WeakReference<ThumbnailLayout> layoutRef;
        public final LoadRequest request;

        public ThumbnailFetchTask(ThumbnailLayout layout, LoadRequest request) {
            this.layoutRef = new WeakReference<ThumbnailLayout>(layout);
            this.request = request;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // A collected view returns null at once, which makes onPostExecute do nothing.
            ThumbnailLayout layout = this.layoutRef.get();
            return (layout != null) ? ThumbnailLayout.fetchBitmap(layout, request) : null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            ThumbnailLayout layout = this.layoutRef.get();
            if (layout != null) {
                // clearPending runs before applyBitmap, so waiting views are told even when the
                // result is null or belongs to an older request.
                ThumbnailLayout.clearPending(layout, request);

                ThumbnailListener listener = layout.callback;
                if (listener != null) {
                    // An error code from fetchBitmap is reported before applyBitmap runs. For
                    // types with a fallback image the listener can therefore get onPathSelected
                    // followed by onBitmapLoaded.
                    if (layout.errorCode != null) {
                        listener.onPathSelected(layout.errorCode);
                    }
                }

                // applyBitmap itself drops a null bitmap or a request whose key no longer matches.
                ThumbnailLayout.applyBitmap(layout, this.request, bitmap);
            }
        }

        /**
         * Cancelling a download still removes the pending key and broadcasts, so views queued on
         * that key call load again and one of them starts its own fetch.
         */
        @Override
        public void onCancelled() {
            ThumbnailLayout layout = this.layoutRef.get();
            if (layout != null) {
                ThumbnailLayout.clearPending(layout, request);
            }
        }
    }

    /**
     * Runs decodeThumbnail, which reads saved files or falls back to default drawables; unlike the
     * fetch task, its success does not call clearPending.
     */
    public static class ThumbnailCacheTask extends AsyncTask<Void, Void, Bitmap> {
        public final WeakReference<ThumbnailLayout> layoutRef;
        public final LoadRequest request;

        public ThumbnailCacheTask(ThumbnailLayout layout, LoadRequest request) {
            this.layoutRef = new WeakReference<ThumbnailLayout>(layout);
            this.request = request;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            ThumbnailLayout layout = this.layoutRef.get();
            // A collected view returns null, which onPostExecute skips.
            return (layout != null) ? ThumbnailLayout.decodeThumbnail(layout, request) : null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            ThumbnailLayout layout = this.layoutRef.get();
            if (layout != null) {
                // A decode that found nothing returns null here, and applyBitmap then leaves the
                // view as it is.
                ThumbnailLayout.applyBitmap(layout, request, bitmap);
            }
        }

        /**
         * The decode path never adds a pending key, so the removal finds nothing, but the
         * THUMBNAIL_PREPARED broadcast still goes out.
         */
        @Override
        public void onCancelled() {
            ThumbnailLayout layout = this.layoutRef.get();
            if (layout != null) {
                ThumbnailLayout.clearPending(layout, request);
            }
        }
    }

    /**
     * Blocks the calling thread until Glide decodes the resource at the measured size, so it is
     * only called from the tasks' background work; resourceId 0 or any failure gives null.
     */
    public static Bitmap loadPlaceholder(Context context, LoadRequest request) {
        try {
            return (request.resourceId != 0) ? Glide.with(context)
                    .asBitmap()
                    .load(request.resourceId)
                    .downsample(request.cacheStrategy)
                    .transform(request.transformation)
                    .submit(request.measuredWidth, request.measuredHeight)
                    .get() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same blocking decode as loadPlaceholder but for the default icon resource; any exception
     * gives null, which applyBitmap ignores.
     */
    public static Bitmap loadDefaultIcon(Context context, LoadRequest request) {
        try {
            // Default icon drawable.
            return Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.thumbnail_default_icon)
                    .downsample(request.cacheStrategy)
                    .transform(request.transformation)
                    .submit(request.measuredWidth, request.measuredHeight)
                    .get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Downloads the icon untransformed, saves it under the cache folder named by args[0] with a
     * size-based file name, then decodes the in-memory bitmap again with the view's
     * transformation. A null download, a failed save or an exception all end in the placeholder,
     * and only an exception sets A004.
     */
    public final Bitmap loadBlogIcon(LoadRequest request) {
        try {
            String blogId = request.args[0];
            String imageUrl = request.args[1];

            RequestBuilder<Bitmap> loader = Glide.with(this).asBitmap();
            loader.load(imageUrl);
            // dontTransform keeps the saved file plain, so the shape is applied only when a bitmap
            // is displayed, here and when decodeThumbnail reads the file.
            Bitmap bitmap = loader
                    .downsample(request.cacheStrategy)
                    .dontTransform()
                    .submit(request.measuredWidth, request.measuredHeight)
                    .get();

            if (bitmap != null) {
                // Folder is cache dir, then blogIcon, then args[0], which setBlogIcon builds from
                // the user id followed by the blog id.
                File folder = new File(new File(getContext().getCacheDir(), "blogIcon"), blogId);
                File file = FilePaths.resolveFile(FilePaths.ensureDirectory(folder), FilePaths.sizeName(
                        request.measuredWidth, request.measuredHeight));

                // Only a successful save leads to the transformed icon; the return skips the
                // placeholder below.
                if (saveBitmap(this.getContext(), bitmap, file)) {
                    return Glide.with(this)
                            .asBitmap()
                            .load(bitmap)
                            .transform(request.transformation)
                            .submit(request.measuredWidth, request.measuredHeight)
                            .get();
                }
            }
        } catch (Exception e) {
            // Network and decode failures alike are reported as A004 here.
            errorCode = "A004";
        }

        // Reached only when no transformed icon was returned; the placeholder then appears without
        // the fade-in animation, as in decodeThumbnail's blog branch.
        request.fadeIn = false;

        return loadPlaceholder(getContext(), request);
    }

    /**
     * Fallback for phone images: the phoneman drawable at the measured size, or null on failure.
     */
    public static Bitmap loadDefaultBitmap(Context context, LoadRequest request) {
        try {
            return Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.phoneman)
                    .downsample(request.cacheStrategy)
                    .transform(request.transformation)
                    .submit(request.measuredWidth, request.measuredHeight)
                    .get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Used by the self icon branches; same resource and options as loadDefaultIcon.
     */
    public static Bitmap loadFallbackIcon(Context context, LoadRequest request) {
        try {
            // Default icon drawable.
            return Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.thumbnail_default_icon)
                    .downsample(request.cacheStrategy)
                    .transform(request.transformation)
                    .submit(request.measuredWidth, request.measuredHeight)
                    .get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on the download task's thread and blocks on each Glide future. Most branches download
     * the original, save it, then decode the in-memory bitmap again with the request's
     * transformation. Icon, phone image and blog branches replace a failed result with a default
     * drawable or placeholder, while the content, letter, template and information branches return
     * null, which applyBitmap ignores. Failures also set errorCode for the listener.
     */
    public static Bitmap fetchBitmap(ThumbnailLayout layout, LoadRequest request) {
        Bitmap bitmap = null;

        switch (request.type) {
            case SELF_ICON: {
                try {
                    // With no stored profile row the branch goes straight to the fallback icon and
                    // sets no error code.
                    if (new AppDatabase(layout.getContext()).getProfileInfo() != null) {
                        // The icon URL is the triple's second element.
                        Triple<Profile, String, Date> info = ApiClient.INSTANCE.getProfile(layout.getActivityBase());
                        String iconUrl = info.getSecond();
                        // Stores whether the URL is null, that is whether the profile has no icon.
                        new AppDatabase(layout.getContext()).updateProfileInfoNotSetIcon(iconUrl == null);
                        if (iconUrl != null) {
                            RequestBuilder<Bitmap> loader = Glide.with(layout).asBitmap();
                            loader.load(iconUrl);
                            // submit with no size decodes at the original size, so
                            // Utils.saveSelfIcon receives the full image.
                            Bitmap origin = loader
                                    .dontTransform()
                                    .submit()
                                    .get();
                            // A failed save falls through to the fallback icon even though the
                            // download succeeded.
                            if (origin != null && Utils.saveSelfIcon(layout.getContext(), origin)) {
                                bitmap = Glide.with(layout)
                                        .asBitmap()
                                        .load(origin)
                                        .downsample(request.cacheStrategy)
                                        .transform(request.transformation)
                                        .submit(request.measuredWidth, request.measuredHeight)
                                        .get();
                                // break leaves the switch and skips the fallback below; every
                                // other path through this case reaches loadFallbackIcon.
                                break;
                            }
                        }
                    }
                } catch (Failure.Api e) {
                    // An API failure reports its own code; Http and IO failures map to A002, and
                    // anything else to A004.
                    layout.errorCode = e.getCode();
                } catch (Failure.Http e) {
                    layout.errorCode = "A002";
                } catch (IOException e) {
                    layout.errorCode = "A002";
                } catch (Exception e) {
                    layout.errorCode = "A004";
                }

                // Reached after any catch and on every path that did not break, replacing whatever
                // was loaded.
                bitmap = loadFallbackIcon(layout.getContext(), request);
                break;
            }

            case GROUP_ICON: {
                try {
                    String groupId = request.args[0];
                    Group info = ApiClient.INSTANCE.getGroup(layout.getActivityBase(), groupId);
                    // A null group goes straight to the default icon with no error code.
                    if (info != null) {
                        // Marks the group as having no icon when its thumbnail is null or empty;
                        // the download below is still attempted.
                        new AppDatabase(layout.getContext())
                                .updateGroupInfoNotSetIcon(groupId, Utils.isNullOrEmpty(info.getThumbnail()));

                        RequestBuilder<Bitmap> loader = Glide.with(layout).asBitmap();
                        loader.load(info.getThumbnail());
                        Bitmap origin = loader
                                .dontTransform()
                                .submit()
                                .get();
                        if (origin != null && Utils.saveGroupIcon(layout.getContext(), groupId, origin)) {
                            bitmap = Glide.with(layout)
                                    .asBitmap()
                                    .load(origin)
                                    .downsample(request.cacheStrategy)
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                            // Only a non-null result skips the default icon.
                            if (bitmap != null) {
                                break;
                            }
                        }
                    }
                } catch (Failure.Api e) {
                    layout.errorCode = e.getCode();
                } catch (IOException e) {
                    layout.errorCode = "A002";
                } catch (Exception e) {
                    layout.errorCode = "A004";
                }

                bitmap = loadDefaultIcon(layout.getContext(), request);
                break;
            }

            case TALENT_ICON: {
                try {
                    // groupId is null when the request came through setSenderIcon.
                    String groupId = request.args[0];
                    String memberId = request.args[1];

                    BaseActivity2 activityBase = layout.getActivityBase();
                    // A member that can't be read throws, which ends in the default icon with
                    // "A004".
                    Member member = ApiClient.INSTANCE.getMember(activityBase, memberId);

                    String imageUrl = member.getThumbnail();
                    new AppDatabase(layout.getContext())
                            .updateTalentInfoNotSetIcon(groupId, memberId, Utils.isNullOrEmpty(imageUrl));

                    RequestBuilder<Bitmap> loader = Glide.with(layout).asBitmap();
                    loader.load(imageUrl);
                    Bitmap origin = loader
                            .dontTransform()
                            .submit()
                            .get();
                    if (origin != null) {
                        Context context = layout.getContext();
                        // The original is saved at full size in the member's folder under the name
                        // origin.
                        File folder = FilePaths.ensureDirectory(
                                FilePaths.talentDir(context, memberId));
                        File file = FilePaths.resolveFile(
                                folder, "origin");

                        // Utils.saveBitmap here, not this class's PNG helper.
                        if (Utils.saveBitmap(context, origin, file)) {
                            bitmap = Glide.with(layout)
                                    .asBitmap()
                                    .load(origin)
                                    .downsample(request.cacheStrategy)
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                            if (bitmap != null) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Every failure, including a member that can't be read, reports A004 and ends
                    // in the default icon.
                    layout.errorCode = "A004";
                }

                bitmap = loadDefaultIcon(layout.getContext(), request);
                break;
            }

            case CONTENT_THUMBNAIL: {
                try {
                    String contentId = request.args[0];

                    // A null URL breaks with no bitmap and no error code, so nothing is shown or
                    // reported.
                    String imageUrl = ApiClient.getContentThumbnailUrl(layout.getActivityBase(), contentId);
                    if (imageUrl == null) {
                        break;
                    }

                    RequestBuilder<Bitmap> loader = Glide.with(layout).asBitmap();
                    loader.load(imageUrl);
                    // Unlike the icon branches, the original is downsampled to the measured size
                    // before saving, so each view size gets its own file.
                    Bitmap origin = loader
                            .downsample(request.cacheStrategy)
                            .dontTransform()
                            .submit(request.measuredWidth, request.measuredHeight)
                            .get();
                    if (origin == null) {
                        break;
                    }

                    File file = FilePaths.contentThumbnailFile(
                            layout.getContext(), contentId, request.measuredWidth, request.measuredHeight);
                    // A failed save discards the downloaded bitmap as well, leaving nothing to
                    // show.
                    if (!saveBitmap(layout.getContext(), origin, file)) {
                        break;
                    }

                    // No downsample step: the bitmap is already at size, so only the
                    // transformation is applied.
                    bitmap = Glide.with(layout)
                            .asBitmap()
                            .load(origin)
                            .transform(request.transformation)
                            .submit(request.measuredWidth, request.measuredHeight)
                            .get();
                } catch (Failure.Api e) {
                    layout.errorCode = e.getCode();
                } catch (Failure.Http e) {
                    layout.errorCode = "A002";
                } catch (IOException e) {
                    layout.errorCode = "A002";
                } catch (Exception e) {
                    layout.errorCode = "A004";
                }
                break;
            }

            case CONTENT_PHONE_IMAGE: {
                try {
                    // contentId names the folder, which loadImage builds as owner id, underscore,
                    // message id.
                    String contentId = request.args[0];
                    String imageUrl = request.args[1];

                    RequestBuilder<Bitmap> loader = Glide.with(layout).asBitmap();
                    loader.load(imageUrl);
                    Bitmap origin = loader
                            .downsample(request.cacheStrategy)
                            .dontTransform()
                            .submit(request.measuredWidth, request.measuredHeight)
                            .get();
                    if (origin != null) {
                        // The file name comes from FilePaths.sizeName for the measured size, the
                        // same name isCached and decodeThumbnail look up.
                        File file = FilePaths.resolveFile(
                                FilePaths.ensureDirectory(
                                        FilePaths.contentPhoneImageDir(layout.getContext(), contentId)),
                                FilePaths.sizeName(
                                        request.measuredWidth, request.measuredHeight));
                        if (saveBitmap(layout.getContext(), origin, file)) {
                            bitmap = Glide.with(layout)
                                    .asBitmap()
                                    .load(origin)
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                            // Only a successful save skips the phoneman fallback below.
                            break;
                        }
                    }
                } catch (Exception e) {
                    layout.errorCode = "A004";
                }

                // Any failed step shows the phoneman drawable.
                bitmap = loadDefaultBitmap(layout.getContext(), request);
                break;
            }

            case LETTER_SEND_IMAGE: {
                try {
                    String contentId = request.args[0];

                    // The letter record is fetched first and its file field is the image URL; if
                    // getLetter returns null the dereference throws and is reported as A004.
                    String imageUrl = ApiClient.INSTANCE.getLetter(layout.getActivityBase(), contentId).getFile();

                    RequestBuilder<Bitmap> loader = Glide.with(layout).asBitmap();
                    loader.load(imageUrl);
                    Bitmap origin = loader
                            .downsample(request.cacheStrategy)
                            .dontTransform()
                            .submit(request.measuredWidth, request.measuredHeight)
                            .get();
                    if (origin == null) {
                        break;
                    }

                    // Saved per measured size, so a later view of another size does not find this
                    // file.
                    File file = FilePaths.letterSendImageFile(
                            layout.getContext(), contentId, request.measuredWidth, request.measuredHeight);
                    if (!saveBitmap(layout.getContext(), origin, file)) {
                        break;
                    }

                    bitmap = Glide.with(layout)
                            .asBitmap()
                            .load(origin)
                            .transform(request.transformation)
                            .submit(request.measuredWidth, request.measuredHeight)
                            .get();
                } catch (Failure.Api e) {
                    layout.errorCode = e.getCode();
                } catch (Failure.Http e) {
                    layout.errorCode = "A002";
                } catch (IOException e) {
                    layout.errorCode = "A002";
                } catch (Exception e) {
                    layout.errorCode = "A004";
                }
                break;
            }

            case LETTER_SEND_THUMBNAIL: {
                try {
                    String contentId = request.args[0];

                    // Same as LETTER_SEND_IMAGE except that the letter's thumbnail URL is used.
                    String imageUrl = ApiClient.INSTANCE.getLetter(layout.getActivityBase(), contentId).getThumbnail();

                    RequestBuilder<Bitmap> loader = Glide.with(layout).asBitmap();
                    loader.load(imageUrl);
                    Bitmap origin = loader
                            .downsample(request.cacheStrategy)
                            .dontTransform()
                            .submit(request.measuredWidth, request.measuredHeight)
                            .get();
                    if (origin == null) {
                        break;
                    }

                    File file = FilePaths.letterSendThumbnailFile(
                            layout.getContext(), contentId, request.measuredWidth, request.measuredHeight);
                    if (!saveBitmap(layout.getContext(), origin, file)) {
                        break;
                    }

                    bitmap = Glide.with(layout)
                            .asBitmap()
                            .load(origin)
                            .transform(request.transformation)
                            .submit(request.measuredWidth, request.measuredHeight)
                            .get();
                } catch (Failure.Api e) {
                    layout.errorCode = e.getCode();
                } catch (Failure.Http e) {
                    layout.errorCode = "A002";
                } catch (IOException e) {
                    layout.errorCode = "A002";
                } catch (Exception e) {
                    layout.errorCode = "A004";
                }
                break;
            }

            case LETTER_TEMPLATE_THUMBNAIL: {
                try {
                    String templateId = request.args[0];
                    String imageUrl = request.args[1];

                    RequestBuilder<Bitmap> loader = Glide.with(layout).asBitmap();
                    loader.load(imageUrl);
                    Bitmap origin = loader
                            .downsample(request.cacheStrategy)
                            .dontTransform()
                            .submit(request.measuredWidth, request.measuredHeight)
                            .get();
                    if (origin != null) {
                        Context context = layout.getContext();
                        // Parsed only after a successful download; a non-numeric id throws
                        // NumberFormatException, caught as A004, and the downloaded bitmap is
                        // dropped.
                        int id = Integer.parseInt(templateId);
                        File file = FilePaths.resolveFile(
                                FilePaths.ensureDirectory(FilePaths.letterTemplateDir(context, id)),
                                FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                        // When the save fails, bitmap stays null; templates have no fallback
                        // drawable.
                        if (saveBitmap(layout.getContext(), origin, file)) {
                            bitmap = Glide.with(layout)
                                    .asBitmap()
                                    .load(origin)
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                        }
                    }
                } catch (Exception e) {
                    layout.errorCode = "A004";
                }
                break;
            }

            case INFORMATION_PICTURE: {
                try {
                    String informationId = request.args[0];
                    String imageUrl = request.args[1];

                    RequestBuilder<Bitmap> loader = Glide.with(layout).asBitmap();
                    loader.load(imageUrl);
                    Bitmap origin = loader
                            .downsample(request.cacheStrategy)
                            .dontTransform()
                            .submit(request.measuredWidth, request.measuredHeight)
                            .get();
                    if (origin != null) {
                        Context context = layout.getContext();
                        // Saved per measured size in the information's folder.
                        File file = FilePaths.resolveFile(
                                FilePaths.ensureDirectory(FilePaths.informationPictureDir(context, informationId)),
                                FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                        if (saveBitmap(layout.getContext(), origin, file)) {
                            bitmap = Glide.with(layout)
                                    .asBitmap()
                                    .load(origin)
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                        }
                    }
                } catch (Exception e) {
                    layout.errorCode = "A004";
                }
                break;
            }

            // loadBlogIcon sets its own errorCode and returns the placeholder on failure, which is
            // null when resourceId is 0.
            case BLOG_ICON: {
                bitmap = layout.loadBlogIcon(request);
                break;
            }

            case EMPTY_IMAGE: {
                // createBitmap throws IllegalArgumentException for a zero dimension, so a 1x1
                // bitmap is made instead.
                if (request.measuredWidth == 0 || request.measuredHeight == 0) {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } else {
                    bitmap = Bitmap.createBitmap(request.measuredWidth, request.measuredHeight, Bitmap.Config.ARGB_8888);
                }

                break;
            }
        }

        return bitmap;
    }

    /**
     * Runs on the decode task's thread. It first resets the measured size from the view, so every
     * size-named file is looked up for the current size. Each branch decodes its saved file with
     * the request's downsampling and transformation; icon and phone image branches fall back to
     * default drawables, the blog branch to the placeholder, and other types return null.
     * Exceptions are swallowed and set no error code.
     */
    public static Bitmap decodeThumbnail(ThumbnailLayout layout, LoadRequest request) {
        int width = layout.getMeasuredWidth();
        int height = layout.getMeasuredHeight();
        // Any rejected size returns null before the request is touched, leaving the view empty
        // with no fallback.
        if (width == 0 || width == 0xFFFFFF || height == 0 || height == 0xFFFFFF) {
            return null;
        }

        // Overwrites any size a caller-built request carried, so file names follow the view's
        // measured size.
        request.measuredWidth = width;
        request.measuredHeight = height;

        Bitmap bitmap = null;

        switch (request.type) {
            case SELF_ICON: {
                Context context = layout.getContext();
                try {
                    // A networkOnly self icon never reads the saved file. It loads the placeholder
                    // bitmap given to showBitmap, and any exception falls through to the fallback
                    // icon.
                    if (request.networkOnly) {
                        // The placeholder bitmap is decoded again at the measured size with the
                        // view's transformation.
                        return Glide.with(context)
                                .asBitmap()
                                .load(request.placeholder)
                                .downsample(request.cacheStrategy)
                                .transform(request.transformation)
                                .submit(request.measuredWidth, request.measuredHeight)
                                .get();
                    }

                    // The self icon file does not depend on size, the same file hasLocalFile and
                    // isCached check.
                    File file = FilePaths.selfIconFile(context);
                    if (file.exists()) {
                        RequestBuilder<Bitmap> loader = Glide.with(context).asBitmap();
                        loader.load(file);
                        bitmap = loader
                                .downsample(request.cacheStrategy)
                                .transform(request.transformation)
                                .submit(request.measuredWidth, request.measuredHeight)
                                .get();
                        if (bitmap != null) {
                            return bitmap;
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }

                // Reached on a missing file, a null decode or any exception.
                return loadFallbackIcon(context, request);
            }

            case GROUP_ICON: {
                Context context = layout.getContext();
                try {
                    String groupId = request.args[0];
                    // A null id skips the file lookup and goes to the default icon.
                    if (groupId != null) {
                        File file = FilePaths.groupIconFile(context, groupId);
                        if (file.exists()) {
                            RequestBuilder<Bitmap> loader = Glide.with(context).asBitmap();
                            loader.load(file);
                            bitmap = loader
                                    .downsample(request.cacheStrategy)
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                            if (bitmap != null) {
                                return bitmap;
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }

                return loadDefaultIcon(context, request);
            }

            case TALENT_ICON: {
                Context context = layout.getContext();
                try {
                    // The member id alone names the file; the group id in args[0] is not needed
                    // here.
                    String memberId = request.args[1];
                    if (memberId != null) {
                        File file = FilePaths.talentIconFile(context, memberId);
                        if (file.exists()) {
                            RequestBuilder<Bitmap> loader = Glide.with(context).asBitmap();
                            loader.load(file);
                            bitmap = loader
                                    .downsample(request.cacheStrategy)
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                            if (bitmap != null) {
                                return bitmap;
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }

                return loadDefaultIcon(context, request);
            }

            case CONTENT_THUMBNAIL: {
                try {
                    String contentId = request.args[0];
                    if (contentId != null) {
                        // Directory plus sizeName for the measured size; a file saved for another
                        // size is not found.
                        File file = new File(FilePaths.contentThumbnailDir(layout.getContext(), contentId),
                                FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                        if (file.exists()) {
                            RequestBuilder<Bitmap> loader = Glide.with(layout.getContext()).asBitmap();
                            loader.load(file);
                            // The file was downsampled before saving, so only the transformation
                            // is applied.
                            return loader
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }
                // No file means null: content thumbnails have no default image on this path.
                break;
            }

            case CONTENT_PHONE_IMAGE: {
                try {
                    String contentId = request.args[0];
                    if (contentId != null) {
                        File file = new File(FilePaths.contentPhoneImageDir(layout.getContext(), contentId),
                                FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                        if (file.exists()) {
                            RequestBuilder<Bitmap> loader = Glide.with(layout.getContext()).asBitmap();
                            loader.load(file);
                            return loader
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }

                // Missing file, null id or exception all show the phoneman drawable.
                return loadDefaultBitmap(layout.getContext(), request);
            }

            case LETTER_SEND_IMAGE: {
                try {
                    String contentId = request.args[0];
                    if (contentId != null) {
                        // The image subfolder of the letter's directory, with the size-based name
                        // that isCached also uses.
                        File file = new File(
                                new File(FilePaths.letterSendDir(layout.getContext(), contentId), "image"),
                                FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                        if (file.exists()) {
                            RequestBuilder<Bitmap> loader = Glide.with(layout.getContext()).asBitmap();
                            loader.load(file);
                            return loader
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }
                break;
            }

            case LETTER_SEND_THUMBNAIL: {
                try {
                    String contentId = request.args[0];
                    if (contentId != null) {
                        File file = new File(
                                new File(FilePaths.letterSendDir(layout.getContext(), contentId), "thumbnail"),
                                FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                        if (file.exists()) {
                            RequestBuilder<Bitmap> loader = Glide.with(layout.getContext()).asBitmap();
                            loader.load(file);
                            return loader
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }
                break;
            }

            case LETTER_DRAFT_IMAGE: {
                try {
                    String letterId = request.args[0];
                    if (letterId != null) {
                        // Draft files do not depend on size, so they are downsampled at decode
                        // time; a non-numeric id throws and is ignored here.
                        File file = FilePaths.letterDraftImageFile(layout.getContext(), Integer.parseInt(letterId));
                        if (file.exists()) {
                            RequestBuilder<Bitmap> loader = Glide.with(layout.getContext()).asBitmap();
                            loader.load(file);
                            bitmap = loader
                                    .downsample(request.cacheStrategy)
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                            if (bitmap != null) {
                                return bitmap;
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }
                // No draft file gives null, and no default is drawn.
                break;
            }

            case LETTER_TEMPLATE_THUMBNAIL: {
                try {
                    String templateId = request.args[0];
                    if (templateId != null) {
                        // A non-numeric template id throws here and the branch returns null.
                        File file = new File(
                                FilePaths.letterTemplateDir(layout.getContext(), Integer.parseInt(templateId)),
                                FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                        if (file.exists()) {
                            RequestBuilder<Bitmap> loader = Glide.with(layout.getContext()).asBitmap();
                            loader.load(file);
                            return loader
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }
                break;
            }

            case INFORMATION_PICTURE: {
                try {
                    String informationId = request.args[0];
                    if (informationId != null) {
                        File file = new File(FilePaths.informationPictureDir(layout.getContext(), informationId),
                                FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                        if (file.exists()) {
                            RequestBuilder<Bitmap> loader = Glide.with(layout.getContext()).asBitmap();
                            loader.load(file);
                            return loader
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }
                break;
            }

            case BLOG_ICON: {
                try {
                    String blogId = request.args[0];
                    if (blogId != null) {
                        // FilePaths.blogIconFile gives the file for this id and size.
                        File file = FilePaths.blogIconFile(layout.getContext(), blogId, request.measuredWidth, request.measuredHeight);
                        if (file.exists()) {
                            RequestBuilder<Bitmap> loader = Glide.with(layout.getContext()).asBitmap();
                            loader.load(file);
                            return loader
                                    .transform(request.transformation)
                                    .submit(request.measuredWidth, request.measuredHeight)
                                    .get();
                        }
                    }
                } catch (Exception e) {
                    // ignore the error and continue.
                }

                // No file or a failed decode: the placeholder appears without fade-in.
                request.fadeIn = false;

                return loadPlaceholder(layout.getContext(), request);
            }

            // Reached only for circular or networkOnly requests, because isCached and hasLocalFile
            // find no file for this type; the sizes are non-zero by the check above.
            case EMPTY_IMAGE:
                return Bitmap.createBitmap(request.measuredWidth, request.measuredHeight, Bitmap.Config.ARGB_8888);
        }

        // Null for the branches that broke without a file.
        return bitmap;
    }

    /**
     * Main-thread end point of both tasks: sets the image in the drawable form the shape needs,
     * hides the spinner and tells the listener.
     */
    public static void applyBitmap(ThumbnailLayout layout, LoadRequest request, Bitmap bitmap) {
        // Ignore obsolete operations.
        if (bitmap == null || !request.getKey().equals(layout.request.getKey())) {
            return;
        }

        // load sets fadeIn before every fetch; decode results keep the request's own value, which
        // placeholder branches clear.
        if (request.fadeIn) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(layout.getContext(), R.anim.fade_in);
            layout.imageView.setAnimation(fadeInAnimation);
        }

        Resources resources = layout.getResources();

        // CIRCLE and ROUNDED_RECTANGLE wrap the bitmap in a RoundedBitmapDrawable on top of the
        // Glide transformation chosen in the constructor.
        switch (layout.shape) {
            case RECTANGLE: {
                layout.imageView.setImageBitmap(bitmap);
                break;
            }

            case CIRCLE: {
                // Make the drawable circular.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                drawable.setCircular(true);
                layout.imageView.setImageDrawable(drawable);
                break;
            }

            case ROUNDED_RECTANGLE: {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                // cornerRadius is in pixels, as read by getDimensionPixelSize.
                drawable.setCornerRadius(layout.cornerRadius);
                layout.imageView.setImageDrawable(drawable);
                break;
            }
        }

        // Hides the spinner only if this request showed it.
        layout.setLoading(request, false);

        // Notify listener if successful.
        ThumbnailLayout.ThumbnailListener listener = layout.callback;
        if (listener != null) {
            // Listener set by the setter that started this request, or none.
            listener.onBitmapLoaded(bitmap);
        }
    }

    /**
     * One level of ContextThemeWrapper is unwrapped. Any other context that is not a BaseActivity2 throws
     * ClassCastException. The pending map lives on the activity, so views in different activities
     * do not share it.
     */
    private BaseActivity2 getActivityBase() {
        Context context = this.getContext();
        // Only the androidx ContextThemeWrapper is unwrapped, as imported; the platform class is
        // not checked.
        if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }

        return (BaseActivity2) context;
    }

    /**
     * Called when a download finishes and when either task is cancelled. It removes the key so the
     * next load for it may fetch, then broadcasts THUMBNAIL_PREPARED so views waiting on that key
     * reload.
     */
    public static void clearPending(ThumbnailLayout layout, LoadRequest request) {
        // A null request has no key to remove or announce.
        if (request == null) {
            return;
        }

        Map<String, Long> pendings = layout.getActivityBase().pendingThumbnails;

        // Clear pending information.
        String key = request.getKey();
        pendings.remove(key);

        // Notify other view instances.
        Intent intent = new Intent("THUMBNAIL_PREPARED");
        intent.putExtra("KEY", request.getKey());
        // setPackage limits the intent to this app, and LocalBroadcastManager delivers it within
        // the process.
        intent.setPackage(layout.getContext().getPackageName());
        LocalBroadcastManager.getInstance(
                layout.getContext()).sendBroadcast(intent);
    }

    /**
     * Only icons and draft images have a file that does not depend on size, so other types return
     * false here. networkOnly returns true so that load routes the request to the decode
     * task. For a draft, args[0] must be numeric or parseInt throws.
     */
    public final boolean hasLocalFile(LoadRequest request) {
        if (request.networkOnly) {
            return true;
        }

        // Already cached locally?
        File file = null;

        // Any other type leaves file null and returns false.
        switch (request.type) {
            case SELF_ICON:
                file = FilePaths.selfIconFile(this.getContext());
                break;

            case GROUP_ICON:
                file = FilePaths.groupIconFile(this.getContext(), request.args[0]);
                break;

            case TALENT_ICON:
                file = FilePaths.talentIconFile(this.getContext(), request.args[1]);
                break;

            case LETTER_DRAFT_IMAGE:
                file = FilePaths.letterDraftImageFile(this.getContext(), Integer.parseInt(request.args[0]));
                break;
        }

        return file != null && file.exists();
    }

    /**
     * Also fills measuredWidth and measuredHeight, which fetchBitmap later uses for Glide sizes
     * and file names; with a zero measured size it returns false and leaves them unset.
     */
    public final boolean isCached(LoadRequest request) {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        if (width == 0 || height == 0) {
            return false;
        }

        request.measuredWidth = width;
        request.measuredHeight = height;

        File file = null;

        // Size-dependent types look for a file named by sizeName, so a resized view misses the
        // earlier file and downloads again; for example, a thumbnail saved at 200x200 is not found
        // when the view measures 300x300.
        switch (request.type) {
            case SELF_ICON:
                file = FilePaths.selfIconFile(this.getContext());
                break;

            case GROUP_ICON:
                file = FilePaths.groupIconFile(this.getContext(), request.args[0]);
                break;

            case TALENT_ICON:
                file = FilePaths.talentIconFile(this.getContext(), request.args[1]);
                break;

            case CONTENT_THUMBNAIL:
                file = new File(FilePaths.contentThumbnailDir(this.getContext(), request.args[0]),
                        FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                break;

            case CONTENT_PHONE_IMAGE:
                file = new File(FilePaths.contentPhoneImageDir(this.getContext(), request.args[0]),
                        FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                break;

            case LETTER_SEND_IMAGE:
                file = new File(
                        new File(FilePaths.letterSendDir(this.getContext(), request.args[0]), "image"),
                        FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                break;

            case LETTER_SEND_THUMBNAIL:
                file = new File(
                        new File(FilePaths.letterSendDir(this.getContext(), request.args[0]), "thumbnail"),
                        FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                break;

            case LETTER_DRAFT_IMAGE:
                // parseInt runs on the caller's thread here, and nothing catches its exception, so
                // load throws for a non-numeric draft id.
                file = FilePaths.letterDraftImageFile(this.getContext(), Integer.parseInt(request.args[0]));
                break;

            case LETTER_TEMPLATE_THUMBNAIL:
                file = new File(
                        FilePaths.letterTemplateDir(this.getContext(), Integer.parseInt(request.args[0])),
                        FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                break;

            case INFORMATION_PICTURE:
                file = new File(FilePaths.informationPictureDir(this.getContext(), request.args[0]),
                        FilePaths.sizeName(request.measuredWidth, request.measuredHeight));
                break;

            case BLOG_ICON:
                file = FilePaths.blogIconFile(this.getContext(), request.args[0], request.measuredWidth, request.measuredHeight);
                break;

        } // endswitch (type)

        if (file == null || !file.exists()) {
            return false;
        }

        return true;
    }

    /**
     * Runs on the main thread, since it changes views and starts AsyncTasks; called after
     * shouldLoad accepts a request, from onLayout, and from the receiver.
     */
    public final void load(LoadRequest request) {
        // Uses the laid-out size, not the measured one; with no size it only marks needsLayout,
        // and onLayout calls load again.
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            this.needsLayout = true;
            return;
        }

        this.needsLayout = false;
        this.waitingForBroadcast = false;

        // A request built by a caller takes this view's downsampling and transformation.
        if (request.transformation == null) {
            request.cacheStrategy = this.cacheStrategy;
            request.transformation = this.transformation;
        }

        // circular requests take the decode path even with no file, which is how notSetIcon flags
        // avoid downloads; networkOnly counts as local through hasLocalFile.
        if (request.circular || this.isCached(request) || this.hasLocalFile(request)) {
            this.cacheTask = new ThumbnailCacheTask(this, request);
            Utils.executeTask(this.cacheTask, new Void[0]);
            return;
        }

        // Set progress status.
        if (request.showProgress) {
            this.setLoading(request, true);
        }

        // Set before fetching so a downloaded image fades in; cache hits keep the request's own
        // fadeIn.
        request.fadeIn = true;

        // Cleared here and not on the decode path, so the listener hears only codes from this
        // fetch.
        this.errorCode = null;

        // Now without any cached file, thumbnail will be fetched asynchronously.
        // These conditions will help reduce the number of multiple network accesses
        // against the same target.
        boolean canFetch = true;
        Map<String, Long> pendings = this.getActivityBase().pendingThumbnails;

        // Queue or not?
        String pendingKey = request.getKey();
        // Example: view A loads GROUP_ICON_g1 at 0 ms and fetches; view B asking at 2000 ms waits;
        // a view asking at 6000 ms finds the entry older than 5000 ms, records a new start time
        // and fetches too.
        Long startTime = pendings.get(pendingKey);
        if (startTime != null) {
            if (System.currentTimeMillis() - startTime > 5000) {
                // Restart.
                pendings.remove(pendingKey);
                // An entry older than 5000 ms no longer blocks; this view takes the key over with
                // a fresh start time.
                pendings.put(pendingKey, System.currentTimeMillis());
                canFetch = true;
            } else {
                // Queuing.
                canFetch = false;
            }
        } else {
            // First request for this key.
            pendings.put(pendingKey, System.currentTimeMillis());
            canFetch = true;
        }

        if (canFetch) {
            this.waitingForBroadcast = false;
            this.fetchTask = new ThumbnailFetchTask(this, request);
            Utils.executeTask(this.fetchTask, new Void[0]);
        } else {
            this.waitingForBroadcast = true;
            // The receiver stays registered after the wait ends, until release or
            // onDetachedFromWindow removes it.
            this.setThumbnailReceiver(true);
        }
    }

    /**
     * progressShown on the request pairs show and hide, so repeated calls with the same value do
     * nothing.
     */
    public final void setLoading(LoadRequest request, boolean loading) {
        if (loading) {
            if (!request.progressShown) {
                this.progressView.setAnimation(rotateAnimation);
                this.progressView.setVisibility(VISIBLE);
                request.progressShown = true;
            }
        } else {
            if (request.progressShown) {
                this.progressView.clearAnimation();
                this.progressView.setVisibility(GONE);
                request.progressShown = false;
            }
        }
    }

    /**
     * Returns false when the key matches the current request and leaves that request, loaded or in
     * flight, untouched; otherwise clear cancels its tasks and empties the image before the new
     * request is stored. Two GROUP_ICON requests for g1 with different flags share the key
     * GROUP_ICON_g1, so the second is ignored.
     */
    public final boolean shouldLoad(LoadRequest request) {
        if (this.request != null) {
            if (request.getKey().equals(this.request.getKey())) {
                return false;
            }
        }

        // Discard the current request, even if it has not been applied.
        this.clear();

        // Save reference to the new one.
        this.request = request;

        return true;
    }

    /**
     * Inner class so it can read the view's request and waitingForBroadcast.
     */
    public class ThumbnailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("THUMBNAIL_PREPARED".equals(action)) {
                String key = intent.getStringExtra("KEY");
                // THUMBNAIL_PREPARED reloads only a view still waiting on that exact key.
                if (!ThumbnailLayout.this.waitingForBroadcast ||
                        !ThumbnailLayout.this.request.getKey().equals(key)) {
                    return;
                }
            } else if ("THUMBNAIL_REFRESH".equals(action)) {
            } else {
                return;
            }

            // Both accepted actions call load with the current request: a file now present takes
            // the decode path, otherwise the pending check runs again.
            ThumbnailLayout.this.load(ThumbnailLayout.this.request);
        }
    }

    /**
     * Registers and unregisters with the view's context; at most one receiver exists per view.
     */
    private void setThumbnailReceiver(boolean enable) {
        if (enable) {
            if (this.thumbnailReceiver == null) {
                // Register a broadcast receiver for thumbnail synchronization.
                this.thumbnailReceiver = new ThumbnailReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("THUMBNAIL_PREPARED");
                filter.addAction("THUMBNAIL_REFRESH");
                LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.thumbnailReceiver, filter);
            }
        } else {
            if (this.thumbnailReceiver != null) {
                // Unregister broadcast receiver.
                LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.thumbnailReceiver);
                this.thumbnailReceiver = null;
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clean up receiver.
        super.onDetachedFromWindow();
        // Only the receiver is removed; the request and any running task stay in place.
        this.setThumbnailReceiver(false);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, top, right, bottom, left);

        // Centres the spinner: a 200x100 view with a 48x48 progressView gives pl 76 and pt 26.
        int pl = ((right - left) - this.progressWidth) / 2;
        int pt = ((bottom - top) - this.progressHeight) / 2;
        this.progressView.layout(pl, pt, pl + this.progressWidth, pt + this.progressHeight);

        // Runs a load deferred by load, or by the setters that only mark needsLayout.
        if (this.needsLayout) {
            // Runs a load that found no size earlier, now that layout has given the view one.
            load(this.request);
        }
    }

    /**
     * The request's aspect size fills in unspecified dimensions, constrainHeight may cap the
     * height, and the result is written into imageView's layout params before the normal measure.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (this.request != null) {
            int ar = this.request.aspectWidth;
            int ah = this.request.aspectHeight;
            if (ar != 0 && ah != 0) {
                float aspectRatio = (float) ar / ah;
                if (widthMode == View.MeasureSpec.UNSPECIFIED) {
                    // Example: aspect 4x3 with height EXACTLY 300 and width UNSPECIFIED gives
                    // width 400; if height is not EXACTLY, width is just 4.
                    width = (heightMode == View.MeasureSpec.EXACTLY) ? (int) (height * aspectRatio) : ar;
                }
                if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                    // Example: aspect 16x9 with width EXACTLY 320 and height UNSPECIFIED gives
                    // height 180.
                    height = (widthMode == View.MeasureSpec.EXACTLY) ? (int) (width / aspectRatio) : ah;
                }
            }
        }

        if (this.constrainHeight) {
            // With a fixed width, the height is capped at it; width 300 and height 500 give 300,
            // and imageView's maximum height follows.
            if ((widthMode & View.MeasureSpec.EXACTLY) != 0) {
                height = Math.min(height, width);
                this.imageView.setMaxHeight(height);
            }
        }

        // A zero side leaves the child's layout params as they were.
        if (width != 0 && height != 0) {
            ViewGroup.LayoutParams layout = this.imageView.getLayoutParams();
            layout.width = width;
            layout.height = height;
        }

        // The original specs are passed on, so only the child's params carry the adjusted size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        this.viewHeight = height;
        // The listener hears every change, including the first one from zero at layout.
        if (this.callback != null) {
            this.callback.onSizeChanged(width, height);
        }
    }

    /**
     * Does nothing when there is no request, so a second call has no effect; it neither
     * unregisters the receiver nor touches the pending map.
     */
    public final void clear() {
        if (this.request != null) {
            this.waitingForBroadcast = false;

            // Discard pending tasks.
            if (this.cacheTask != null) {
                // cancel(false) lets a running background step finish but sends its end to
                // onCancelled, so applyBitmap does not run for it.
                this.cacheTask.cancel(false);
            }
            if (this.fetchTask != null) {
                this.fetchTask.cancel(false);
            }
            this.request = null;

            // Release the current image.
            Drawable drawable = this.imageView.getDrawable();
            // The old drawable is detached before it is recycled, so the image view no longer
            // holds it.
            this.imageView.setImageBitmap(null);
            Utils.recycleDrawable(drawable);

            this.progressView.clearAnimation();
            this.progressView.setVisibility(GONE);
        }
    }

    /**
     * Full teardown: the receiver first, then the request, tasks and image.
     */
    public final void release() {
        this.setThumbnailReceiver(false);
        this.clear();
    }

    /**
     * A CONTENT_THUMBNAIL request with an aspect size; contentId becomes args[0].
     */
    public final void setImage(int width, int height, String contentId, ThumbnailListener listener) {
        this.callback = null;

        // In this constructor the false lands in the circular slot, so the request is not forced
        // to the decode path, and showProgress and fadeIn are true.
        LoadRequest request = new LoadRequest(
                ThumbnailType.CONTENT_THUMBNAIL, cacheStrategy, transformation, width, height, false, new String[] {contentId});
        if (this.shouldLoad(request)) {
            this.load(request);
        }
    }

    public final void setBlogIcon(String blogId, String imageUrl, String userId, int placeholderId, boolean showProgress, boolean fadeIn, ThumbnailListener listener) {
        this.callback = null;

        // The joined ids become args[0]. They are therefore part of the request key and also the
        // name of the blog icon cache folder.
        String uri = userId + blogId;
        // circular is false, so the icon downloads unless a file for this size exists;
        // placeholderId becomes resourceId for the fallback.
        LoadRequest request = new LoadRequest(
                ThumbnailType.BLOG_ICON, cacheStrategy, transformation, false, showProgress, fadeIn, placeholderId, new String[] {uri, imageUrl});
        if (this.shouldLoad(request)) {
            this.load(request);
        }
    }

    /**
     * The listener is kept, so this setter's result reaches onBitmapLoaded and error codes reach
     * onPathSelected.
     */
    public final void setInformationPicture(String informationId, String imageUrl, ThumbnailListener listener) {
        this.callback = listener;

        // Five-argument constructor: circular false, showProgress and fadeIn true.
        LoadRequest request = new LoadRequest(
                ThumbnailType.INFORMATION_PICTURE, cacheStrategy, transformation, false, new String[] {informationId, imageUrl});
        if (this.shouldLoad(request)) {
            this.load(request);
        }
    }

    /**
     * With clear set, the current request is dropped first, so even the same letter id reloads.
     */
    public final void setLetterDraftImage(int letterId, boolean clear, ThumbnailListener listener) {
        this.callback = null;

        if (clear) {
            this.clear();
        }

        LoadRequest request = new LoadRequest(
                ThumbnailType.LETTER_DRAFT_IMAGE, cacheStrategy, transformation, false, new String[] {String.valueOf(letterId)});
        if (this.shouldLoad(request)) {
            this.load(request);
        }
    }

    /**
     * Stores the request and sets needsLayout instead of loading, so the load happens at the next
     * onLayout.
     */
    public final void setContentThumbnail(String contentId) {
        this.callback = null;

        LoadRequest request = new LoadRequest(
                ThumbnailType.CONTENT_THUMBNAIL, cacheStrategy, transformation, false, new String[] {contentId});
        if (this.shouldLoad(request)) {
            this.needsLayout = true;
        }
    }

    /**
     * notSetIcon is passed in the circular position: a group without an icon takes the decode
     * path, which falls back to the default icon, and never downloads.
     */
    public final void setMemberIcon(String groupId, boolean notSetIcon, ThumbnailListener listener) {
        this.callback = null;

        LoadRequest request = new LoadRequest(
                ThumbnailType.GROUP_ICON, cacheStrategy, transformation, notSetIcon, new String[] {groupId});
        if (this.shouldLoad(request)) {
            this.load(request);
        }
    }

    /**
     * The eight-argument constructor puts singleColumn in the circular slot, matchWidth in
     * showProgress and showProgress in fadeIn; resourceId is 0.
     */
    public final void setGroupIconFlags(String groupId, boolean singleColumn, boolean matchWidth, boolean showProgress, ThumbnailListener listener) {
        this.callback = null;

        LoadRequest request = new LoadRequest(ThumbnailType.GROUP_ICON, cacheStrategy, transformation, singleColumn, matchWidth, showProgress, 0, new String[] {groupId});
        if (this.shouldLoad(request)) {
            // The load waits for the next onLayout.
            this.needsLayout = true;
        }
    }

    /**
     * singleColumn fills the circular slot, so true means decode only, with the default icon as
     * fallback.
     */
    public final void setTalentIcon(String groupId, String memberId, boolean singleColumn, ThumbnailListener listener) {
        this.callback = null;

        LoadRequest request = new LoadRequest(
                ThumbnailType.TALENT_ICON, cacheStrategy, transformation, singleColumn, new String[] {groupId, memberId});
        if (this.shouldLoad(request)) {
            this.load(request);
        }
    }

    /**
     * clear() clears the current request first, so shouldLoad is always true here, even
     * though every self icon request has the key "SELF_ICON". The request is networkOnly and so
     * always takes the decode path. circular is true when placeholder is null.
     */
    public final void showBitmap(Bitmap placeholder, ThumbnailListener listener) {
        this.callback = null;
        this.clear();

        LoadRequest request = new LoadRequest(
                ThumbnailType.SELF_ICON, cacheStrategy, transformation, 0, 0, placeholder == null, true, true, true, placeholder, 0, new String[] {});
        if (this.shouldLoad(request)) {
            this.load(request);
        }
    }

    /**
     * Without showProgress the current request is kept. If it is already a self icon, the key
     * matches and nothing reloads. notSetIcon is passed in the circular position, so an icon that
     * is not set is read from the saved file or falls back to the default icon.
     */
    public final void showProfileIcon(boolean notSetIcon, boolean showProgress, ThumbnailListener listener) {
        this.callback = listener;

        // Reset if required.
        if (showProgress) {
            this.clear();
        }

        LoadRequest request = new LoadRequest(
                ThumbnailType.SELF_ICON, cacheStrategy, transformation, notSetIcon, new String[] {});
        if (this.shouldLoad(request)) {
            this.load(request);
        }
    }

    public final void setProfileIcon(boolean notSetIcon, boolean showProgress, ThumbnailListener listener) {
        this.showProfileIcon(notSetIcon, showProgress, listener);
    }

    /**
     * A member's icon: the group is not known here, so only the member's row is marked.
     */
    public final void setSenderIcon(String memberId, boolean notSetIcon, ThumbnailListener listener) {
        // The null group becomes args[0], so for member m7 the key is TALENT_ICON_null_m7.
        this.setTalentIcon(null, memberId, notSetIcon, listener);
    }

    /**
     * A video without a thumbnail of its own: the picture comes from the video's address, as
     * setImage takes it from a thumbnail's.
     */
    public final void setVideoThumbnail(int width, int height, String videoUrl, String memberId, ThumbnailListener listener) {
        this.setImage(width, height, videoUrl, listener);
    }

    /**
     * A message's picture, kept per group and message.
     */
    public final void loadImage(String ownerId, String messageId, String imageUrl, ThumbnailListener listener) {
        this.callback = listener;

        // The int constructor leaves strategy and transformation null, which load replaces with
        // the view's own; viewWidth and viewHeight seed the measured size until isCached or
        // decodeThumbnail overwrite it. The key is CONTENT_PHONE_IMAGE, the joined ids, then the
        // URL.
        LoadRequest request = new LoadRequest(ThumbnailType.CONTENT_PHONE_IMAGE.ordinal(), viewWidth, viewHeight,
                0, 0, false, new String[] {ownerId + "_" + messageId, imageUrl}, null);
        if (this.shouldLoad(request)) {
            this.load(request);
        }
    }

    /**
     * A message's thumbnail at its own aspect size; unlike setImage, the listener hears of it.
     */
    public final void loadThumbnail(String ownerId, String messageId, String thumbnailUrl, Size size, ThumbnailListener listener) {
        this.callback = listener;

        // args holds only the URL, so the URL serves as the content id for folder names and the
        // key.
        LoadRequest request = new LoadRequest(ThumbnailType.CONTENT_THUMBNAIL.ordinal(), viewWidth, viewHeight,
                size.getWidth(), size.getHeight(), false, new String[] {thumbnailUrl}, null);
        if (this.shouldLoad(request)) {
            this.load(request);
        }
    }

    /**
     * Inflates the child views, then resolves scale type, downsampling, shape and transformation
     * from attributes; without an AttributeSet those fields keep their defaults, null for shape,
     * strategy and transformation.
     */
    public ThumbnailLayout(Context context, AttributeSet attributeSet) {
        super(
                context, attributeSet, R.attr.thumbnailLayoutStyle);

        View view = RelativeLayout.inflate(context, R.layout.thumbnail_layout, this);
        this.imageView = view.findViewById(R.id.thumbnail_image);
        this.progressView = view.findViewById(R.id.thumbnail_progress);

        this.rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);

        // Read once from the inflated layout params; onLayout centres the spinner with them.
        this.progressWidth = this.progressView.getLayoutParams().width;
        this.progressHeight = this.progressView.getLayoutParams().height;

        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attributeSet, R.styleable.ThumbnailLayout, R.attr.thumbnailLayoutStyle, 0);
            try {
                // Prepare the thumbnail view.
                int m = a.getInt(R.styleable.ThumbnailLayout_android_scaleType, -1);
                // -1 means the attribute is absent, and the image view keeps the scale type from
                // the inflated layout.
                if (m != -1) {
                    imageView.setScaleType(scaleTypes[m]);
                }
                imageView.setAdjustViewBounds(a.getBoolean(
                        R.styleable.ThumbnailLayout_android_adjustViewBounds, false));
                this.constrainHeight = a.getBoolean(R.styleable.ThumbnailLayout_thumbnailSquare, false);

                // Resolve parameters for thumbnail options.
                DownsampleStrategy cacheStrategy;
                // With no explicit value, the strategy is derived from the scale type applied
                // above, so android:scaleType must be read first.
                m = a.getInt(R.styleable.ThumbnailLayout_thumbnailDownsample, -1);
                if (m != -1) {
                    // Example: thumbnailDownsample 2 selects CENTER_OUTSIDE.
                    cacheStrategy = diskStrategies[m];
                } else {
                    ImageView.ScaleType scaleType = imageView.getScaleType();
                    // Example: scaleType centerCrop with no thumbnailDownsample gives
                    // CENTER_OUTSIDE, which keeps the decoded image at least as large as the view
                    // in both sides for cropping.
                    switch (scaleType) {
                        case FIT_CENTER:
                        case FIT_START:
                        case FIT_END:
                            cacheStrategy = DownsampleStrategy.FIT_CENTER;
                            break;

                        case CENTER_CROP:
                            cacheStrategy = DownsampleStrategy.CENTER_OUTSIDE;
                            break;

                        case CENTER_INSIDE:
                        case FIT_XY:
                            cacheStrategy = DownsampleStrategy.CENTER_INSIDE;
                            break;

                        default:
                            cacheStrategy = DownsampleStrategy.NONE;
                            break;
                    }
                }
                this.cacheStrategy = cacheStrategy;

                // Resolve parameters for thumbnail view options.
                ThumbnailShape shape = ThumbnailShape.values()[a.getInt(R.styleable.ThumbnailLayout_thumbnailShape, 0)];
                this.shape = shape;
                int cornerRadius = a.getDimensionPixelSize(
                        R.styleable.ThumbnailLayout_thumbnailCornerRadius, 0);
                this.cornerRadius = cornerRadius;
                ImageView.ScaleType scaleType = imageView.getScaleType();

                Transformation<Bitmap> transformation;
                // The Glide transformation shapes the decoded bitmap; applyBitmap adds a matching
                // rounded drawable for CIRCLE and ROUNDED_RECTANGLE.
                switch (shape) {
                    case RECTANGLE:
                        transformation = transformationFor(scaleType);
                        break;

                    case CIRCLE:
                        transformation = new CircleCrop();
                        break;

                    case ROUNDED_RECTANGLE:
                        // Example: centerCrop with a 16 px radius gives CenterCrop followed by
                        // RoundedCorners(16), applied in that order.
                        transformation = new MultiTransformation<Bitmap>(transformationFor(scaleType),
                                new RoundedCorners(cornerRadius));
                        break;

                    default:
                        transformation = transformationFor(scaleType);
                        break;
                }
                this.transformation = transformation;
            } finally {
                // Recycled in finally, so an exception from a bad index still releases the
                // TypedArray.
                a.recycle();
            }
        }
    }

    /**
     * Carries one load from setter to task to applyBitmap. The final fields fix what is loaded,
     * while cacheStrategy, transformation, progressShown, fadeIn and the measured size change
     * along the way. The key, not identity, decides whether a result still applies.
     */
    public static final class LoadRequest {
        public final ThumbnailType type;
        /**
         * Null from the int constructor until load copies the view's value.
         */
        public DownsampleStrategy cacheStrategy;
        /**
         * When null, load fills both this and cacheStrategy from the view.
         */
        public Transformation<Bitmap> transformation;
        /**
         * Used by onMeasure; 0 in either aspect field turns the aspect sizing off.
         */
        public final int aspectWidth;
        public final int aspectHeight;
        /**
         * Forces the decode path in load even when no file exists; the drawn shape comes from the
         * view's shape instead.
         */
        public final boolean circular;
        /**
         * Type-specific ids and URLs, joined into the key with underscores; an empty array gives
         * the bare type name.
         */
        public final String[] args;
        public final boolean showProgress;
        /**
         * Set and cleared by setLoading.
         */
        public boolean progressShown;
        /**
         * Read by applyBitmap; load sets it before a fetch, and placeholder branches clear it.
         */
        public boolean fadeIn;
        /**
         * Makes hasLocalFile return true, sending the request to decodeThumbnail; only the
         * SELF_ICON branch there reads it.
         */
        public final boolean networkOnly;
        /**
         * Bitmap decoded by the networkOnly self icon branch.
         */
        public final Bitmap placeholder;
        /**
         * Drawable id for loadPlaceholder; 0 means no placeholder.
         */
        public final int resourceId;
        /**
         * Filled by isCached or decodeThumbnail from the view, or from the view size by the int
         * constructor; used for Glide sizes and size-named files.
         */
        public int measuredWidth;
        public int measuredHeight;

        public LoadRequest(ThumbnailType
                                         type, DownsampleStrategy cacheStrategy, Transformation<Bitmap> transformation, boolean circular, String[] args) {
            this(type, cacheStrategy, transformation, 0, 0, circular, true, true, false, null, 0, args);
        }

        public LoadRequest(ThumbnailType
                                         type, DownsampleStrategy cacheStrategy, Transformation<Bitmap> transformation, boolean circular, boolean showProgress, boolean fadeIn, int resourceId, String[] args) {
            this(type, cacheStrategy, transformation, 0, 0, circular, showProgress, fadeIn, false, null, resourceId, args);
        }

        /**
         * The parameter named showProgress fills the circular slot, while the request's
         * showProgress and fadeIn are both true.
         */
        public LoadRequest(ThumbnailType
                                         type, DownsampleStrategy cacheStrategy, Transformation<Bitmap> transformation,
                                 int aspectWidth, int aspectHeight, boolean showProgress, String[] args) {
            this(type, cacheStrategy, transformation, aspectWidth, aspectHeight, showProgress, true, true, false, null, 0, args);
        }

        /**
         * measuredWidth and measuredHeight start at 0 and progressShown starts false.
         */
        public LoadRequest(ThumbnailType
                                         type, DownsampleStrategy cacheStrategy, Transformation<Bitmap> transformation,
                                 int aspectWidth, int aspectHeight, boolean circular, boolean showProgress,
                                 boolean fadeIn, boolean networkOnly, Bitmap placeholder, int resourceId, String[] args) {
            this.type = type;
            this.cacheStrategy = cacheStrategy;
            this.transformation = transformation;
            this.aspectWidth = aspectWidth;
            this.aspectHeight = aspectHeight;
            this.circular = circular;
            this.args = args;
            this.showProgress = showProgress;
            this.progressShown = false;
            this.fadeIn = fadeIn;
            this.networkOnly = networkOnly;
            this.placeholder = placeholder;
            this.resourceId = resourceId;
        }

        /**
         * A request that a caller builds: type is a ThumbnailType ordinal, the view's size comes
         * first, then the aspect size. load gives it the view's downsampling and transformation.
         */
        public LoadRequest(int type, int viewWidth, int viewHeight, int aspectWidth, int aspectHeight, boolean circular,
                           String[] args, Bitmap placeholder) {
            // values()[type] throws for an ordinal outside the enum.
            this(ThumbnailType.values()[type], null, null, aspectWidth, aspectHeight, circular, true, true, false,
                    placeholder, 0, args);
            this.measuredWidth = viewWidth;
            this.measuredHeight = viewHeight;
        }

        /**
         * Example: TALENT_ICON with args g1 and m7 gives TALENT_ICON_g1_m7, and a null arg appends
         * null. Keys leave out flags, sizes, strategy and placeholder, so requests differing only
         * in those match.
         */
        public String getKey() {
            StringBuilder key = new StringBuilder(this.type.toString());
            for (String v : this.args) {
                // Additional information.
                key.append('_');
                key.append(v);
            }
            return key.toString();
        }
    }
}

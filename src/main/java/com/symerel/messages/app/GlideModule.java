/*
 * Sets app-wide default options that Glide applies to each image request unless a request
 * overrides them.
 */
package com.symerel.messages.app;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@com.bumptech.glide.annotation.GlideModule
public class GlideModule extends AppGlideModule {
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    // Caches both source and transformed images on disk, skips the memory cache, and prefers
    // decoding to 32-bit ARGB.
    builder.setDefaultRequestOptions(
        new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .format(DecodeFormat.PREFER_ARGB_8888)
    );
  }
}

/*
 * Shows one chat media item full screen: launchForResult puts the TalkItemMedia into the intent
 * with a bottom slide transition, and onCreate reads it back and hands it to a MediaFragment that
 * fills the window.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ia.MediaFragment;

import java.io.Serializable;
import java.util.Objects;

import va.TalkItemMedia;

import z9.MediaViewerAttachListener;
import z9.DialogUtils;

public class ActivityShowPhoto extends BaseActivity2 {

    public static final int DEFAULT_FLAG = 0;

    /**
     * The same transition type goes into the intent and is applied to the caller right after
     * starting, so the entering and leaving animations match.
     */
    public static void launchForResult(Activity activity, int requestCode, TalkItemMedia media) {
        Intent intent = new Intent(activity, ActivityShowPhoto.class);
        intent.putExtra("CONTENT_KEY", media);
        BaseActivity2.TransitionType animationType = BaseActivity2.TransitionType.BOTTOM_IN_BOTTOM_OUT;
        intent.putExtra("ANIMATION_TYPE", animationType);
        activity.startActivityForResult(intent, requestCode);
        BaseActivity2.applyTransition(activity, animationType);
    }


        @Override
        public final void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                initViews(savedInstanceState);
                DialogUtils.applyScreenSettings(this);

                // The attach listener is registered before the transaction commits, so it is in
                // place when MediaFragment attaches.
                getSupportFragmentManager().addFragmentOnAttachListener(new MediaViewerAttachListener(this));
                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                Serializable talkItemMediaSerializable = getIntent().getSerializableExtra("CONTENT_KEY");
                // A launch without CONTENT_KEY fails here with a NullPointerException instead of
                // opening an empty viewer.
                Objects.requireNonNull(talkItemMediaSerializable);
                TalkItemMedia talkItemMedia = (TalkItemMedia) talkItemMediaSerializable;
                Fragment fragment = new MediaFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("talkItem", talkItemMedia);
                fragment.setArguments(arguments);
                // Replacing android.R.id.content puts the fragment over the whole content area
                // without a layout of its own.
                beginTransaction.replace(android.R.id.content, fragment);
                beginTransaction.commit();
            }
}

/*
 * Hosts a single MovieFragment full screen for one TalkItemMedia. start() puts the media in the
 * intent as "TALK_ITEM_MEDIA", launches with a slide from the bottom and plays the transition.
 * onCreate reads the media back, passes it to the fragment as the "talkId" argument and replaces
 * the window's content view with that fragment. The activity registers with MediaPlaybackTracker
 * on create and again on each resume, and unregisters on destroy.
 */
package com.symerel.messages.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.symerel.messages.app.common.MediaPlaybackTracker;

import ia.MovieFragment;
import va.TalkItemMedia;
import z9.MediaViewerAttachListener;
import z9.DialogUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * 動画表示
 */
public class ActivityPlayMovie extends BaseActivity2 {
    
    public static final int defaultFlag = 0;    

    
    /**
     * 動画再生画面起動
     */
    public static void start(
            Activity activity,
            final int requestCode,
            TalkItemMedia talkItemMedia)   {
        
        Intent intent = new Intent(activity, ActivityPlayMovie.class);
        
        intent.putExtra("TALK_ITEM_MEDIA", talkItemMedia);
        
        TransitionType animationType = TransitionType.BOTTOM_IN_BOTTOM_OUT; // 下からスライドイン
        intent.putExtra("ANIMATION_TYPE", animationType); 
        activity.startActivityForResult(intent, requestCode);
        applyTransition(activity, animationType);     
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        
        MediaPlaybackTracker.register(this);
        DialogUtils.applyScreenSettings(this);
        
        // The attach listener is added before the transaction is committed, so it sees the
        // fragment being attached.
        getSupportFragmentManager().addFragmentOnAttachListener(new MediaViewerAttachListener(this));
        
        FragmentTransaction transaction  =
                getSupportFragmentManager().beginTransaction();     
                     
        Serializable serializableExtra = getIntent().getSerializableExtra("TALK_ITEM_MEDIA");
        // A missing extra throws here instead of producing a fragment with no media.
        Objects.requireNonNull(serializableExtra);
        TalkItemMedia talkItemMedia = (TalkItemMedia) serializableExtra;
        Fragment fragment = new MovieFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("talkId", talkItemMedia);
        fragment.setArguments(arguments);
        
        // No layout is set, so the fragment goes straight into the window's root content
        // container.
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();  
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registration is repeated on every resume, not only at creation.
        MediaPlaybackTracker.register(this);
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlaybackTracker.unregister(this);
    }    
}

package requests;

import android.media.MediaPlayer;

import java.util.concurrent.Callable;

/** Readies a player on a message's content, off the main thread; the answer is the player. */
public final class ContentPlayerTask implements Callable<MediaPlayer> {
    private final String url;

    public ContentPlayerTask(ContentUrlInfo info, Object unused) {
        this.url = info.url;
    }

    @Override
    public MediaPlayer call() throws Exception {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        return player;
    }
}

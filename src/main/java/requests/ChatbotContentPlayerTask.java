package requests;

import android.media.MediaPlayer;

import java.util.concurrent.Callable;

/** Readies a player on a chatbot's content of a member and group, off the main thread. */
public final class ChatbotContentPlayerTask implements Callable<MediaPlayer> {
    private final String url;

    public ChatbotContentPlayerTask(String memberId, String groupId, String url) {
        this.url = url;
    }

    @Override
    public MediaPlayer call() throws Exception {
        return new ContentPlayerTask(new ContentUrlInfo(url), null).call();
    }
}

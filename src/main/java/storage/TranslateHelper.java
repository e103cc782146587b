package storage;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symerel.messages.app.activity.BaseActivity2;
import com.symerel.messages.app.view.talk.TalkItemBase;

import java.io.File;

import ja.Talk;

/**
 * Where a group's files are kept: its folder under the app's files, and the talk's background
 * picture in it; a talk row's translation buttons.
 */
public final class TranslateHelper {
    private TranslateHelper() {
    }

    public static File getGroupDir(Context context, String groupId) {
        File dir = new File(context.getFilesDir(), "group/" + groupId);
        dir.mkdirs();
        return dir;
    }

    public static File getBackgroundFile(Context context, String groupId) {
        return new File(getGroupDir(context, groupId), "talkBackground");
    }

    public static String pathOf(File file) {
        return file.getAbsolutePath();
    }

    public static String join(String dir, String name) {
        return dir + File.separator + name;
    }

    /**
     * A talk row's translation: with one, its text and the button that hides it; without, the
     * button that asks for it.
     */
    public static void setupTranslation(BaseActivity2 activity, String translation, Button translateButton, Button translatedButton,
                                        TextView translatedText, Talk talk, TalkItemBase.TalkItemBaseState listener) {
        boolean translated = translation != null;
        translateButton.setVisibility(translated ? View.GONE : View.VISIBLE);
        translatedButton.setVisibility(translated ? View.VISIBLE : View.GONE);
        translatedText.setVisibility(translated ? View.VISIBLE : View.GONE);
        translatedText.setText(translation);
        translateButton.setOnClickListener(view -> listener.onTranslate(talk));
        translatedButton.setOnClickListener(view -> listener.onHideTranslation(talk));
    }

    /** A letter paper's folder: its picture ("template") and thumbnail. */
    public static File getTemplateDir(Context context, int templateId) {
        File dir = new File(context.getFilesDir(), "fanletter/template/" + templateId);
        dir.mkdirs();
        return dir;
    }

    /** A draft's folder (-1: the letter being written): its picture, its deco ("deco") and the letter's image. */
    public static File getDraftDir(Context context, int draftId) {
        File dir = new File(context.getFilesDir(), "fanletter/draft/" + draftId);
        dir.mkdirs();
        return dir;
    }

    public static File getDraftPictureFile(Context context, int draftId) {
        return new File(getDraftDir(context, draftId), "picture");
    }

    /** The letter's image as it is sent. */
    public static File getDraftFile(Context context, int draftId) {
        return new File(getDraftDir(context, draftId), "letter");
    }
}

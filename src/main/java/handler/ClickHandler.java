package handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.symerel.messages.app.activity.ActivityFanletterEdit;
import com.symerel.messages.app.activity.ActivityFanletterPreviewEdit;

import image.ImageStorage;
import storage.TranslateHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The editor's header buttons. 0, back: hides the menu, else leaves (asking first if need be).
 * 1: with the panel open, the menu (deco) or closing the panel; else the letter is done: its image
 * and deco go to the working draft's files (-1) and the preview opens (request 1).
 */
public class ClickHandler implements View.OnClickListener {
    private final ActivityFanletterEdit activity;
    private final int button;

    public ClickHandler(ActivityFanletterEdit activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (button == 0) {
            if (activity.menuFunctionLayout.isVisible()) {
                activity.menuFunctionLayout.hide();
            } else {
                activity.confirmExitOrFinish();
            }
        } else if (activity.menuOpen) {
            if (activity.editMode == ActivityFanletterEdit.EditMode.DECO) {
                activity.menuFunctionLayout.mainLayout.setVisibility(View.VISIBLE);
            } else {
                activity.toggleSoftKeyboard(false);
                activity.editText.clearFocus();
                activity.updateMenuState(false);
            }
        } else {
            complete();
        }
    }

    private void complete() {
        activity.editText.setCursorVisible(false);
        Bitmap letter = activity.captureEditedBitmap();
        if (letter == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(TranslateHelper.getDraftFile(activity, -1))) {
            letter.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        if (activity.isDecoEditable() && activity.editView.getBitmapDeco() != null) {
            ImageStorage.save(activity, activity.editView.getBitmapDeco(), new File(TranslateHelper.getDraftDir(activity, -1), "deco").getPath());
        }
        activity.startActivityForResult(new Intent(activity, ActivityFanletterPreviewEdit.class).putExtra("draft", activity.draftInfo), 1);
    }
}

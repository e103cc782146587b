package animation;

import android.view.View;

import com.symerel.messages.app.activity.ActivityFanletterEdit;
import com.symerel.messages.app.view.menufunction.MenuFunctionLayout;

/**
 * The editor's function menu. On a menu item (made with the menu): the tap goes to the menu's
 * listener and the menu slides away. As the editor's listener: 1 clears the deco, 2 undoes the
 * last stroke (hides it), 3 brings it back.
 */
public final class MenuFunctionClickListener implements View.OnClickListener, MenuFunctionLayout.MenuClickListener {
    private final ActivityFanletterEdit activity;
    private final MenuFunctionLayout menu;

    public MenuFunctionClickListener(ActivityFanletterEdit activity) {
        this.activity = activity;
        this.menu = null;
    }

    public MenuFunctionClickListener(MenuFunctionLayout menu) {
        this.activity = null;
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        if (menu.menuClickListener != null) {
            menu.menuClickListener.onMenuClick((Integer) view.getTag());
        }
        menu.hide();
    }

    @Override
    public void onMenuClick(int id) {
        if (id == 1) {
            activity.editView.setDeco(null);
            activity.editView.setDrawingMode(false, false, false);
        } else if (id == 2) {
            activity.editView.setDrawingMode(true, false, true);
        } else if (id == 3) {
            activity.editView.setDrawingMode(true, true, false);
        }
        activity.editView.invalidate();
    }
}

package z9;

import java.util.Date;

/**
 * Hears the date dialog: the date set, and the dialog closed.
 */
public interface DatePickerListener {
    void onBirthdaySet(Date birthday);

    void onDialogDismissed();
}

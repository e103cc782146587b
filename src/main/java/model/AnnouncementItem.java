/*
 * Holds an announcement in the fields the information screens read, and carries it between screens
 * as a Parcelable. The public constructor derives giftState from the promotion and presale from
 * the type. The private one only assigns fields, and CREATOR rebuilds items through it.
 * writeToParcel and createFromParcel must use the same fields in the same order and types.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.symerel.messages.remote.Announcement;

import java.util.Date;

/**
 * An announcement as the information screens show it: read or not, and its gift (0 none, 1 to
 * get, 2 got) with the promotion code that gets it; a presale has a springboard page.
 */
public class AnnouncementItem implements Parcelable {
    public final long id;
    public final String title;
    public final String text;
    public final String image;
    public final Date date;
    public final boolean read;
    public final Integer giftState;
    public final String giftId;
    public final String buttonLabel;
    public final boolean presale;

    public AnnouncementItem(Announcement announcement, boolean read) {
        // Example: no promotion gives state 0 and no code; an unclaimed promotion gives 1 and a
        // claimed one 2, both with the promotion's code.
        this(announcement.getId(), announcement.getTitle(), announcement.getText(), announcement.getImage(), announcement.getPublishedAt(), read,
                announcement.getPromotion() == null ? 0 : announcement.getPromotion().getClaimed() ? 2 : 1,
                announcement.getPromotion() == null ? null : announcement.getPromotion().getCode(), announcement.getButton_label(), announcement.getType() == Announcement.Type.Presale);
    }

    private AnnouncementItem(long id, String title, String text, String image, Date date, boolean read, Integer giftState, String giftId,
                          String buttonLabel, boolean presale) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.image = image;
        this.date = date;
        this.read = read;
        this.giftState = giftState;
        this.giftId = giftId;
        this.buttonLabel = buttonLabel;
        this.presale = presale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(title);
        out.writeString(text);
        out.writeString(image);
        // The date travels as epoch milliseconds, so it must be non-null, and it comes back as a
        // new Date.
        out.writeLong(date.getTime());
        out.writeInt(read ? 1 : 0);
        // giftState is unboxed for writeInt, so a null state cannot be written; the public
        // constructor always sets 0, 1 or 2.
        out.writeInt(giftState);
        out.writeString(giftId);
        out.writeString(buttonLabel);
        out.writeInt(presale ? 1 : 0);
    }

    public static final Creator<AnnouncementItem> CREATOR = new Creator<AnnouncementItem>() {
        @Override
        public AnnouncementItem createFromParcel(Parcel in) {
            return new AnnouncementItem(in.readLong(), in.readString(), in.readString(), in.readString(), new Date(in.readLong()), in.readInt() == 1,
                    in.readInt(), in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public AnnouncementItem[] newArray(int size) {
            return new AnnouncementItem[size];
        }
    };
}

/*
 * Holds one bookmark and can be written to and rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order: id flag, id, title, url, icon.
 */
package com.lanvera.banglabrowser.data.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Bookmarks row. Parcelable, since the edit dialog receives it in a Bundle.
 */
public class Bookmark implements Parcelable {

    /**
     * Null means no row id yet; writeToParcel and the DAO both keep that null rather than turning
     * it into 0.
     */
    public Long id;

    String title;

    String url;

    String icon;

    public Bookmark() {
    }

    protected Bookmark(Parcel in) {
        // A leading 0 byte means the id was null, so no long follows; 1 means a long is next.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        title = in.readString();
        url = in.readString();
        icon = in.readString();
    }

    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
        @Override
        public Bookmark createFromParcel(Parcel in) {
            return new Bookmark(in);
        }

        @Override
        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable long, so a presence byte goes first: a null id writes only 0, and
        // an id of 7 writes 1 then 7.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(icon);
    }
}

/*
 * Carries an id, an avatar and content for one danmu item. It implements Parcelable so it can
 * travel in Android bundles and intents, writing and reading the three fields in the same order.
 */
package com.galsadex.android.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DanmuBean implements Parcelable {
    public int id;
    public String avatar;
    public String content;

    /**
     * Sets avatar and content only; id is left at 0.
     */
    public DanmuBean(String avatar, String content) {
        this.avatar = avatar;
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order int, string, string must match the reads in DanmuBean(Parcel); changing one
     * without the other misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.content);
    }

    public DanmuBean() {
    }

    protected DanmuBean(Parcel in) {
        this.id = in.readInt();
        this.avatar = in.readString();
        this.content = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<DanmuBean> CREATOR = new Parcelable.Creator<DanmuBean>() {
        @Override
        public DanmuBean createFromParcel(Parcel source) {
            return new DanmuBean(source);
        }

        @Override
        public DanmuBean[] newArray(int size) {
            return new DanmuBean[size];
        }
    };
}

/*
 * Carries an id, avatar and content, and is Parcelable so it can be passed through a Parcel.
 * writeToParcel writes id, avatar and content in that order, and the Parcel constructor reads them
 * back in the same order, so the two must change together. CREATOR rebuilds single instances and
 * arrays.
 */
package com.galsadex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Barrage implements Parcelable {
    public int id;
    public String avatar;
    public String content;

    /**
     * id is left at 0 by this constructor.
     */
    public Barrage(String avatar, String content) {
        this.avatar = avatar;
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.content);
    }

    public Barrage() {
    }

    protected Barrage(Parcel in) {
        this.id = in.readInt();
        this.avatar = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<Barrage> CREATOR = new Parcelable.Creator<Barrage>() {
        @Override
        public Barrage createFromParcel(Parcel source) {
            return new Barrage(source);
        }

        @Override
        public Barrage[] newArray(int size) {
            return new Barrage[size];
        }
    };
}

/*
 * Shows a strip of live-session thumbnails, one image per UserLiveEntity, and reuses rows through
 * a ViewHolder in the view tag. addData replaces the contents of the internal list, addToData
 * appends and clear empties it, each followed by notifyDataSetChanged.
 */
package com.galsadex.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLiveSmallAdapter extends BaseAdapter {
    /**
     * The adapter owns this list and fills it by copying, so it never holds a caller's list.
     */
    private List<UserLiveEntity> myfollow = new ArrayList<UserLiveEntity>();
    public String nickname;
    private LayoutInflater inflater;
    private int type;

    public MyLiveSmallAdapter(Context context) {

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myfollow == null ? 0 : myfollow.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no empty-list guard, so position must be within 0 to size minus 1.
        return myfollow.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.itme_hall_new, null);
            holder.my_livehead = (ImageView) convertView.findViewById(R.id.mylive_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserLiveEntity entity = myfollow.get(position);
        // The entry's thumbnail, not its avatar, is loaded into the head image view.
        PicassoUtils.displayImage(entity.getThumbnail(), holder.my_livehead, 0);

        return convertView;
    }

    public void addData(List<UserLiveEntity> mList) {
        // mList must be non-null. An empty list leaves zero rows.
        myfollow.clear();
        myfollow.addAll(mList);
        notifyDataSetChanged();
    }

    public void addToData(List<UserLiveEntity> mList) {
        // Appends after the current entries without clearing them.
        myfollow.addAll(mList);
        notifyDataSetChanged();
    }

    public void clear() {
        if (myfollow != null) {
            myfollow.clear();
            notifyDataSetChanged();
        }
    }


    class ViewHolder {
        ImageView my_livehead;

    }
}

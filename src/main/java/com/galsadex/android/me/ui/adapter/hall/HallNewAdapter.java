/*
 * Supplies ListView rows that show only one picture per UserLiveEntity, using the itme_hall_new
 * layout. addData replaces the owned list myfollow, addToData extends it and clear empties it,
 * each followed by notifyDataSetChanged. getView reuses a recycled row and its cached ImageView
 * when one is passed in, and picks the image source by type.
 */
package com.galsadex.android.me.ui.adapter.hall;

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

/**
 * 功能描述：{首页频道推荐新秀数据适配器}
 */
public class HallNewAdapter extends BaseAdapter {

    private List<UserLiveEntity> myfollow = new ArrayList<>();
    private LayoutInflater inflater;//加载器
    /**
     * A value of 0 selects the avatar URL; any other value selects the thumbnail.
     */
    private int type;

    public HallNewAdapter(Context context, int type) {
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return myfollow == null ? 0 : myfollow.size();
    }

    @Override
    public Object getItem(int position) {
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
        UserLiveEntity info = myfollow.get(position);
        if (type == 0) {
            PicassoUtils.displayImage(info.getAvatar(), holder.my_livehead, 0);
        } else {
            PicassoUtils.displayImage(info.getThumbnail(), holder.my_livehead, 0);
        }
        return convertView;
    }

    /**
     * There is no null check here: a null mList throws only after the list has already been
     * cleared.
     */
    public void addData(List<UserLiveEntity> mList) {
        myfollow.clear();
        myfollow.addAll(mList);
        notifyDataSetChanged();
    }

    public void addToData(List<UserLiveEntity> mList) {
        myfollow.addAll(mList);
        notifyDataSetChanged();
    }

    public void clear() {
        if (myfollow != null) {
            myfollow.clear();
            notifyDataSetChanged();
        }
    }

    public String nickname;
    class ViewHolder {
        ImageView my_livehead;
    }
}

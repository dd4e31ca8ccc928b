/*
 * Lists a user's live sessions as hall cards. Every card shows the room nickname given at
 * construction, plus that entry's location, like count, audience count, thumbnail, avatar and
 * name. The adapter owns its ArrayList: addData replaces its contents, addToData appends and clear
 * empties it, and each then calls notifyDataSetChanged. getView reuses row views through a
 * ViewHolder stored in the view tag.
 */
package com.galsadex.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLiveBigAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<UserLiveEntity> list;
    /**
     * The same value appears on all rows; it is set once in the constructor and shown in every
     * card's name field.
     */
    private String nickname; // 直播间昵称

    public MyLiveBigAdapter(Context context,String nickname) {
        this.context = context;
        this.nickname = nickname;
        this.inflater = LayoutInflater.from(context);
        // Starts empty and is never reassigned, so later calls copy entries into this list rather
        // than keep the caller's list.
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Gives the same result as list.size(), because a size is never negative.
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty list returns null instead of calling get.
        return list.size() > 0 ? list.get(position) : null;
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
            convertView = inflater.inflate(R.layout.item_hall_hot, null);
            holder.hall_item_tv_name = (TextView) convertView
                    .findViewById(R.id.hall_item_tv_name);
            holder.hall_item_tv_ip = (TextView) convertView
                    .findViewById(R.id.hall_item_tv_ip);
            holder.hall_item_tv_zan = (TextView) convertView
                    .findViewById(R.id.hall_item_tv_zan);
            holder.hall_item_tv_numb = (TextView) convertView
                    .findViewById(R.id.hall_item_tv_numb);
            holder.hall_itme_iv_main = (ImageView) convertView
                    .findViewById(R.id.hall_itme_iv_main);
            holder.hall_item_btn_like = (TextView) convertView
                    .findViewById(R.id.hall_item_btn_like);
            holder.hall_item_tv_auto = (TextView) convertView
                    .findViewById(R.id.hall_item_tv_auto);
            holder.hall_item_iv_por = (ImageView) convertView
                    .findViewById(R.id.hall_item_iv_por);
            holder.hall_item_btn_like = (TextView) convertView
                    .findViewById(R.id.hall_item_btn_like);
            // The holder is stored in the tag so later reuse of this row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserLiveEntity info = list.get(position);
        // A null entry is skipped, so none of the row's views are rebound.
        if (info != null) {
            // Concatenating with "" turns a null nickname into the text "null" instead of
            // throwing.
            holder.hall_item_tv_name.setText(""+nickname);
            // Only null triggers the fixed placeholder text. An empty string is not null and is
            // shown as is.
            if(info.getLocation()==null){
                holder.hall_item_tv_ip.setText("该主播在火星上");
            }else{
                holder.hall_item_tv_ip.setText(""+info.getLocation());
            }
            holder.hall_item_tv_zan.setText("" +info.getLikeNum());
            holder.hall_item_tv_numb.setText("" +info.getAudienceNowNum());
            PicassoUtils.displayHotImage(info.getThumbnail(), holder.hall_itme_iv_main);
            PicassoUtils.displayImage(info.getAvatar(), holder.hall_item_iv_por,1, R.drawable.details_touxiang_bg);

            // The like button is hidden on every card but still carries the user id in its tag.
            holder.hall_item_btn_like.setVisibility(View.GONE);
            holder.hall_item_tv_auto.setText(""+info.getName());
            // This is a keyed tag, so any reader must fetch it with the same R.id.acc_back_btn
            // key.
            holder.hall_item_btn_like.setTag(R.id.acc_back_btn, Integer.valueOf(info.getUserid()));

        }
        return convertView;
    }

    public void addData(List<UserLiveEntity> mList) {
        // Clearing first means a null or empty mList leaves the adapter empty rather than
        // unchanged; for example, addData(null) shows zero rows.
        list.clear();
        if (mList != null && mList.size() > 0) {
            list.addAll(mList);
        }
        notifyDataSetChanged();
    }

    public void addToData(List<UserLiveEntity> mList) {
        // Appends after the existing rows. Unlike addData, mList must be non-null here.
        list.addAll(mList);
        notifyDataSetChanged();
    }

    public void clear() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView hall_item_tv_zan, hall_item_tv_numb, hall_item_tv_name,
                hall_item_tv_auto, hall_item_tv_ip;
        TextView hall_item_btn_like;
        ImageView hall_itme_iv_main;
        ImageView hall_item_iv_por;
    }

}

/*
 * Supplies ListView rows for a list of UserLiveEntity items, each shown with the item_hall_hot
 * layout. Callers replace the adapter's own list with addData, append to it with addToData and
 * empty it with clear. Each of these calls notifyDataSetChanged, so the list view queries getCount
 * and getView again. getView inflates a row only when no recycled view is passed in, caches the
 * row's child views in a ViewHolder stored as the view's tag, and then has that holder bind the
 * entry at the given position.
 */
package com.galsadex.android.me.ui.adapter.hall;

import android.annotation.SuppressLint;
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

/**
 * 功能描述：{首页频道推荐热门数据适配器}
 */
@SuppressLint({"UseSparseArrays", "InflateParams"})
public class HallHotAdapter extends BaseAdapter {

    // Private and assigned only here, so the null checks in getCount and clear never take their
    // null branch. Callers' lists are copied in with addAll, not kept.
    private List<UserLiveEntity> list = new ArrayList<>();
    private Context context;
    // Read by the holder when binding; either value loads the main image the same way.
    private int type;

    public HallHotAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    // Replaces the contents; a null argument leaves the adapter empty rather than throwing.
    public void addData(List<UserLiveEntity> mList) {
        list.clear();
        if (mList != null) {
            list.addAll(mList);
        }
        notifyDataSetChanged();
    }

    // Appends after the current entries. Unlike addData it has no null check, so mList must be
    // non-null.
    public void addToData(List<UserLiveEntity> mList) {
        list.addAll(mList);
        notifyDataSetChanged();
    }

    public void clear() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder as its tag, so the id lookups in initView run
        // only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hall_hot, null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.onBindViewHolder(position);
        return convertView;
    }

    // Non-static, so binding can read the adapter's list and type fields directly.
    public class ViewHolder {
        TextView hall_item_tv_name, hall_item_btn_like, hall_item_tv_auto, hall_item_tv_ip, hall_item_tv_zan, hall_item_tv_numb;
        ImageView hall_item_iv_por, hall_itme_iv_main;

        public void initView(View view) {
            hall_item_tv_name = (TextView) view.findViewById(R.id.hall_item_tv_name);
            hall_item_btn_like = (TextView) view.findViewById(R.id.hall_item_btn_like);
            hall_item_iv_por = (ImageView) view.findViewById(R.id.hall_item_iv_por);
            hall_item_tv_auto = (TextView) view.findViewById(R.id.hall_item_tv_auto);
            hall_itme_iv_main = (ImageView) view.findViewById(R.id.hall_itme_iv_main);
            hall_item_tv_ip = (TextView) view.findViewById(R.id.hall_item_tv_ip);
            hall_item_tv_zan = (TextView) view.findViewById(R.id.hall_item_tv_zan);
            hall_item_tv_numb = (TextView) view.findViewById(R.id.hall_item_tv_numb);
        }

        public void onBindViewHolder(int position) {
            UserLiveEntity info = list.get(position);

            // A null nick and an empty nick both show as blank text. A null location shows a fixed
            // placeholder, while an empty location shows blank.
            if (info.getNick() != null && info.getNick().length() > 0) {
                hall_item_tv_name.setText("" + info.getNick());
            } else {
                hall_item_tv_name.setText("");
            }
            if (info.getLocation() == null) {
                hall_item_tv_ip.setText("该主播在火星上");
            } else {
                hall_item_tv_ip.setText("" + info.getLocation());
            }
            hall_item_tv_zan.setText(info.getLikeNum() + "");
            hall_item_tv_numb.setText(info.getAudienceNowNum() + "");
            if (type == 0) {
                PicassoUtils.displayHotImage(info.getAvatar(), hall_itme_iv_main);
            } else {
                PicassoUtils.displayHotImage(info.getAvatar(), hall_itme_iv_main);
            }
            PicassoUtils.displayImage(info.getAvatar(), hall_item_iv_por, 1, R.drawable.details_touxiang_bg);
            // The like button is hidden on every row, but it is still tagged with the user id
            // under acc_back_btn.
            hall_item_btn_like.setVisibility(View.GONE);
            hall_item_tv_auto.setText("" + info.getName());

            hall_item_btn_like.setTag(R.id.acc_back_btn, info.getUserid());

        }
    }
}

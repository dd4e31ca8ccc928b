/*
 * Feeds a RecyclerView in which every item is the large item_hall_hot card for one UserLiveEntity.
 * The adapter itself is the click handler: onCreateViewHolder registers it on each item view, and
 * onBindViewHolder registers it on the like button. onClick forwards the clicked view and the
 * position tag stored under about_me to the listener set through setOnItemClickListener. The
 * constructor keeps the caller's list by reference, so addData, addToData and clear modify that
 * list.
 */
package com.galsadex.android.me.ui.adapter.hall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.List;

/**
 * 功能描述：{首页一对一 RecyclerView 数据适配器}
 */
public class LikeRecyAdapter extends RecyclerView.Adapter<LikeRecyAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<UserLiveEntity> list; //数据List
    private LayoutInflater mInflater; //布局加载器
    private String nickname;
    /**
     * Stays at its default 0 when the constructor gets a null context, since it is only assigned
     * inside that check.
     */
    private int type;

    public LikeRecyAdapter(Context context, List<UserLiveEntity> list, String nickname, int type) {
        this.context = context;
        this.list = list;
        this.nickname = nickname;
        if (context != null) {
            mInflater = LayoutInflater.from(context);
            this.type = type;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(LikeRecyAdapter.ViewHolder holder, int position) {
        UserLiveEntity info = list.get(position);
        // Written on each bind under about_me, so onClick can report the current position even for
        // a recycled view.
        holder.itemView.setTag(R.id.about_me, position);

        // Here a null or empty nick falls back to the literal demo_user rather than blank text. A
        // null location shows a fixed placeholder.
        if (info.getNick() != null && info.getNick().length() > 0) {
            holder.hall_item_tv_name.setText("" + info.getNick());
        } else {
            holder.hall_item_tv_name.setText("demo_user");
        }
        if (info.getLocation() == null) {
            holder.hall_item_tv_ip.setText("该主播在火星上");
        } else {
            holder.hall_item_tv_ip.setText("" + info.getLocation());
        }
        holder.hall_item_tv_zan.setText(info.getLikeNum() + "");
        holder.hall_item_tv_numb.setText(info.getAudienceNowNum() + "");
        // Either value of type loads the main image through displayHotImage.
        if (type == 0) {
            PicassoUtils.displayHotImage(info.getAvatar(), holder.hall_itme_iv_main);
        } else {
            PicassoUtils.displayHotImage(info.getAvatar(), holder.hall_itme_iv_main);
        }
        PicassoUtils.displayImage(info.getAvatar(), holder.hall_item_iv_por, 1, R.drawable.details_touxiang_bg);
        holder.hall_item_btn_like.setVisibility(View.GONE);
        // String concatenation turns a null name into the text null.
        holder.hall_item_tv_auto.setText("" + info.getName());
        //设置监听
        holder.hall_item_btn_like.setOnClickListener(this);
        holder.hall_item_btn_like.setTag(R.id.acc_back_btn, info.getUserid());
    }

    @Override
    public LikeRecyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Child views are looked up once here and stored on the holder, so binding makes no
        // findViewById calls.
        View view = mInflater.inflate(R.layout.item_hall_hot, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.zong_re = (RelativeLayout) view.findViewById(R.id.zong_re);
        viewHolder.hall_item_tv_name = (TextView) view.findViewById(R.id.hall_item_tv_name);
        viewHolder.hall_item_btn_like = (TextView) view.findViewById(R.id.hall_item_btn_like);
        viewHolder.hall_item_iv_por = (ImageView) view.findViewById(R.id.hall_item_iv_por);
        viewHolder.hall_item_tv_auto = (TextView) view.findViewById(R.id.hall_item_tv_auto);
        viewHolder.hall_itme_iv_main = (ImageView) view.findViewById(R.id.hall_itme_iv_main);
        viewHolder.hall_item_tv_ip = (TextView) view.findViewById(R.id.hall_item_tv_ip);
        viewHolder.hall_item_tv_zan = (TextView) view.findViewById(R.id.hall_item_tv_zan);
        viewHolder.hall_item_tv_numb = (TextView) view.findViewById(R.id.hall_item_tv_numb);
        view.setOnClickListener(this);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView hall_item_tv_name, hall_item_btn_like, hall_item_tv_auto, hall_item_tv_ip, hall_item_tv_zan, hall_item_tv_numb;
        ImageView hall_item_iv_por, hall_itme_iv_main;
        RelativeLayout zong_re;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public void addData(List<UserLiveEntity> mList) {
        list.clear();
        if (mList != null) {
            list.addAll(mList);
        }
        notifyDataSetChanged();
    }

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
    /**
     * 功能描述：{设置监听}
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //监听器
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag(R.id.about_me));
        }
    }
}

/*
 * Shows a strip of viewer avatars in a RecyclerView, one uplive_viewerhead item per UserEntity in
 * a list the caller passes in. onBindViewHolder tags each item view with its position and avatar
 * and sets the adapter itself as click listener. onClick then reads the position back and forwards
 * it to the OnRecycItemClickListener set through setOnItemClickListener. SetDate swaps the
 * contents and notifies the view.
 */
package com.galsadex.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsadex.android.me.R;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.PicassoUtils;

import java.util.List;

public class RVHeadAdapter extends RecyclerView.Adapter<RVHeadAdapter.ViewHolder> implements View.OnClickListener {

    private List<UserEntity> listMsg;
    private Context context;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference, so SetDate's clear and addAll also change the caller's list.
     */
    public RVHeadAdapter(Context context, List<UserEntity> listMsg) {
        this.listMsg = listMsg;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return listMsg.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.uplive_viewerhead, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RVHeadAdapter.ViewHolder holder, int position) {

        // Keyed tags let one view hold several values; onClick relies on the position being stored
        // under R.id.account_one as an Integer.
        holder.itemView.setTag(R.id.account_one,position);
        holder.itemView.setTag(R.id.account_th, listMsg.get(position).getAvatar());
        // The adapter is the single listener for every item; the per-view position tag tells the
        // items apart.
        holder.itemView.setOnClickListener(this);
        holder.setIv(
                listMsg.get(position).getAvatar());
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv;

        public ViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.uplive_iv_head);
        }

        public void setIv(String ava) {
            PicassoUtils.displayImage(ava, iv, 1);
        }
    }


    private OnRecycItemClickListener mOnItemClickListener = null;

    public interface OnRecycItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecycItemClickListener listener) {
        // A null listener is ignored, so once a callback is set this method cannot remove it.
        if (listener != null) {
            this.mOnItemClickListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag(R.id.account_one));
        }
    }


    public void SetDate(List<UserEntity> lists) {
        // Null input returns without touching the list, while an empty list empties it.
        if (listMsg == null || lists == null) {
            return;
        } else {
            listMsg.clear();
            listMsg.addAll(lists);
            notifyDataSetChanged();
        }
    }


}

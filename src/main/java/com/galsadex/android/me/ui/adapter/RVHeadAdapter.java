/*
 * Feeds a RecyclerView of avatar heads from a list of UserEntity. onBindViewHolder stores each
 * item's position in its tag under R.id.account_one and makes the adapter its click listener.
 * onClick reads that tag back and forwards it to the registered OnRecycItemClickListener. SetDate
 * copies new entries into the list that was passed to the constructor.
 */
package com.galsadex.android.me.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.List;

public class RVHeadAdapter extends RecyclerView.Adapter<RVHeadAdapter.ViewHolder> implements View.OnClickListener{

    private List<UserEntity> listMsg;
    private Context context;
    private LayoutInflater mInflater;
    private OnRecycItemClickListener mOnItemClickListener = null;

    public RVHeadAdapter(Context context, List<UserEntity> listMsg) {

        this.listMsg = listMsg;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);

    }
    @Override
    public int getItemCount() {
        // listMsg must be non-null, because there is no guard here.
        return listMsg.size();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params
        // while leaving the attaching to the RecyclerView.
        View view = mInflater.inflate(R.layout.item_rvhead,viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is rewritten on every bind, so a recycled view always reports its latest
        // position.
        holder.itemView.setTag(R.id.account_one,position);
        holder.itemView.setOnClickListener(this);
        holder.setIv(listMsg.get(position).getAvatar());
    }

    public interface OnRecycItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnRecycItemClickListener listener) {
        // A null listener is ignored, so once a listener is set this method cannot clear it.
        if (listener != null){
            this.mOnItemClickListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null){
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v,(int)v.getTag(R.id.account_one));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv;

        public ViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.uplive_iv_head);
        }

        public void setIv(String ava){
            PicassoUtils.displayImage(ava,iv,1);
        }

    }

    public void SetDate(List<UserEntity> lists){
        // Works on the constructor's list by reference. If either list is null, nothing changes
        // and no redraw happens.
        if(listMsg!=null&&lists!=null) {
            listMsg.clear();
            listMsg.addAll(lists);
            notifyDataSetChanged();
        }
    }

}

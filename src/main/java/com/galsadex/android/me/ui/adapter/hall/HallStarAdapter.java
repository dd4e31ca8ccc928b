/*
 * Feeds a RecyclerView with a mixed grid. The first three positions use the large item_hall_hot
 * card with name, location, like count and audience count; every later position uses the small
 * itme_hall_new picture tile. getItemViewType returns the position itself, so onCreateViewHolder
 * can choose the layout from viewType alone. Each bind stores the position as a tag on the item
 * view, and the click handlers installed at holder creation read that tag back to report the
 * clicked position to the listener set through setOnItemClickListener. The list passed to the
 * constructor is kept by reference, so addData, addToData and clear change the caller's list too.
 */
package com.galsadex.android.me.ui.adapter.hall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.List;

/**
 * 功能描述：{首页一对一 RecyclerView 数据适配器}
 */
public class HallStarAdapter extends RecyclerView.Adapter<HallStarAdapter.ViewHolder> {

    private LayoutInflater mInflater; //布局加载器
    /**
     * Must not be null, because getItemCount reads its size without a check.
     */
    private List<UserLiveEntity> list; //数据List

    //监听器
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int postion);
    }

    public HallStarAdapter(Context context, List<UserLiveEntity> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only recycled into the same
        // position. This keeps a large card from being rebound as a small tile.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserLiveEntity ule = list.get(position);
        // Refreshed on every bind, so the click listener, which is attached once at creation,
        // reports the current position.
        holder.itemView.setTag(R.id.acc_balance, position);
        if (holder instanceof DatuHolder) {
            DatuHolder tempholder = (DatuHolder) holder;
            tempholder.initView(ule);
        } else if (holder instanceof XiaotuHolder) {
            XiaotuHolder tempholder = (XiaotuHolder) holder;
            PicassoUtils.displayImage(ule.getAvatar(), tempholder.my_livehead, 0);
        }
    }

    // 前三项用大图布局，其余用小图布局
    @Override
    public HallStarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Worked example: position 2 gives viewType 2, which is below 3, so a DatuHolder is built;
        // position 3 gives a XiaotuHolder.
        return viewType < 3 ? new DatuHolder(mInflater.inflate(R.layout.item_hall_hot, parent, false)) :
                new XiaotuHolder(mInflater.inflate(R.layout.itme_hall_new, parent, false));
    }

    public class DatuHolder extends ViewHolder {

        TextView hall_item_tv_name, hall_item_btn_like, hall_item_tv_auto, hall_item_tv_ip, hall_item_tv_zan, hall_item_tv_numb;
        ImageView hall_item_iv_por, hall_itme_iv_main;

        public DatuHolder(View view) {
            super(view);
            hall_item_tv_name = (TextView) view.findViewById(R.id.hall_item_tv_name);
            hall_item_btn_like = (TextView) view.findViewById(R.id.hall_item_btn_like);
            hall_item_iv_por = (ImageView) view.findViewById(R.id.hall_item_iv_por);
            hall_item_tv_auto = (TextView) view.findViewById(R.id.hall_item_tv_auto);
            hall_itme_iv_main = (ImageView) view.findViewById(R.id.hall_itme_iv_main);
            hall_item_tv_ip = (TextView) view.findViewById(R.id.hall_item_tv_ip);
            hall_item_tv_zan = (TextView) view.findViewById(R.id.hall_item_tv_zan);
            hall_item_tv_numb = (TextView) view.findViewById(R.id.hall_item_tv_numb);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The listener field is read at click time, not at creation, so setting it
                        // after holders exist still takes effect.
                        mOnItemClickListener.onItemClick(v, (Integer) v.getTag(R.id.acc_balance));
                    }
                }
            });
        }

        public void initView(UserLiveEntity info) {
            // Shows blank text for a null or empty nick. Shows a fixed placeholder for a null
            // location and blank text for an empty one.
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
            PicassoUtils.displayHotImage(info.getAvatar(), hall_itme_iv_main);
            PicassoUtils.displayImage(info.getAvatar(), hall_item_iv_por, 1, R.drawable.details_touxiang_bg);
            hall_item_btn_like.setVisibility(View.GONE);
            hall_item_tv_auto.setText("" + info.getName());
            hall_item_btn_like.setTag(R.id.acc_back_btn, info.getUserid());
        }
    }

    public class XiaotuHolder extends ViewHolder {
        ImageView my_livehead;

        public XiaotuHolder(View convertView) {
            super(convertView);
            my_livehead = (ImageView) convertView.findViewById(R.id.mylive_head);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, (Integer) v.getTag(R.id.acc_balance));
                    }
                }
            });
        }
    }

    /**
     * Common base class, so the adapter can be typed on one holder class while onBindViewHolder
     * tells the two layouts apart with instanceof.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public void addData(List<UserLiveEntity> mList) {
        list.clear();
        // A null argument simply empties the list.
        if (mList != null) {
            list.addAll(mList);
        }
        notifyDataSetChanged();
    }

    /**
     * There is no null check here, so mList must not be null.
     */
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

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}

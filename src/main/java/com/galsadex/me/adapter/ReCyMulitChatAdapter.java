/*
 * Renders the messages of a live room in a RecyclerView, one mulit_chat_item per BeanUser. An
 * entry whose color string equals #FA3674, ignoring case, shows only the hongbao image, and
 * tapping it opens a RedPDialog built from that entry. Any other entry shows the text block, which
 * setValue builds from the sender name, an optional added name and the message, each as a
 * MeTextView span in a ColorfulTextView. A tap on the first span reaches onTextClick, which passes
 * the position stored as the text view's tag to the OnRecyclerViewItemClickListener set by the
 * caller.
 */
package com.galsadex.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.bean.BeanUser;
import com.galsadex.me.dialog.RedPDialog;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.LevelUtils;
import com.galsadex.me.utils.StringUtils;

import java.util.List;

/**
 * 直播间消息列表
 */
public class ReCyMulitChatAdapter extends RecyclerView.Adapter<ReCyMulitChatAdapter.ViewHolder> implements View.OnClickListener,ColorfulTextView.OnTextClickListener {

    private List<BeanUser> listMsg;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holds only the most recently created holder, since each onCreateViewHolder call overwrites
     * it.
     */
    private ViewHolder viewHolder;

    public ReCyMulitChatAdapter(Context context, List<BeanUser> listMsg) {
        this.listMsg = listMsg;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return listMsg.size();
    }

    /**
     * Shows or hides the text, grade label and level icon together; hiding them also forces the
     * hongbao image visible, while showing them leaves the image as it was.
     */
    public void redp(ViewHolder vh, boolean isVisi) {
        int visiable = 0;
        if (isVisi) {
            visiable = View.VISIBLE;
        } else {
            visiable = View.GONE;
        }

        vh.tv.setVisibility(visiable);
        vh.gride.setVisibility(visiable);
        vh.level.setVisibility(visiable);

        if (!isVisi) {
            vh.hongbao.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup vg, int position) {

        //创建新View，被LayoutManager所用
        View view = mInflater.inflate(R.layout.mulit_chat_item, null);
        // Every child view is looked up once here and kept on the holder, so binding never
        // searches the view tree again.
        viewHolder = new ViewHolder(view);
        viewHolder.tv = (ColorfulTextView) view.findViewById(R.id.mulit_chat_mesg);
        viewHolder.gride = (TextView) view.findViewById(R.id.mulit_chat_gride);
        viewHolder.hongbao = (ImageView) view.findViewById(R.id.mulit_hongbao);
        viewHolder.level = (ImageView) view.findViewById(R.id.grade_blue);
        viewHolder.tvlayout = (RelativeLayout) view.findViewById(R.id.mulit_text);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        //绑定数据
        vh.itemView.setTag(position);
        BeanUser beanUser = listMsg.get(position);
        // getColor is called without a null check, so every BeanUser bound here must carry a color
        // string.
        if (beanUser.getColor().equalsIgnoreCase("#FA3674")) {
            vh.hongbao.setVisibility(View.VISIBLE);
            vh.tvlayout.setVisibility(View.GONE);
            // The whole BeanUser travels on the image as its tag, so onClick can build the dialog
            // from it.
            vh.hongbao.setTag(beanUser);
            vh.hongbao.setOnClickListener(this);
        } else {
            // Only entries from senders other than the literal name get their position as the text
            // view's tag; onTextClick casts that tag back to an int.
            if (!"直播消息".equalsIgnoreCase(beanUser.getUser())) {
                vh.tv.setTag(position);
            }

            // Both branches set both visibilities because holders are recycled and may still show
            // the other branch's state.
            vh.hongbao.setVisibility(View.GONE);
            vh.tvlayout.setVisibility(View.VISIBLE);
            setValue(vh, beanUser);
        }

    }

    /**
     * Builds the text as up to three spans in this order: the sender name with a trailing colon,
     * then addName when it is non-empty, then the message in the entry's own color. The literal
     * sender name hides the level icon and grade label. Other senders show both, with the icon
     * taken from LevelUtils and the label from StringUtils, and get a run of leading spaces before
     * their name. For example, sender Tom gives span 0 as the spaces plus "Tom:".
     */
    public void setValue(ViewHolder vh, BeanUser beanUser) {
        String user;
        if ("直播消息".equalsIgnoreCase(beanUser.getUser())) {
            user = beanUser.getUser() + ":";
            vh.level.setVisibility(View.GONE);
            vh.gride.setVisibility(View.GONE);
        } else {
            vh.level.setVisibility(View.VISIBLE);
            vh.gride.setVisibility(View.VISIBLE);
            user = "         " +beanUser.getUser()+":";
            vh.level.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(beanUser.getGrade())));
            vh.gride.setText(StringUtils.LevelString(beanUser.getGrade()));
        }

        vh.gride.setText(StringUtils.LevelString(beanUser.getGrade()));
        // Spans from the previous binding are dropped first, since appendText adds to whatever the
        // reused view holds.
        vh.tv.clear();
        MeTextView mtv1 = new MeTextView(user, Color.parseColor("#FFE4C4"), 16);
        vh.tv.appendText(mtv1, this);

        if (beanUser.getAddName() != null && !beanUser.getAddName().isEmpty()) {
            MeTextView mtv2 = new MeTextView(beanUser.getAddName(), Color.parseColor("#FFE4C4"), 16);
            vh.tv.appendText(mtv2,this);
        }


        //颜色和文字
        MeTextView mtv3 = new MeTextView(beanUser.getMesg(), Color.parseColor(beanUser.getColor()), 16);
        // Color.parseColor throws IllegalArgumentException on a string it can't parse, so the
        // color must be in a form such as #RRGGBB.
        vh.tv.appendText(mtv3,this);
        vh.tv.setShadowLayer(2, 2, 2, context.getResources().getColor(R.color.YELLOW));
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        ColorfulTextView tv;
        ImageView hongbao;
        TextView bottom;
        TextView gride;
        ImageView level;
        RelativeLayout tvlayout;

        public ViewHolder(View v) {
            super(v);

        }
    }

    //创建一个回调接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }




    //声明自定义的监听器
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the hongbao image registers this adapter as its click listener, so mulit_hongbao is
        // the sole case that does anything.
        switch (v.getId()) {
            case R.id.mulit_hongbao:
                BeanUser beanUser = (BeanUser) v.getTag();
                // The level field, read through getGrade, is used as redid and passed to
                // RedPDialog as its first value; when it is null, no dialog is built.
                String redid=beanUser.getGrade();
                if (redid != null) {
                    RedPDialog dialog = new RedPDialog(context, R.style.dialog, beanUser.getGrade(), beanUser.getUser(), beanUser.getMesg(), beanUser.getSex(), beanUser.getNewlevel());
                    if (dialog != null) {
                        // The context is cast to Activity, so the adapter must be built with an
                        // Activity; a finishing Activity gets no dialog, which avoids showing a
                        // window while it closes.
                        if(!((Activity)context).isFinishing()){
                            dialog.show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onTextClick(ColorfulTextView v, int pos,String speakName) {
        // Fires only for span 0, the sender name, and not when that span reads the literal name
        // plus colon, as setValue builds it. It also needs a listener to be set and ClickUtil not
        // to flag a fast double tap. The int cast depends on the position tag set in
        // onBindViewHolder.
        if(pos==0&&!"直播消息:".equals(speakName)&&mOnItemClickListener!=null&&!ClickUtil.isFastDoubleClick()){

            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }
}

/*
 * Renders the live-room chat feed in a RecyclerView. Each BeanUser is either a red-packet item,
 * marked by the color #FA3674 and shown as a clickable image, or a text message built in a
 * ColorfulTextView from sender, optional added-name and message segments. A click on the
 * red-packet image opens a RedPDialog built from the BeanUser in that image's tag. Text clicks
 * pass through onTextClick to the OnRecyclerViewItemClickListener, together with the position
 * stored in the text view's tag. The adapter registers itself as both listeners.
 */
package com.galsadex.android.me.ui.adapter;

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
import com.galsadex.android.me.bean.BeanUser;
import com.galsadex.android.me.ui.dialog.RedPDialog;
import com.galsadex.android.me.ui.myview.ColorfulTextView;
import com.galsadex.android.me.ui.myview.LiveMucHolder;
import com.galsadex.android.me.ui.myview.OnTextClickListener;
import com.galsadex.android.me.utils.publics.ClickUtil;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.viewutil.LevelUtils;

import java.util.List;

public class ReCyMulitChatAdapter extends RecyclerView.Adapter<ReCyMulitChatAdapter.ViewHolder> implements
        View.OnClickListener,OnTextClickListener{

    private List<BeanUser> listMsg;
    private Context context;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Holds only the most recently created holder; binding uses the holder passed in, not this
     * field.
     */
    private ViewHolder viewHolder;

    public ReCyMulitChatAdapter(Context context, List<BeanUser> listMsg) {

        this.listMsg = listMsg;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);

    }
    @Override
    public int getItemCount() {
        return listMsg.size();

    }


    public void redp(ViewHolder vh,boolean isVisi) {
        {
            // With isVisi true, the message text, level text and level icon become visible. The
            // red-packet image is only changed when isVisi is false, and then it is made visible.
            int visi=isVisi?View.VISIBLE:View.GONE;
            vh.tv.setVisibility(visi);
            vh.gride.setVisibility(visi);
            vh.level.setVisibility(visi);
            if (isVisi==false) {
                vh.hongbao.setVisibility(View.VISIBLE);

            }
        }

    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup vg, int position) {
        View view = mInflater.inflate(R.layout.item_mulit_chat, null);
        viewHolder = new ViewHolder(view);
        viewHolder.tv=(ColorfulTextView) view.findViewById(R.id.mulit_chat_mesg);
        viewHolder.gride=(TextView) view.findViewById(R.id.mulit_chat_gride);
        viewHolder.hongbao=(ImageView) view.findViewById(R.id.mulit_hongbao);
        viewHolder.level=(ImageView) view.findViewById(R.id.grade_blue);
        viewHolder.tvlayout=(RelativeLayout) view.findViewById(R.id.mulit_text);
        return viewHolder;
    }





    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // The item tag holds the position, but onTextClick reads the position from vh.tv's tag
        // instead.
        vh.itemView.setTag(position);
        BeanUser beanUser = listMsg.get(position);
        // The comparison ignores case, so "#fa3674" also marks a red packet.
        if(beanUser.getColor().equalsIgnoreCase("#FA3674")) {//如果color值为#FA3674表示是红包
            vh.hongbao.setVisibility(View.VISIBLE);
            vh.tvlayout.setVisibility(View.GONE);
            // The whole BeanUser is kept on the image so onClick can build the dialog without
            // looking up a position.
            vh.hongbao.setTag(beanUser);
            vh.hongbao.setOnClickListener(this);

        } else {
            // Only ordinary senders get the position tag that onTextClick reads. For "直播消息" lines
            // the sender segment is "直播消息:", which onTextClick does not forward.
            if(!"直播消息".equalsIgnoreCase(beanUser.getUser())){
                vh.tv.setTag(position);
            }
            vh.hongbao.setVisibility(View.GONE);
            vh.tvlayout.setVisibility(View.VISIBLE);
            setValue(vh, beanUser);
        }
    }

    public void setValue(ViewHolder vh, BeanUser beanUser) {
        String user;
        if("直播消息".equalsIgnoreCase(beanUser.getUser())) {
            user= beanUser.getUser()+":";
            vh.level.setVisibility(View.GONE);
            vh.gride.setVisibility(View.GONE);

        }  else {
            vh.level.setVisibility(View.VISIBLE);
            vh.gride.setVisibility(View.VISIBLE);
            // Ordinary senders get nine leading spaces before the name, while "直播消息" lines start
            // directly with the name.
            user= "         "+beanUser.getUser()+":";
            vh.level.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(beanUser.getGrade())));
            vh.gride.setText(StringUtils.LevelString(beanUser.getGrade()));
        }
        // The grade text is set in both branches, including when its view is GONE.
        vh.gride.setText(StringUtils.LevelString(beanUser.getGrade()));
        // Segments are appended in order (sender, optional added name, message) onto a cleared
        // view, since holders are recycled between messages.
        vh.tv.clear();
        LiveMucHolder userHolder=new LiveMucHolder(user, Color.parseColor("#FFE4C4"), 16);
        vh.tv.appendText(userHolder, this);
        // Only an empty string skips the added-name segment.
        if(!"".equals(beanUser.getAddName())) {
            LiveMucHolder addNameHolder=new LiveMucHolder(beanUser.getAddName(), Color.parseColor("#FFE4C4"), 16);
            vh.tv.appendText(addNameHolder, this);
        }
        // The message segment uses the entry's own color through Color.parseColor, so getColor
        // must be a parseable color string such as "#FA3674".
        LiveMucHolder mesgHolder=new LiveMucHolder(beanUser.getMesg(), Color.parseColor(beanUser.getColor()), 16);
        vh.tv.appendText(mesgHolder, this);
        vh.tv.setShadowLayer(2, 2, 2, context.getResources().getColor(R.color.YELLOW));
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ColorfulTextView tv;
        TextView gride,bottom;
        ImageView hongbao,level;
        RelativeLayout tvlayout;
        public ViewHolder(View v) {
            super(v);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mulit_hongbao) {

            // The tag holds the BeanUser set in onBindViewHolder for red-packet items.
            BeanUser beanUser=(BeanUser) v.getTag();
            // For red-packet items the grade field is read as the red-packet id, and the dialog
            // opens only when it is non-null.
            String redid = beanUser.getGrade();
            if (redid != null) {

                RedPDialog rDialog = new RedPDialog(context, R.style.dialog, beanUser.getGrade(), beanUser.getUser(),
                       beanUser.getMesg(),beanUser.getSex(),beanUser.getNewlevel());
                if (rDialog != null) {
                    // context must be an Activity here. The dialog is shown only while that
                    // activity is not finishing.
                    Activity activity=(Activity) context;
                    if(!activity.isFinishing())
                        rDialog.show();
                }
            }

        }
    }

    @Override
    public void onTextClick(ColorfulTextView v,int position,String text) {
        // Only a click at position 0 whose text is not "直播消息:" is forwarded, and
        // ClickUtil.isFastDoubleClick filters out rapid repeats.
        if(position == 0&&!"直播消息:".equals(text)) {
            if (mOnItemClickListener != null && !ClickUtil.isFastDoubleClick()) {
                //注意这里使用getTag方法获取position
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }
}

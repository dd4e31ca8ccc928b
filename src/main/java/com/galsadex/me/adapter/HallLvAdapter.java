/*
 * Lists hosted multi-user chat rooms from Smack in a ListView, each row showing the room name and
 * a follow button. The button reads and changes follow state through GetAndSetAttentUtils for the
 * fixed id 100017, not for the row's room, so its label depends only on that id. A click flips the
 * label and then either deletes that follow or fetches the user with UserAPIAchieve and adds them.
 */
package com.galsadex.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserAPIAchieve;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.jivesoftware.smackx.muc.HostedRoom;

public class HallLvAdapter extends BaseAdapter implements android.view.View.OnClickListener {

    private Context context;
    private List<HostedRoom> list;
    private BitmapUtils bitmapUtils;

    public HallLvAdapter(Context context, List<HostedRoom> list) {
        super();
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
        // ut is declared further down in the class and is ready here before any row is drawn.
        ut = new GetAndSetAttentUtils();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contendView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled row keeps its injected holder in its tag; a new one is inflated and injected
        // once.
        if (contendView == null) {
            contendView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_hall_item, null);
            holder = new ViewHolder();

            ViewUtils.inject(holder, contendView);

            contendView.setTag(holder);

        } else {
            holder = (ViewHolder) contendView.getTag();
        }
        // The room name comes from HostedRoom.getName.
        holder.jingpin_iitem_iv.setText(list.get(position).getName());

        // The label shows 取消关注 when id 100017 is already followed and +关注 otherwise.
        if (ut.IsAttent(100017L)) {
            holder.hall_item_btn_like.setText("取消关注");
        } else {
            holder.hall_item_btn_like.setText("+关注");

        }
        // The adapter itself handles the click, telling it apart by the view id.
        holder.hall_item_btn_like.setOnClickListener(this);

        return contendView;
    }

    static class ViewHolder {
        @ViewInject(R.id.hall_item_btn_like)
        TextView hall_item_btn_like;
        @ViewInject(R.id.hall_item_tv_name)
        TextView jingpin_iitem_iv;

    }


    /**
     * Shared by getView and onClick, so both read the same follow store.
     */
    GetAndSetAttentUtils ut;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关注
            case R.id.hall_item_btn_like:

                TextView button = (TextView) v;

                // Follow state is read again at click time instead of being taken from the label
                // text. When followed, the label goes back to +关注 and the follow is deleted by int
                // id.
                if (ut.IsAttent(100017L)) {
                    button.setText("+关注");
                    ut.DeleteAttent(100017);

                } else {
                    button.setText("取消关注");

                    // The label has already changed by this point, so a null result leaves it at
                    // 取消关注 with nothing stored.
                    UserEntity user = UserAPIAchieve.GetUserInfo("100017");

                    if (user != null) {
                        ut.AddAttentUser(user);
                    }

                }
                break;

            default:
                break;
        }
    }

}

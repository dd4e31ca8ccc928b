/*
 * Shows the private-message list opened from inside a message, built the same way as ChatFragment
 * but backed by MinModelChatFragment. It injects the list and reminder views, registers on the
 * default EventBus, and forwards each CodeBean delivered on the main thread to the model. The
 * model is created with the flag false, and the bus registration ends in onDestroyView.
 */
package com.galsadex.android.me.ui.mfragment.mechat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.model.mechat.MinModelChatFragment;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.ui.myview.cehua.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 消息内点击私信
 */
public class ChatMinFragment extends BaseFragment {

    @ViewInject(R.id.friend_like_lv)
    private SwipeMenuListView lv;
    @ViewInject(R.id.chat_remind)
    private TextView chat_remind;

    private MinModelChatFragment model;

    @Override
    protected void getSaveData(Bundle savedInstanceState) {
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_chat, null);
        return view;
    }

    @Override
    protected void findViews(View view) {
        ViewUtils.inject(this, view);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onResume() {
        // processLogic is empty, so the model is built here; each resume replaces it with a new
        // MinModelChatFragment bound to the same views.
        super.onResume();
        // isLike：点赞
        model = new MinModelChatFragment(lv, chat_remind, getActivity(), false);
    }

    /**
     * EventBus calls this on the main thread; the model it uses is only set once onResume has run.
     */
    public void onEventMainThread(CodeBean code) {
        model.onEventMainThread(code);
    }


    /**
     * Drops the bus registration made in findViews, so events stop arriving once the views are
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

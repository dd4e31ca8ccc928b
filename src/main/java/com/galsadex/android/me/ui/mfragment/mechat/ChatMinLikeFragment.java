/*
 * Shows the like list opened from inside a message. It mirrors ChatLikeFragment but uses
 * MinModelChatFragment, built once in processLogic with the flag true. It registers on the default
 * EventBus before injecting its views, forwards each main-thread CodeBean to the model, and
 * unregisters in onDestroyView.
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
 * 消息内点击点赞
 */
public class ChatMinLikeFragment extends BaseFragment {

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
        // Registration happens before the views are injected, the same order as ChatLikeFragment.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this, view);
    }

    @Override
    protected void processLogic() {
        // isLike：点赞
        model = new MinModelChatFragment(lv, chat_remind, getActivity(), true);
    }

    /**
     * Forwards to the model created once in processLogic.
     */
    public void onEventMainThread(CodeBean code) {
        model.onEventMainThread(code);
    }

    /**
     * Ends the registration made in findViews, so no events reach this fragment after its views
     * are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a bottom-docked share sheet for a live room and, when one of its five buttons is tapped,
 * fetches share text from the server and hands it to ShareUtils. onCreate sizes the window,
 * injects the buttons, then reads roomid and ownerid from the launching intent. A tap stores a
 * BaseInfo share type in SHARETYPE, and share() calls GetShareInfo. Its HTTP callback builds a
 * ShareUtils from the response's message, title and URL plus the current user's avatar. The two
 * WeChat buttons also set the global BaseInfo.IsliveShare flag.
 */
package com.galsadex.android.me.ui.activity.seelive;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.ShareBean;
import com.galsadex.android.me.bean.ShareEntity;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.ClickUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.uplive.ShareUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 直播分享界面
 *
 */

public class LiveShareActivity extends Activity {

    @ViewInject(R.id.share_wxuser)
    private ImageButton share_wxuser;
    @ViewInject(R.id.share_wxhoome)
    private ImageButton share_wxhoome;
    @ViewInject(R.id.share_wb)
    private ImageButton share_wb;
    @ViewInject(R.id.share_qqhoom)
    private ImageButton share_qqhoom;
    @ViewInject(R.id.share_qquser)
    private ImageButton share_qquser;
    private String roomid;
    /**
     * Share target picked by the last button tap; 0 means none, and share() runs only when it is
     * nonzero. The value is not reset after a share, and the HTTP callback reads it again when the
     * response arrives.
     */
    private int SHARETYPE = 0;
    String ownerid;
    /**
     * 做出相应的设置
     *
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window attributes are set before super.onCreate and setContentView. Height is 20% of the
        // display, so a 1920-pixel-high display gives (int)(1920 * 0.2) = 384, and width spans the
        // whole display.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * 0.2);
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);

        super.onCreate(savedInstanceState);
        // Tapping outside the sheet finishes the activity.
        this.setFinishOnTouchOutside(true);
        this.setContentView(R.layout.activity_live_share);
        findViews();
        processLogic();
    }

    protected void processLogic() {

        // Both extras are read once here; getStringExtra gives null when the launcher did not
        // supply them. GetShareInfo uses ownerid in the request and roomid as the live id.
        roomid = getIntent().getStringExtra("roomid");
        ownerid = getIntent().getStringExtra("ownerid");

    }


    protected void findViews() {
        // xUtils fills the @ViewInject fields and binds the @OnClick handler, so this must run
        // after setContentView.
        ViewUtils.inject(this);
    }


    @OnClick({R.id.share_wxuser,
            R.id.share_qquser,
            R.id.share_wxhoome,
            R.id.share_qqhoom,
            R.id.share_wb})
    public void onclick(View v) {
        // Taps that ClickUtil reports as a fast double click are dropped before any state changes.
        if (ClickUtil.isFastDoubleClick()) return;

        switch (v.getId()) {
            case R.id.share_wxuser:
                SHARETYPE = BaseInfo.WXUSERSHAR;
                // Only the two WeChat cases set this global flag; the other three buttons leave it
                // as it was.
                BaseInfo.IsliveShare = true;
                break;
            case R.id.share_wxhoome:
                SHARETYPE = BaseInfo.WXROOMSHAR;
                BaseInfo.IsliveShare = true;
                break;
            case R.id.share_qquser:
                SHARETYPE = BaseInfo.QQUSERSHAR;
                break;

            case R.id.share_qqhoom:
                SHARETYPE = BaseInfo.QQHOOMRSHAR;
                break;

            case R.id.share_wb:
                SHARETYPE = BaseInfo.WBROOMSHAR;
                break;

        }
        if (SHARETYPE != 0) {
            share();
        }


    }

    public void share() {
        // Only the room id is passed on; the share type is read from the field later, inside the
        // HTTP callback.
        GetShareInfo(roomid);
    }

    /**
     * QQ分享接口返回监听
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            // Cancel and error show a toast, while completion shows nothing.
            MyToastUtils.showToast(LiveShareActivity.this, "onCancel: ");
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
            MyToastUtils.showToast(LiveShareActivity.this, "onError: "
                    + e.errorMessage);
        }
    };

    private void GetShareInfo(final String liveid) {
        // The URL is built from ownerid, the global BaseInfo.Captcha and the room id.
        final String requestUrl = LiveApiBean.share(ownerid, BaseInfo.Captcha, liveid);

        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ShareBean bean = JsonUtils.deserialize(data, ShareBean.class);
                // Code 0 means the server supplied share data; any other code shows the generic
                // failure toast.
                if (bean.getCode() == 0) {
                    UserEntity user = BaseInfo.base_user;
                    ShareEntity s = bean.getData();
                    // Message, title and URL come from the server response, but the image is the
                    // logged-in user's avatar from BaseInfo.base_user.
                    ShareUtils share = new ShareUtils(SHARETYPE, s.getMessage(), s.getTitle(), user.getAvatar(), s.getUrl(), LiveShareActivity.this);

                    // The page is shared only when IsHavePage returns true for this type;
                    // otherwise nothing happens and no toast appears.
                    if (share.IsHavePage(SHARETYPE)) {
                        share.shareWebPage(SHARETYPE);
                    }
                } else {
                    MyToastUtils.showToast(LiveShareActivity.this, "无法分享");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // A request failure shows the same toast as a nonzero response code.
                MyToastUtils.showToast(LiveShareActivity.this, "无法分享");
            }
        });
    }


}

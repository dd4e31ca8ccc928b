/*
 * onCreate sets the content from a layout id or, when that id is -1, from a subclass view, then
 * runs the findViews and processLogic hooks, adds the activity to the MainApplication registry and
 * registers it with EventBus; onDestroy undoes both, and resume and pause are reported to
 * MobclickAgent. Fragments are handled in two ways: a hide/show group that records the visible one
 * in currentFrag, and a back-stack group on fragment_manager with custom animations. Session and
 * network codes arrive as FaterCodeBean events, and while the back stack is empty key events go
 * through keyPress and then an optional OnKeyListener.
 */
package com.galsadex.android.me.ui.base;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.bean.evenbus.FaterCodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.main.LoginActivity;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 所有activity的基类
 */
public abstract class BaseActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * The back-stack helpers (initFragment, the Fragment overloads of addFragment, goBack,
     * getFragmentById) read this without a null check, so it has to be assigned before any of them
     * runs.
     */
    protected FragmentManager fragment_manager;
    /**
     * Optional extra callback that onBackStackChanged forwards to; while null nothing is
     * forwarded.
     */
    private FragmentManager.OnBackStackChangedListener fragmentChangeListener;

    /**
     * 设置listener
     *
     * @param listener listener
     */
    public void setFragmentChangeListener(FragmentManager.OnBackStackChangedListener listener) {
        this.fragmentChangeListener = listener;
    }

    /**
     * 返回布局layout id
     *
     * @return
     */
    public abstract int getResLayoutId();

    /**
     * 返回布局layout id为-1时，这里返回用户自定义的view，默认返回null
     *
     * @return
     */
    protected View getResLayoutView() {
        // Read only when getResLayoutId returns -1; onCreate then throws a RuntimeException if
        // this is still null.
        return null;
    }

    /**
     * 初始化views，加载子控件
     */
    protected abstract void findViews();

    /**
     * 加载逻辑
     */
    protected abstract void processLogic();

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int resLayoutId = getResLayoutId();
        // -1 is the sentinel for a view built in code; any other value goes to setContentView as a
        // layout resource.
        if (resLayoutId == -1) {
            View view = getResLayoutView();
            if (view == null) {
                throw new RuntimeException("getResLayoutId返回-1的情况下getResLayoutView不能返回null");
            }
            setContentView(view);
        } else {
            setContentView(resLayoutId);
        }
        //添加透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        MainApplication.addActivity(this);

        // The content view must be set before findViews so the subclass's findViewById calls find
        // the layout's views, and processLogic runs after so those views already exist.
        findViews();

        processLogic();
        // Registration comes last, so the onEventMainThread handlers here and in the subclass
        // receive events only once the views are set up; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the shared user on every destroy; when a logout case below has already set
        // base_user to null, nothing is saved.
        if(BaseInfo.base_user!=null){
            LocationUserUtil.SaveUser(BaseInfo.base_user);
        }
        EventBus.getDefault().unregister(this);
        // An activity the system destroys without finish() leaves the registry here.
        MainApplication.removeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // This matches MainApplication.addActivity in onCreate; onDestroy removes an activity the
        // system destroys without finish().
        MainApplication.removeActivity(this);
    }


    /**
     * The fragment last shown by addFragment(int, BaseFragment) or switchFragment; switchFragment
     * compares against it so switching to the fragment already showing does nothing.
     */
    public BaseFragment currentFrag;

    /**
     * Shows fragment in layout_id and hides every other fragment the support manager holds, in any
     * container. A BaseFragment argument makes Java pick this overload rather than the back-stack
     * one taking Fragment. No back stack entry is made, and commitAllowingStateLoss lets this run
     * after state was saved, at the cost of the change being lost on restore.
     */
    protected void addFragment(int layout_id, BaseFragment fragment) {
        currentFrag = fragment;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // An add still pending (from an earlier call) is not in getFragments() until it runs.
        supportFragmentManager.executePendingTransactions();
        List<Fragment> fragments = supportFragmentManager.getFragments();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        // getFragments can return null before any fragment has been added.
        if (fragments != null) {
            for (Fragment frag : fragments) {
                if (fragment != frag) {
                    beginTransaction.hide(frag);
                }
            }
        }
        // A fragment already added, e.g. shown earlier and then hidden, is only shown again, since
        // adding the same fragment twice throws.
        if (fragment.isAdded()) {
            beginTransaction.show(fragment).commitAllowingStateLoss();
        } else {
            beginTransaction.add(layout_id, currentFrag).commitAllowingStateLoss();
        }
    }

    /**
     * Hides only fragmentFrom, not every fragment, then shows or adds fragmentTo. Example: tab A
     * is shown, then B; switching from B back to A shows the already-added A instead of adding it
     * again.
     */
    public void switchFragment(int id, BaseFragment fragmentFrom, BaseFragment fragmentTo) {
        if (currentFrag != fragmentTo) {
            currentFrag = fragmentTo;
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            if (!fragmentTo.isAdded()) {
                beginTransaction.hide(fragmentFrom).add(id, fragmentTo).commitAllowingStateLoss();
            } else {
                beginTransaction.hide(fragmentFrom).show(fragmentTo).commitAllowingStateLoss();
            }
        }

    }

    /**
     * Same as the three-argument switchFragment, but start is used as the enter animation and end
     * as the exit animation of this transaction.
     */
    public void switchFragment(int id, BaseFragment fragmentFrom, BaseFragment fragmentTo, int start, int end) {
        if (currentFrag != fragmentTo) {
            currentFrag = fragmentTo;
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.setCustomAnimations(start, end);
            if (!fragmentTo.isAdded()) {
                beginTransaction.hide(fragmentFrom).add(id, fragmentTo).commitAllowingStateLoss();
            } else {
                beginTransaction.hide(fragmentFrom).show(fragmentTo).commitAllowingStateLoss();
            }
        }

    }

    /**
     * 关闭软键盘并且关闭当前页面
     */
    public void closeInputFinish() {
        // The keyboard is dismissed only when a soft input mode is set on the window. No back key
        // is injected: it would arrive after finish() and could close the screen below.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            finish();
        } else {
            finish();
        }

    }

    /**
     * Sends one key press (down, then up) for key code acc through Instrumentation on a new
     * thread, because the synchronous send may not run on the main thread. Any exception is
     * ignored, so a failed send is silent.
     */
    public static void simulateKey(final int acc) {
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(acc);
                } catch (Exception e) {

                }
            }
        }.start();
    }


    /**
     * 下线事件
     *
     * @param code
     */
    public void onEventMainThread(FaterCodeBean code) {
        // EventBus calls this on the main thread for each posted FaterCodeBean in every registered
        // BaseActivity, so all open screens react. Codes -5002 and 5003 both end the session: they
        // start LoginActivity, clear the saved user preference, the attention data and the
        // MyAttentUsers list, close the XMPP connection, null base_user and finish; -5002 also
        // shows a toast. -5003 and -5005 only show a network toast, and other codes are ignored.
        switch (code.getCode()) {
            case -5002:
                MyToastUtils.showToast(this, "我被顶下线了");
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                SharePreferenceUtil.remove(this, BaseInfo.SharePreName_User);
                GetAndSetAttentUtils.getInstance().DeAllAttent();
                XmppConnectionTool.getInstance().closeConnection();
                BaseInfo.base_user = null;
                MainApplication.MyAttentUsers.clear();
                finish();
                break;
            case -5003:
                Toast.makeText(this, "切换为移动网络", Toast.LENGTH_SHORT).show();
                break;
            case -5005:
                Toast.makeText(this, "当前无网络", Toast.LENGTH_SHORT).show();
                break;
            case 5003:
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                BaseInfo.base_user = null;
                //清空在本地的账户信息
                SharePreferenceUtil.remove(this, BaseInfo.SharePreName_User);
                GetAndSetAttentUtils.getInstance().DeAllAttent();
                //清空所有的关注用户
                MainApplication.MyAttentUsers.clear();
                //关闭再线聊天室链接
                XmppConnectionTool.getInstance().closeConnection();
                finish();
                break;
        }
    }

    /**
     * Optional handler that dispatchKeyEvent consults after keyPress.
     */
    private OnKeyListener keyListener;
    /**
     * Holds the LoginActivity intent built by the logout cases.
     */
    private Intent intent;

    /**
     * activity fragment替换 加过场动画 初始化时使用 会返回到最底层的一个
     *
     * @param res_id   layoutid
     * @param fragment fragment
     */
    public void initFragment(int res_id, Fragment fragment) {
        // Pops every back stack entry at once, one at a time, until the count is 0, then adds
        // fragment. Because fragment is typed Fragment, this calls the animated back-stack
        // addFragment, so on success the stack then holds exactly one entry. Any failure is
        // rethrown as IllegalStateException with the cause kept.
        try {
            while (fragment_manager.getBackStackEntryCount() > 0) {
                fragment_manager.popBackStackImmediate();
            }
            addFragment(res_id, fragment);
        } catch (Exception e) {
            throw new IllegalStateException("initFragment failed", e);
        }
    }

    /**
     * activity fragment添加 加过场动画 初始化时使用 会返回到最底层的一个
     *
     * @param res_id   layoutid
     * @param fragment fragment
     */
    public void addFragment(int res_id, Fragment fragment) {
        // The four ids are used as enter, exit, pop-enter and pop-exit animations.
        addFragment(res_id, fragment, R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * activity fragment添加
     *
     * @param res_id   layoutid
     * @param fragment fragment
     */
    public void addFragment(int res_id, Fragment fragment, int... anim) {

        // Only the fragment now in res_id is hidden; fragments in other containers stay as they
        // are.
        Fragment on_res_fragment = fragment_manager.findFragmentById(res_id);
        FragmentTransaction fragment_transaction = fragment_manager.beginTransaction();

        // anim must hold at least four ids, since indexes 0 to 3 are read; fewer throw
        // ArrayIndexOutOfBoundsException.
        fragment_transaction.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);

        if (on_res_fragment != null) {
            fragment_transaction.hide(on_res_fragment);
        }
        fragment_transaction.add(res_id, fragment);
        // Recording the transaction lets goBack or the back key pop it, which removes fragment and
        // shows the hidden one again.
        fragment_transaction.addToBackStack(null);
        fragment_transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragment_transaction.commit();
        // commit throws if the activity state is already saved. Running the pending add here means
        // findFragmentById and getBackStackEntryCount see it as soon as this returns.
        fragment_manager.executePendingTransactions();
    }

    /**
     * fragmentstack back
     */
    public void goBack() {
        // Pops one entry synchronously; with an empty stack the activity finishes instead.
        if (fragment_manager.getBackStackEntryCount() > 0) {
            fragment_manager.popBackStackImmediate();
        } else
        // 如果fragment stack清空则退出activity
        {
            finish();
        }

    }

    @Override
    public void onBackStackChanged() {
        // Forwards to the listener set by setFragmentChangeListener, if there is one.
        if (fragmentChangeListener != null)
            fragmentChangeListener.onBackStackChanged();
        getFragmentById(R.id.foreground);
    }

    /**
     * 根据id获取当前fragment
     *
     * @param fragment_id fragmentid
     * @return fragment
     */
    public Fragment getFragmentById(int fragment_id) {
        return fragment_manager.findFragmentById(fragment_id);
    }

    /**
     * Returning true consumes the key event; false lets normal dispatch continue.
     */
    public interface OnKeyListener {
        boolean onKey(int keyCode, KeyEvent event);

    }

    public void setOnKeyListener(OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While any back stack entry exists, keys go straight to normal dispatch, so the back key
        // pops fragments and keyPress and keyListener are skipped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return super.dispatchKeyEvent(event);
        }

        // With an empty stack keyPress goes first, then keyListener; the first to return true
        // consumes the event, and normal dispatch never sees it. Key down and key up both pass
        // through here.
        if (!keyPress(event.getKeyCode(), event)) {
            if (keyListener == null) {
                return super.dispatchKeyEvent(event);
            } else {
                if (!keyListener.onKey(event.getKeyCode(), event)) {
                    return super.dispatchKeyEvent(event);
                }
                return true;
            }
        }
        return true;

    }

    /**
     * 按键的事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean keyPress(int keyCode, KeyEvent event) {
        // Returns false by default, so no key is consumed unless a subclass overrides this.
        getSupportFragmentManager().findFragmentById(
                R.id.container);
        return false;
    }


    /**
     * Empty by default; subclasses override it.
     */
    public void stopVideo() {

    }

    /**
     * Each subclass must handle CodeBean events; EventBus calls this on the main thread because of
     * the onEventMainThread name.
     */
    public abstract void onEventMainThread(CodeBean codeBean);
}

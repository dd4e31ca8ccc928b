/*
 * Shows a pageable list of hot live rooms in a RecyclerView under a banner ViewPager that advances
 * on a timer. processLogic wires the adapter and sends the first list request and the banner
 * request. onResume and pull-to-refresh go back to page 1, and load-more asks for the next page
 * until maxpage. A first-page response replaces lives and hands it to the adapter through handler
 * h, which then clears ISFrist so later pages append. Between onStart and onStop a scheduler moves
 * the banner every five seconds, and the page listener keeps currentItem and the red dot in step.
 */
package com.galsadex.me.mfragment.hall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.APIManager.TotalApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.SeeLiveActivity;
import com.galsadex.me.adapter.LikeRecyAdapter;
import com.galsadex.me.bean.LoopsBean;
import com.galsadex.me.bean.LoopsEntity;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.mview.FullyLinearLayoutManager;
import com.galsadex.me.mview.ScrollViewListener;
import com.galsadex.me.mview.pullrefresh.PullLayout;
import com.galsadex.me.mview.pullrefresh.PullableScrollView;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own item-click, pull-refresh and scroll listener, so all three callbacks read and
 * reset the same paging fields.
 */
public class HotFragment extends BaseFragment implements LikeRecyAdapter.OnRecyclerViewItemClickListener, PullLayout.OnRefreshListener, ScrollViewListener {

    private RecyclerView listview;
    private LikeRecyAdapter mAdapter;
    private TextView no_hot;

    private ViewPager guidePages;

    /**
     * Rows looked up by onItemClick; on a first-page response the field is pointed at the
     * response's list rather than refilled.
     */
    private List<UserLiveEntity> lives = new ArrayList<>();
    /**
     * Last page requested; maxpage is the page count from the latest successful response and stays
     * 0 until one arrives.
     */
    private int page = 1;
    private int maxpage;
    /**
     * True means the next successful list response replaces the rows; handler h sets it false
     * after applying one, so later responses append.
     */
    private boolean ISFrist = true;
    private ArrayList<ImageView> viewList = new ArrayList<>();
    private RelativeLayout bannerre;
    private LinearLayout viewGroup;
    PullLayout ptrl;

    private int scrolledX = 0;
    private int scrolledY = 0;
    /**
     * Banner index shared by the timer handler and the page listener, so a timed advance continues
     * from the page the user swiped to.
     */
    private int currentItem;

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * One dot per banner entry and null until the first fill; its length is the modulus the timer
     * handler wraps on.
     */
    private ImageView[] ivSpot;
    private int position = 0;

    List<LoopsEntity> arrayList = new ArrayList<>();

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout attributes are not applied
        // against container.
        return inflater.inflate(R.layout.fragment_hall_hot, null);
    }

    @Override
    protected void findViews(View view) {
        listview = (RecyclerView) view.findViewById(R.id.pull_to_refresh_listview);
        guidePages = (ViewPager) view.findViewById(R.id.hot_ad_vp);
        bannerre = (RelativeLayout) view.findViewById(R.id.bannerre);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        ptrl = (PullLayout) view.findViewById(R.id.star_layout);
        no_hot = (TextView) view.findViewById(R.id.no_hot);
        ptrl.setOnRefreshListener(this);
    }

    @Override
    protected void setListener() {

        guidePages.setOnPageChangeListener(new NavigationPageChangeListener());
    }

    @Override
    protected void processLogic() {

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        listview.setLayoutManager(linearLayoutManager);
        mAdapter = new LikeRecyAdapter(getActivity(), lives, MainApplication.name, 0);
        listview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // First page of up to 100 rooms.
        requestUserLiveList(1, 100);
        getLoopBannerList();
        // Set after mAdapter exists, so onResume only reloads once the success path has an adapter
        // to update.
        isr = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page in replace mode.
        ISFrist = true;
        page = 1;
        if (isr) {
            requestUserLiveList(page, 100);
        }


    }


    public void requestUserLiveList(int page, int size) {

        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = LiveApiBean.requestHotLiveList(MainApplication.IPhone, MainApplication.Captcha, page, size);
        HttpRequestCallBack<UserLiveListBean> requestCallBack = new HttpRequestCallBack<UserLiveListBean>(new JsonParser(), UserLiveListBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<UserLiveListBean> response) {
                UserLiveListBean bean = response.result;
                // Any code other than 0 leaves rows, page and maxpage unchanged.
                if (bean.getCode() == 0) {
                    List<UserLiveEntity> newlives = bean.getData();

                    maxpage = bean.getPage().getPages();
                    if (ISFrist) {
                        lives.clear();
                        // The old list is emptied before the field is switched to the new list.
                        lives = newlives;
                        // The adapter update is deferred to handler h, which is bound to the
                        // Looper of the thread that created the fragment.
                        h.sendMessage(new Message());
                    } else {
                        // Appending to both lives and the adapter keeps click positions valid as
                        // indexes into lives.
                        lives.addAll(newlives);
                        mAdapter.addToData(newlives);
                    }

                }

            }

            @Override
            protected void handleError(HttpException error, String msg) {
                // Shows a network failure toast; there is no retry and paging state is untouched.
                MyToastUtils.showToast(getActivity(), "联网失败");

            }
        };
        HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    private boolean isr = false;

    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared only here, so responses that arrive before this message is handled still
            // take the replace path.
            ISFrist = false;
            mAdapter.addData(lives);
            // The saved scroll position is restored only when the recorded x offset is non-zero.
            if (scrolledX != 0) {
                listview.scrollTo(scrolledX, scrolledY);
            }
        }
    };


    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Pages over a fixed list of banner ImageViews, using each view itself as the page key.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<ImageView> mListViews;

        public MyViewPagerAdapter(List<ImageView> mListViews) {
            this.mListViews = mListViews;//构造方法，参数是我们的页卡，这样比较方便。
        }

        public void setAdapter(MyViewPagerAdapter myViewPagerAdapter) {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            // A view can have only one parent, so a still-attached image has its old parent
            // emptied before addView; removeAllViews drops every child of that parent, not just
            // this image.
            ViewGroup parent = (ViewGroup) mListViews.get(position).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            container.addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }
    }


    /**
     * Each call replaces viewList and the dots in viewGroup with one image and one dot per entry,
     * with the first dot red.
     */
    public void fillGuanggao(List<LoopsEntity> arrayList) {
        viewList.clear();
        viewGroup.removeAllViews();
        for (int i = 0; i < arrayList.size(); i++) {
            // Images are created with the application context, not the activity.
            ImageView iv = new ImageView(getActivity().getApplicationContext());
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loads each entry's getAdditionData() into its image, passing the loopshow drawable
            // along.
            PicassoUtils.displayImage(arrayList.get(i).getAdditionData(), iv, 0, R.drawable.loopshow);
            viewList.add(iv);

        }
        // A new adapter is set on every fill, so the pager reflects exactly the new viewList.
        guidePages.setAdapter(new MyViewPagerAdapter(viewList));
        ivSpot = new ImageView[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            ImageView im = new ImageView(getActivity());
            im = new ImageView(getActivity());
            // Dot size and margins are raw pixels, so dots scale with screen density.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(20, 20);
            p.setMargins(9, 0, 9, 0);
            im.setLayoutParams(p);
            ivSpot[i] = im;
            if (i == 0)
                ivSpot[i].setImageResource(R.drawable.point_red);
            else {
                ivSpot[i].setImageResource(R.drawable.point);
            }
            viewGroup.addView(ivSpot[i]);
        }


    }

    @Override
    public void onStart() {
        // A new executor is made on each start because one that has been shut down cannot take new
        // tasks.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First run one second after start, then every five seconds.
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {

        // Stops further runs of ViewPagerTask until the next onStart.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // With three banners, currentItem 2 becomes (2 + 1) % 3 = 0, wrapping back to the
            // first page.
            currentItem = (currentItem + 1) % ivSpot.length;
            guidePages.setCurrentItem(currentItem);

        }
    };

    public void getLoopBannerList() {
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = TotalApiBean.getLoopBannerList();
        HttpRequestCallBack<LoopsBean> requestCallBack = new HttpRequestCallBack<LoopsBean>(new JsonParser(), LoopsBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<LoopsBean> response) {
                LoopsBean loopsBean = response.result;
                int code = loopsBean.getCode();
                String msg = loopsBean.getDescription();
                if (code == 0) {
                    arrayList = loopsBean.getList();
                    // An empty list hides the whole banner area rather than showing an empty
                    // pager.
                    if (arrayList.size() > 0) {
                        bannerre.setVisibility(View.VISIBLE);
                        guidePages.setVisibility(View.VISIBLE);
                        viewGroup.setVisibility(View.VISIBLE);
                        fillGuanggao(arrayList);
                    } else {
                        bannerre.setVisibility(View.GONE);
                        guidePages.setVisibility(View.GONE);
                        viewGroup.setVisibility(View.GONE);
                    }


                } else if (code == 1004) {
                    bannerre.setVisibility(View.GONE);
                    guidePages.setVisibility(View.GONE);
                    viewGroup.setVisibility(View.GONE);
                } else {
                    viewGroup.setVisibility(View.GONE);
                    guidePages.setVisibility(View.GONE);
                    bannerre.setVisibility(View.GONE);
                }
            }

            @Override
            protected void handleError(HttpException error, String msg) {

            }
        };
        HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Syncing currentItem here makes the next timed advance start from the page now shown.
            currentItem = position;
            for (int i = 0; i < ivSpot.length; i++) {
                if (position == i) {
                    ivSpot[i].setImageResource(R.drawable.point_red);
                } else {
                    ivSpot[i].setImageResource(R.drawable.point);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // banner not loaded yet; an exception here would cancel the periodic task
            if (ivSpot == null || ivSpot.length == 0) {
                return;
            }
            // The ViewPager is changed only inside handler, on its thread, not on the scheduler
            // thread. The guard above also means handler's modulo never sees a zero length from
            // this sender.
            handler.obtainMessage().sendToTarget();
        }
    }

    @Override
    public void onItemClick(View view, int p) {
        position = p;
        // Fast repeated taps are ignored so only one SeeLiveActivity is opened.
        if (!ClickUtil.isFastDoubleClick()) {
            if (MainApplication.ISNETCONTEXT) {
                // Guards against positions outside lives, which can be shorter than the shown rows
                // while a refresh has cleared it.
                if (position >= 0 && lives.size() > position) {
                    Intent intent = new Intent(getActivity(), SeeLiveActivity.class);
                    // Passes the room's chat address, video address, room id and owner id as
                    // extras.
                    intent.putExtra("jid", lives.get(position).getChatroomAddr());
                    intent.putExtra("url", lives.get(position).getVideoAddr());
                    intent.putExtra("roomid", lives.get(position).getId());
                    intent.putExtra("owner", lives.get(position).getUserId());
                    getActivity().startActivity(intent);
                }


            } else {
                MyToastUtils.showToast(getActivity(), "网络异常");
            }
        }

    }

    @Override
    public void onRefresh(PullLayout pullToRefreshLayout) {
        page = 1;
        ISFrist = true;
        // Clearing now means a tap before the response arrives falls outside the bounds check in
        // onItemClick.
        if (lives != null) {
            lives.clear();
        }
        requestUserLiveList(page, 100);
        // Called right after the request is sent, not in its callback, so the spinner stops before
        // the data arrives.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullLayout pullToRefreshLayout) {
        // maxpage stays 0 until the first response arrives, so load-more does nothing before then.
        // Later pages are requested with the same size of 100.
        if (page < maxpage) {
            // With maxpage 3, page goes 1 to 2 to 3, and further pulls only close the footer.
            page++;
            requestUserLiveList(page, 100);
        }
        pullToRefreshLayout.loadmoreFinish(0);
    }


    @Override
    public void onScrollChanged(final PullableScrollView scrollView, final int x, int y, int oldx, int oldy) {
        // Stored for handler h, which scrolls the list back to this position after a replacing
        // load.
        scrolledX = x;
        scrolledY = y;
    }
}

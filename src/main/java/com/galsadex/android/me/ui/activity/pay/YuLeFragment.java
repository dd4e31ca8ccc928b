/*
 * Shows a list of entertainment programs loaded over HTTP and opens a detail screen when a row is
 * tapped. processLogic first binds an adapter to the list in initView, then loadData requests the
 * programs, parses them into YuleBase and, on error code "0", stores them in banners and hands
 * them to that adapter. The click listener looks rows up in the same banners list, so taps read
 * whatever list the last successful load or addData left there.
 */
package com.galsadex.android.me.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class YuLeFragment extends BaseFragment {

    private ListView lv;
    /**
     * Backing list for click lookups; it is replaced as a whole by each successful load rather
     * than appended to.
     */
    private List<Banner> banners;
    private YuLeAdapter adapter;

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.fragment_yu_le, null);
        return view;
    }

    @Override
    protected void findViews(View view) {

        lv = (ListView) view.findViewById(R.id.yule_lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row position indexes banners directly, which assumes the adapter shows the
                // rows in the same order as this list.
                Banner b = banners.get(position);
                movie_grid_item(b.getContId(), b.getNodeId(), b.getLink(), b.getTitle(), b.getImage());


            }
        });

    }

    @Override
    protected void processLogic() {
        // initView must run first so that adapter is non-null when the load callback calls addData
        // on it.
        initView();
        loadData();
    }

    private void loadData(){


        // The column id and type are fixed in the query string, so this fragment always requests
        // the same column.
        String url = "http://api.example/api_v1/columnprograms.do?cid=" + "ylsd" + "&type=new";

        HttpUtils.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                YuleBase yb = JsonUtils.deserialize(data, YuleBase.class);
                // Only the error code "0" counts as success; any other code leaves the list and
                // adapter unchanged.
                if (yb.getErrorCode().equals("0")){
                    banners = yb.getPrograms();
                    adapter.addData(banners);
                }
            }
        });


    }


    /**
     * Packs the row's ids, title, image and link into extras for DetailActivity; the link is sent
     * under the key "trackerPath".
     */
    private void movie_grid_item(String contId,String nodeId,String trakerPath,String title,String img) {
        Log.d("my_log", "home frag go to detail");

        Log.e("my_log", "首页banner图传值到播放页  nodeId=" + nodeId+",contId="+contId);
        Intent intent = new Intent(getActivity(),DetailActivity.class);
        intent.putExtra("contId", contId);
        intent.putExtra("nodeId", nodeId);
        intent.putExtra("title",title);
        intent.putExtra("img",img);
        intent.putExtra("trackerPath",trakerPath);
        startActivity(intent);
    }

    /**
     * Builds six fixed entries and a fresh adapter holding them; it does not attach that adapter
     * to the ListView.
     */
    private void addData(){

        banners = new ArrayList<Banner>();
        Banner b1 = new Banner("http://img.example:8081/dms-basic/baseImg/getFile.html?file=/images/upload/4ER156FUHJ8U.jpg","621436845", "10288603","怒了！胡彦斌发文斥黑粉掐架", "今天是立冬，即太阳位于黄经225°时。 ","", "movie");
        Banner b2 = new Banner("http://img.example:8081/dms-basic/baseImg/getFile.html?file=/images/upload/4ER156FU2H5J.jpg","621436832","10288603", "傅园慧见习大大又贡献表情包", "今天是立冬，即太阳位于黄经225°时。 ","", "movie");
        Banner b3 = new Banner("http://img.example:8081/dms-basic/baseImg/getFile.html?file=/images/upload/4ER156FUFH2G.jpg","621436796","10288603", "李易峰周冬雨新剧上演师生恋","今天是立冬，即太阳位于黄经225°时。 ", "", "movie");
        Banner b4 = new Banner("http://img.example:8081/dms-basic/baseImg/getFile.html?file=/images/upload/4ER156FUNEFS.jpg","621436804","10288603", "马思纯新剧演最具撩力女将军","今天是立冬，即太阳位于黄经225°时。 ","","movie");
        Banner b5 = new Banner("http://img.example:8081/dms-basic/baseImg/getFile.html?file=/images/upload/4ER156FUO0VA.jpg","621436780","10288603", "萧亚轩十指紧扣神秘男游曼谷","今天是立冬，即太阳位于黄经225°时。 ","", "movie");
        Banner b6 = new Banner("http://img.example:8081/dms-basic/baseImg/getFile.html?file=/images/upload/4ER156FUE2L6.jpg","621436776","10288603", "黄磊小女儿露吃货本性糊一脸","今天是立冬，即太阳位于黄经225°时。 ","", "movie");

        banners.add(b1);
        banners.add(b2);
        banners.add(b3);
        banners.add(b4);
        banners.add(b5);
        banners.add(b6);

        adapter = new YuLeAdapter(getActivity());
        adapter.addData(banners);

    }

    private void initView() {
        // Reuses an existing adapter, or creates one and stores it in the field within the same
        // expression, so later addData calls reach the adapter the list shows.
        lv.setAdapter(adapter == null  ? (adapter = new YuLeAdapter(getActivity())) : adapter);
    }

}

/*
 * A RecyclerView adapter that keeps a list of UserEntity, which callers replace with addData,
 * extend with addToData or empty with clear, each followed by notifyDataSetChanged.
 * onCreateViewHolder inflates the contribution row layout and looks up each of its views once,
 * storing the references in the ViewHolder. A GetAndSetAttentUtils instance is created with the
 * adapter.
 */
package com.galsadex.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.GetAndSetAttentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiveRecyAdapter extends RecyclerView.Adapter<GiveRecyAdapter.ViewHolder> implements View.OnClickListener  {
    private Context context;
    private List<UserEntity> listGive;
    private GetAndSetAttentUtils attentutils;

    private LayoutInflater inflater;
    private Map<Integer, Boolean> userattenmap = new HashMap<Integer, Boolean>();

    /**
     * The constructor prepares the inflater used by onCreateViewHolder and starts with an empty
     * list owned by the adapter.
     */
    public GiveRecyAdapter(Context context) {
        this.context=context;
        inflater = LayoutInflater.from(this.context);
        listGive = new ArrayList<UserEntity>();
        attentutils = new GetAndSetAttentUtils();
    }

    private LayoutInflater mInflater;

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder uses the same layout whatever the viewType, and the view is inflated with
        // no parent.
        View view = inflater.inflate(R.layout.activity_contribute_item, null);
        ViewHolder viewHolder=new ViewHolder(view);
        viewHolder.give_iv_medal = (ImageView) view.findViewById(R.id.give_iv_medal);
        viewHolder.give_iv_por = (ImageView) view.findViewById(R.id.give_iv_por);
        viewHolder.give_tv_name = (TextView) view.findViewById(R.id.give_tv_name);
        viewHolder.give_iv_sex = (ImageView) view.findViewById(R.id.give_iv_sex);
        viewHolder.level_head = (ImageView) view.findViewById(R.id.level_head);
        viewHolder.level_num = (TextView) view.findViewById(R.id.level_num);
        viewHolder.give_tv_auto = (TextView) view.findViewById(R.id.give_tv_auto);
        viewHolder.give_iv_ok = (ImageView) view.findViewById(R.id.give_iv_ok);
        viewHolder.price = (TextView) view.findViewById(R.id.give_price);
        return viewHolder;
    }



    /**
     * Has the same view set as GiveAdapter's row. The fields are assigned in onCreateViewHolder
     * after construction, not in the constructor.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView give_iv_medal;
        ImageView give_iv_por;
        TextView give_tv_name;
        ImageView give_iv_sex;
        ImageView level_head;
        TextView level_num;
        TextView give_tv_auto;
        ImageView give_iv_ok;
        TextView price;

        public ViewHolder(View view) {
            super(view);
        }


    }
    public void addData(List<UserEntity> mList) {
        listGive.clear();
        // An empty list needs no special case here, and a null list leaves the adapter empty.
        if (mList != null ) {
            listGive.addAll(mList);
        }
        notifyDataSetChanged();
    }

    public void addToData(List<UserEntity> mList) {
        // mList must not be null, because it goes to addAll unchecked.
        listGive.addAll(mList);
        notifyDataSetChanged();
    }
    public void clear() {
        // Empties the list and signals a full redraw, which gives the same end state as
        // addData(null).
        if (listGive != null) {
            listGive.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {

    }
}

/*
 * Shows one red envelope: the sender's name, sex icon, level and avatar, then a split-open
 * animation and either the amount won or a sold-out text. Results are kept in the process-wide
 * MainApplication.RDPIDS list. On creation, a stored result for this id opens the envelope at
 * once; otherwise the grab button sends the HTTP request in grabRedEnvelop, stores the reply there
 * and starts the same animation. The animation end listener reads GetRedInFo to pick the text, and
 * the triangle button shows the claimant list, fetching it again when the envelope was already
 * stored.
 */
package com.galsadex.android.me.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.api.RedEnBean;
import com.galsadex.android.me.bean.RedPaBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.adapter.RedPListAdapter;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.viewutil.LevelUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 红包对话框
 */
public class RedPDialog extends AlertDialog implements View.OnClickListener{
	private ImageView topview,lowview;
	private Button open;
	private ImageView bt_close;
	private TextView name,money;
	private ImageView head,redg_close_sex,red_level;
	private RelativeLayout dengji_layotu;
	private TextView more, text_level;
	private ImageButton redg_close_morebt;
	private RelativeLayout redp_re;
	
	/**
	 * Envelope id. It is matched case-insensitively against stored getRedId() values and parsed
	 * with Integer.parseInt before a result is stored, so it must be a decimal integer string.
	 */
	private String Redid;
	
	private UserEntity user;
	
	private  String userName ;
	private  String bitmap ;
	private  String sex;
	//等级
	private  String level ;
	
	
	/**
	 * Claimant list from the latest reply; it is set to null when a grab request starts, which is
	 * why the triangle path checks for null.
	 */
	private List<UserEntity> GetIsRedUsers = new ArrayList<UserEntity>();;
	/**
	 * The user's own grab result; if it stays null, the animation end shows the sold-out text.
	 */
	private UserEntity GetRedInFo;
	private int GetMoney=0;
	
	
	private ListView list_all;
	private Context context;
	
	/**
	 * True only when processLogic found this id in RDPIDS; it decides whether the triangle button
	 * refetches the list and whether a code 0 reply only shows the list.
	 */
	Boolean type=false;
	
	public RedPDialog(Context context, int theme,String Redid,String userName ,String bitmap ,String sex,String level) {
		super(context, theme);
		this.Redid = Redid;  
		this.context = context;

		this.userName=userName;
		this.bitmap=bitmap;
		this.sex=sex;
		
		this.level=level;
		
		
		
	}
	
	
	public RedPDialog(Context context) {
		super(context);
	}
	
	TranslateAnimation animation; //上半部分向上移出的动画
	TranslateAnimation animation1; //下半部分向下移出的动画
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up before processLogic writes to them.
		setContentView(R.layout.dialog_redp_close);
		findview();
		processLogic();
	}
	private void processLogic(){
		
		name.setText(userName + "");
		// Any value other than male, in any case, and null too, gets the woman icon.
		if("male".equalsIgnoreCase(sex)){
			redg_close_sex.setImageResource(R.drawable.user_man);
		}else{
			redg_close_sex.setImageResource(R.drawable.user_woman);
		}
	    text_level.setText(level+"");
		red_level.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(level)));
		PicassoUtils.displayImage(bitmap, head, 1);
		
		//动画显示信息
		animation = new TranslateAnimation(0, 0, 10, - 800);  
        animation.setFillAfter(true);
        animation.setDuration(1000);

        // (int)240*2-30 is 450 pixels down; there is no fillAfter here, and the top animation's
        // end listener sets this view GONE.
        animation1 = new TranslateAnimation(0, 0, 0, (int)240*2-30);  
        animation1.setDuration(1000);
        
        //监听
        animation.setAnimationListener(new Animation.AnimationListener() {  
			@Override  
            public void onAnimationStart(Animation animation) {    //开始
			    // Hides the content and the grab button; SeeView(true) never shows the button
			    // again, so it cannot be pressed after opening.
			    SeeView(false);
            }  
              
            @Override
            public void onAnimationRepeat(Animation animation) {    //重复 
  
            }  
              
            @Override
            public void onAnimationEnd(Animation animation) {       //结束
            	SeeView(true);
            	topview.setVisibility(View.GONE);
            	
            	// Code 97 and other non-zero codes leave this null unless a stored result set it,
            	// so they show the sold-out text.
            	if(GetRedInFo ==null){
            		money.setText("手太慢，已抢光");
            	}else {
            		money.setText("恭喜您抢得"+GetRedInFo.getMoney()+"中国币");
				}
            	
            	name.setTextColor(Color.BLACK);
            	lowview.setVisibility(View.GONE);
            }  
  
        });  
		
		
		
		
		
		
		//判断是否领过
		if(MainApplication.RDPIDS.size()>0){
			for(RedPaBean redPaBean :MainApplication.RDPIDS){
				if(Redid.equalsIgnoreCase(redPaBean.getRedId()+"")){
					//红包领过
					type = true;
					GetRedInFo = redPaBean.getMap();//自己抢到的数据
					GetMoney =  redPaBean.getRandomMoney();//抢到红包的多少
					redPaBean.getState();//状态
					
					topview.startAnimation(animation); 
					lowview.startAnimation(animation1); 
				}
			}
		}
		
	}
	private void findview() {

		dengji_layotu = (RelativeLayout) findViewById(R.id.dengji_layotu);
		redg_close_sex = (ImageView) findViewById(R.id.redg_close_sex);

		this.topview = (ImageView) findViewById(R.id.redg_close_shang);
		this.lowview = (ImageView) findViewById(R.id.redg_close_xia);
		
		this.open = (Button) findViewById(R.id.redg_close_qiang);
		this.bt_close = (ImageView) findViewById(R.id.redg_close_btclose);
		
		this.name = (TextView) findViewById(R.id.redg_close_name);
		this.money = (TextView) findViewById(R.id.redg_close_money);
		this.head = (ImageView)findViewById(R.id.redg_close_head);
		this.more = (TextView) findViewById(R.id.redg_close_more);
		this.red_level = (ImageView) findViewById(R.id.red_level);
		this.text_level = (TextView) findViewById(R.id.text_level);
		
		this.redg_close_morebt = (ImageButton) findViewById(R.id.redg_close_morebt);
		this.redp_re = (RelativeLayout) findViewById(R.id.redp_re);
		this.list_all = (ListView) findViewById(R.id.list_all);
		
		bt_close.setOnClickListener(this);
		redg_close_morebt.setOnClickListener(this);
		open.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redg_close_btclose://关闭
			dismiss();
			break;
		case R.id.redg_close_morebt://三角
			// The cast needs redp_re's parent to be a FrameLayout, or it throws
			// ClassCastException.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) redp_re.getLayoutParams();
			redp_re.setLayoutParams(params);
			
			// A stored envelope fetches a fresh list through grabRedEnvelop; otherwise the list
			// from the last grab is shown, and nothing happens when it is null or empty.
			if(type== true){
				grabRedEnvelop(Redid);
			}else{
				if(GetIsRedUsers != null && GetIsRedUsers.size()>0){
					list_all.setAdapter(new RedPListAdapter(getContext(), GetIsRedUsers));
					list_all.setVisibility(View.VISIBLE);
					more.setVisibility(View.GONE);
					redg_close_morebt.setVisibility(View.GONE);
				}
			}
			
			break;
		case R.id.redg_close_qiang://开始抢
			grabRedEnvelop(Redid);
			break;
		default:
			break;
		}
	}
	/**
	 * The show path restores the info views but not the grab button; the hide path leaves the more
	 * text as it was.
	 */
	private void  SeeView(boolean see){
		if(see){
			money.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			redg_close_sex.setVisibility(View.VISIBLE);
			head.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			dengji_layotu.setVisibility(View.VISIBLE);
			redg_close_morebt.setVisibility(View.VISIBLE);
		}else{
			open.setVisibility(View.GONE);
			money.setVisibility(View.GONE);
			redg_close_sex.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			head.setVisibility(View.GONE);
			dengji_layotu.setVisibility(View.GONE);
			redg_close_morebt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 抢红包答谢接口
	 * @param roomid
	 */
	public void grabRedEnvelop(final String roomid){
		// Blocks repeated taps until the end of onSuccess makes the button clickable again.
		open.setClickable(false);
		GetIsRedUsers= null;
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
		String httpUrl= RedEnBean.grabRedEnvelop(BaseInfo.UserId, roomid);
		HttpUtils.get(httpUrl, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				RedPaBean result = JsonUtils.deserialize(data, RedPaBean.class);
				int code = result.getCode();
				String description = result.getDescription();
				// Code 0 on a stored envelope only shows the list; on a new one it stores the
				// reply with its id in RDPIDS, so reopening the dialog takes the stored path, and
				// then plays the animation.
				if (code == 0) {
					if(type){
						GetIsRedUsers = result.getList();//红包领取名单
						list_all.setAdapter(new RedPListAdapter(getContext(), GetIsRedUsers));
						list_all.setVisibility(View.VISIBLE);
						more.setVisibility(View.GONE);
						redg_close_morebt.setVisibility(View.GONE);
						//--------点开以后在----------只显示领取名单
					}else{
						GetIsRedUsers = result.getList();//红包领取名单
						GetRedInFo = result.getMap();//自己抢到的数据
						GetMoney =  result.getRandomMoney();//抢到红包的多少
						result.getState();//状态
						result.setRedId(Integer.parseInt(roomid));
						MainApplication.RDPIDS.add(result);
						topview.startAnimation(animation); 
						lowview.startAnimation(animation1);  
						
					}
				}else if(code ==97){//领取过
					result.setRedId(Integer.parseInt(roomid));
					MainApplication.RDPIDS.add(result);
					GetIsRedUsers = result.getList();//红包领取名单
					topview.startAnimation(animation); 
					lowview.startAnimation(animation1);  
				}else{//领取完了
					result.setRedId(Integer.parseInt(roomid));
					MainApplication.RDPIDS.add(result);
					GetIsRedUsers = result.getList();//红包领取名单
					 
					topview.startAnimation(animation); 
					lowview.startAnimation(animation1);  
				}
				
				open.setClickable(true);
			}
		});
	}
	
	
}

/*
 * Shows one red envelope for the id and sender details given to the seven-argument constructor,
 * filling in the name, gender icon, level icon and avatar. On creation it looks the id up in the
 * shared MainApplication.RDPIDS list, and a match restores the stored result and plays the opening
 * animation at once. Otherwise the grab button sends a GET request; the response is appended to
 * RDPIDS whether it succeeds or fails, and it starts the same animation. When the top half
 * finishes sliding away, its listener reveals the amount won or a sold-out message. After that,
 * the more button shows the list of users who grabbed the envelope.
 */
package com.galsadex.me.dialog;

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

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.RedEnBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.adapter.RedPListAdapter;
import com.galsadex.me.bean.RedPaBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.LevelUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class RedPDialog extends AlertDialog implements View.OnClickListener {
	/**
	 * True only when this envelope's id was found in RDPIDS at creation; in that case the more
	 * button asks the server again for the grabber list instead of using GetIsRedUsers.
	 */
	Boolean type = false;// 判断是否有红包
	private ImageView head, topview, lowview, bt_close, red_level;// 自己图像，上，下
	private Button open;
	private TextView name, money, more, text_level;
	private RelativeLayout dengji_layotu, redp_re;
	private ImageView redg_close_sex;
	TranslateAnimation animation, animation1;
	private UserEntity user;
	/**
	 * Holds the grabbers returned by the last response. It is set to null when a request starts,
	 * so the more button shows nothing until a response arrives.
	 */
	private List<UserEntity> GetIsRedUsers = new ArrayList<UserEntity>();
	private int GetMoney = 0;
	/**
	 * Holds the prize data from the response or the cache; while it stays null, the end of the
	 * animation shows the sold-out text.
	 */
	private UserEntity GetRedInFo;
	private String userName, bitmap, sex, level, Redid; // 用户名 用户头像 用户性别
														// 用户等级 红包id
	private ImageButton redg_close_morebt;
	private ListView list_all;
	private  Context context;

	public RedPDialog(Context context, int theme, String Redid, String userName, String bitmap, String sex,
			String level) {
		super(context, theme);
		this.Redid = Redid;
		this.context = context;
		this.userName = userName;
		this.bitmap = bitmap;
		this.sex = sex;
		this.level = level;
	}

	public RedPDialog(Context context) {
		super(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_redp_close);
		findview();
		processLogic();
	}

	private void processLogic() {
		name.setText(userName + "");
		if ("male".equalsIgnoreCase(sex)) {
			redg_close_sex.setImageResource(R.drawable.user_man);
		} else {
			redg_close_sex.setImageResource(R.drawable.user_woman);
		}
		text_level.setText(level + "");
		red_level.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(level)));
		PicassoUtils.displayImage(bitmap, head, 1);
		// The top half slides from 10 up to -800, and fillAfter keeps it off screen. The lower
		// half moves 450 down over the same 1000 ms but snaps back, which is why the end listener
		// hides it.
		animation = new TranslateAnimation(0, 0, 10, -800);
		animation.setFillAfter(true);
		animation.setDuration(1000);
		animation1 = new TranslateAnimation(0, 0, 0, 450);
		animation1.setDuration(1000);

		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				SeeView(false);
			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {
				SeeView(true);
				topview.setVisibility(View.GONE);
				if (GetRedInFo == null) {
					money.setText("手太慢，已抢光");
				} else {
					money.setText("恭喜您抢得" + GetRedInFo.getMoney() + "中国币");
				}
				name.setTextColor(Color.BLACK);
				lowview.setVisibility(View.GONE);
			}
		});
		// Redid must be non-null whenever RDPIDS has entries, which needs the seven-argument
		// constructor. The loop does not stop at a match, so if several cached entries share one
		// id, the last one's data wins.
		if (MainApplication.RDPIDS.size() > 0) {
			for (RedPaBean r : MainApplication.RDPIDS) {
				// Ids are compared as text, so a cached int 42 matches a Redid of "42".
				if (Redid.equalsIgnoreCase(r.getRedId() + "")) {
					type = true;
					GetRedInFo = r.getMap();
					GetMoney = r.getRandomMoney();
					r.getState();
					topview.startAnimation(animation);
					lowview.startAnimation(animation1);
				}
			}
		}
	}

	private void findview() {
		dengji_layotu = (RelativeLayout) findViewById(R.id.dengji_layotu);
		redg_close_sex = (ImageView) findViewById(R.id.redg_close_sex);
		topview = (ImageView) findViewById(R.id.redg_close_shang);
		lowview = (ImageView) findViewById(R.id.redg_close_xia);
		open = (Button) findViewById(R.id.redg_close_qiang);
		bt_close = (ImageView) findViewById(R.id.redg_close_btclose);
		name = (TextView) findViewById(R.id.redg_close_name);
		money = (TextView) findViewById(R.id.redg_close_money);
		head = (ImageView) findViewById(R.id.redg_close_head);
		more = (TextView) findViewById(R.id.redg_close_more);
		red_level = (ImageView) findViewById(R.id.red_level);
		text_level = (TextView) findViewById(R.id.text_level);
		redg_close_morebt = (ImageButton) findViewById(R.id.redg_close_morebt);
		redp_re = (RelativeLayout) findViewById(R.id.redp_re);
		list_all = (ListView) findViewById(R.id.list_all);

		bt_close.setOnClickListener(this);
		redg_close_morebt.setOnClickListener(this);
		open.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redg_close_btclose:// 关闭按钮
			dismiss();
			break;
		case R.id.redg_close_qiang:// 抢按钮
			grabRedEnvelop(Redid);
			break;
		case R.id.redg_close_morebt:// 更多按钮
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) redp_re.getLayoutParams();
			redp_re.setLayoutParams(params);// 使设置好的布局参数应用到控件中
			if (type) {// 如果有红包 再次go
				grabRedEnvelop(Redid);
			} else {// 没红包只显示
				// Guards against both a null list (request still pending or failed) and an empty
				// one.
				if (GetIsRedUsers != null && GetIsRedUsers.size() > 0) {
					list_all.setAdapter(new RedPListAdapter(getContext(), GetIsRedUsers));
					list_all.setVisibility(View.VISIBLE);
					more.setVisibility(View.GONE);
					redg_close_morebt.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passing false hides the grab button along with the rest, and passing true never shows it
	 * again, so after one animation this dialog offers no second grab.
	 */
	private void SeeView(boolean bl) {
		if (bl) {
			money.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			redg_close_sex.setVisibility(View.VISIBLE);
			head.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			dengji_layotu.setVisibility(View.VISIBLE);
			redg_close_morebt.setVisibility(View.VISIBLE);
		} else {
			open.setVisibility(View.GONE);
			money.setVisibility(View.GONE);
			redg_close_sex.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			head.setVisibility(View.GONE);
			dengji_layotu.setVisibility(View.GONE);
			redg_close_morebt.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("rawtypes")
	public void grabRedEnvelop(final String roomid) {
		// Blocks repeated taps until the response or error handler re-enables the button.
		open.setClickable(false);
		GetIsRedUsers = null;
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = RedEnBean.grabRedEnvelop(MainApplication.UserId, roomid);
		HttpRequestCallBack<RedPaBean> requestCallBack = new HttpRequestCallBack<RedPaBean>(new JsonParser(),
				RedPaBean.class) {

			// Called with the parsed RedPaBean; a code of 0 means success.
			protected void handleResult(HttpResponseInfo<RedPaBean> response) {
				RedPaBean result = response.result;
				int code = result.getCode();
				result.getDescription();
				if (code == 0) {// 成功
					// Only reached from the more button on a cached envelope. Here the list is
					// shown and nothing is appended to RDPIDS.
					if (type) {// 第二次go？
						GetIsRedUsers = result.getList();
						list_all.setAdapter(new RedPListAdapter(getContext(), GetIsRedUsers));
						list_all.setVisibility(View.VISIBLE);
						more.setVisibility(View.GONE);
						redg_close_morebt.setVisibility(View.GONE);
					} else {
						GetIsRedUsers = result.getList();
						GetRedInFo = result.getMap();
						GetMoney = result.getRandomMoney();
						result.getState();
						// The id passed in must parse as an int, or this throws. It is stored so
						// that later dialogs for the same envelope find it in RDPIDS.
						result.setRedId(Integer.parseInt(roomid));
						MainApplication.RDPIDS.add(result);
						topview.startAnimation(animation);
						lowview.startAnimation(animation1);
					}
				} else {// 失败
					result.setRedId(Integer.parseInt(roomid));
					MainApplication.RDPIDS.add(result);
					GetIsRedUsers = result.getList();
					topview.startAnimation(animation);
					lowview.startAnimation(animation1);
				}
				open.setClickable(true);
			}

			protected void handleError(HttpException exception, String message) {
				open.setClickable(true);
				MyToastUtils.showToast(getContext(), "服务器异常，请重试");
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

}

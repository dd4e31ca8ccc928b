/*
 * Runs a live search as the user types. Each text change trims the input and passes it to
 * ModleSearch.Search: input made only of digits goes as is, and any other input goes through
 * StringUtils.SetBase64Name first. ModleSearch is given the list, the refresh layout and the
 * no-result label. Touching the list hides the keyboard, and two buttons either close the screen
 * or clear the field. processLogic uses fields filled by ViewUtils.inject in findViews, so
 * injection has to happen first.
 */
package com.galsadex.android.me.ui.activity.main;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.model.main.ModleSearch;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.myview.SwipeRefreshAndMoreLoadLayout;
import com.galsadex.android.me.utils.publics.KeyBoardUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SearchActivity extends BaseActivity {
	@ViewInject(R.id.hall_search_edit)
	private EditText edtSearch;
	@ViewInject(R.id.hall_search_lv)
	private ListView lvFollow;
	@ViewInject(R.id.no_search)
	private TextView no_search;
	@ViewInject(R.id.search_swi)
	private SwipeRefreshAndMoreLoadLayout search_swi;

	private ModleSearch modle;
	/**
	 * Holds the latest trimmed query and is rewritten on every text change while holding the
	 * activity's lock.
	 */
	private String str = "";

	@Override
	public int getResLayoutId() {
		return R.layout.activity_search;
	}

	@SuppressLint("NewApi")
	@Override
	protected void processLogic() {
		modle = new ModleSearch(this, lvFollow, search_swi, no_search);
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				synchronized (SearchActivity.this) {
					str = edtSearch.getText().toString().trim();
					// The whole string must be one or more ASCII digits: "123" goes straight to
					// Search, while "12a" or an empty field goes through SetBase64Name.
					if (str.matches("[0-9]+")) {
						modle.Search(str);
					} else {
						String name = StringUtils.SetBase64Name(str);
						modle.Search(name);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		lvFollow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					KeyBoardUtils.closeKeybord(edtSearch, SearchActivity.this);
				}
				// Returning false leaves the touch to the ListView, so scrolling and item clicks
				// still work after the keyboard closes.
				return false;
			}
		});
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.hall_search_edit_cancle, R.id.hall_search_iv_cancle })
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.hall_search_edit_cancle:
			finish();
			break;
		case R.id.hall_search_iv_cancle:
			// Clearing the text fires onTextChanged, so the search runs again with the emptied
			// field.
			edtSearch.setText(null);
			break;
		}
	}

	@Override
	public void onEventMainThread(CodeBean code) {
	}
}

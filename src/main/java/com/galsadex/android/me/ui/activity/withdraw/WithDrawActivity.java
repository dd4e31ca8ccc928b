/*
 * Shows the user's 蜜糖 balance and the 元 and 中国币 amounts it could become at the rates held in
 * BaseInfo. The 中国币 button opens MtToChActivity with the rate and balance as extras. When that
 * screen closes, it posts event 14672 with the remaining balance, and onEventMainThread redraws
 * every figure from it. The 元 button only shows a not-yet-available toast.
 */
package com.galsadex.android.me.ui.activity.withdraw;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class WithDrawActivity extends BaseActivity {

    @ViewInject(R.id.back_btn)
    private ImageView back_btn;

    @ViewInject(R.id.bt_tormb)
    private Button bt_tormb;
    @ViewInject(R.id.bt_tochina)
    private Button bt_tochina;
    @ViewInject(R.id.mitang_num)
    private TextView mitang_num;
    @ViewInject(R.id.tochinanum)
    private TextView tochinanum;
    @ViewInject(R.id.tormbnum)
    private TextView tormbnum;
    //可提现的人民币数量
    private int rmbnum,chinanum;

    private int total;

    private String value;
    @Override
    public int getResLayoutId() {
        return R.layout.activity_with_draw;
    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
    }

    @Override
    protected void processLogic() {
        // The starting balance comes from the cached user object, not from a request made by this
        // screen.
        total = BaseInfo.base_user.getMecoinbalance();
        if(BaseInfo.metochina!=null) {
            // The result is truncated to an int: a balance of 200 at a rate of "0.5" gives 100.
            chinanum = (int) (total * Float.parseFloat(BaseInfo.metochina));
        }
        if(BaseInfo.metormb!=null) {
            rmbnum  = (int) (total * Float.parseFloat(BaseInfo.metormb));
        }
        mitang_num.setText(""+total);
        tormbnum.setText("可提现金额为"+rmbnum+"元");
        tochinanum.setText("可兑换数量为"+chinanum+"中国币");
        // This fills value before any click, so the rate sent to MtToChActivity is the same
        // BaseInfo.metochina used for chinanum.
        GetMTC();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick({R.id.back_btn,R.id.bt_tormb,R.id.bt_tochina})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_tormb:
                MyToastUtils.showToast(this,"该功能尚未开通");
                break;
            case R.id.bt_tochina:
                // A zero balance stops the exchange screen from opening, because no tier could be
                // afforded.
                if(total>0) {
                    Intent intent = new Intent(this, MtToChActivity.class);
                    intent.putExtra("value", value);
                    intent.putExtra("total", total);
                    startActivity(intent);
                }
                else
                    MyToastUtils.showToast(this,"您还没有蜜糖");
                break;
        }
    }
    @Override
    public void onEventMainThread(CodeBean _event) {
        switch (_event.getCode()){
            case 14672://MtToChActivity返回的剩余蜜糖数量
                // getOther carries the Integer that MtToChActivity parsed from its balance label.
                total = (Integer) _event.getOther();
                // The same formulas as processLogic are reapplied, so the figures track the
                // balance after an exchange.
                if(BaseInfo.metochina!=null) {
                    chinanum = (int) (total * Float.parseFloat(BaseInfo.metochina));
                }
                if(BaseInfo.metormb!=null) {
                    rmbnum  = (int) (total * Float.parseFloat(BaseInfo.metormb));
                }
                mitang_num.setText(""+total);
                tormbnum.setText("可提现金额为"+rmbnum+"元");
                tochinanum.setText("可兑换数量为"+chinanum+"中国币");
                break;
        }
    }
    protected void CanCheck(Boolean b){
        bt_tormb.setClickable(b);
        bt_tochina.setClickable(b);
    }
    //获取当前的蜜糖兑中国币的汇率
    protected void GetMTC(){
        // Both exchange buttons are disabled while value is set and enabled again afterwards.
        CanCheck(false);
        // String concatenation keeps this a String, and MtToChActivity parses it back into its
        // exchangeRate.
        value = ""+BaseInfo.metochina;
        CanCheck(true);
    }
}

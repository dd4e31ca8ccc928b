/*
 * Confirmation dialog: the cancel button only dismisses it, while the confirm button passes the
 * unblock flag to the Dia2AcListener given to SetChange and then dismisses.
 */
package com.galsadex.android.me.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.listener.Dia2AcListener;

public class BackUserDialog extends AlertDialog implements View.OnClickListener {
    private Button back_user_no,back_user_true;
    private TextView back_user_msg;
    private Context context;
    private Dia2AcListener mSListener=null;
    /**
     * Unboxed in onCreate, so null makes onCreate throw a NullPointerException; true swaps the
     * layout's texts for the unblock wording.
     */
    private Boolean unblock;

    public BackUserDialog(Context context, int theme, Boolean unblock) {
        super(context, theme);
        this.context=context;
        this.unblock=unblock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backuser);
        back_user_msg=(TextView) findViewById(R.id.back_user_msg);
        back_user_no=(Button) findViewById(R.id.back_user_no);
        back_user_true=(Button) findViewById(R.id.back_user_true);
        if(unblock){
            back_user_msg.setText("确定解除拉黑");
            back_user_true.setText("确定");
        }
        back_user_no.setOnClickListener(this);
        back_user_true.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_user_no:
                dismiss();
                break;
            case R.id.back_user_true:
                // With no listener set, the confirm button does nothing and the dialog stays open.
                if (mSListener != null) {
                    mSListener.onSetting(unblock);
                    dismiss();
                }
                break;
        }
    }
    public void SetChange(Dia2AcListener cha) {
        mSListener =cha;
    }

}

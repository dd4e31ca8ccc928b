/*
 * Runs a load off the main thread and delivers its result to the UI, with an optional cancelable
 * progress dialog in between. The constructor starts the AsyncTask at once, so onPreExecute shows
 * the dialog, doInBackground calls the subclass's load, and onPostExecute passes that value to
 * result and then dismisses the dialog. Since execute is called inside this constructor, any
 * subclass constructor code runs only after the task has started.
 */
package com.galsadex.android.me.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 下载数据模板类，在加载网络数据方法load中加入更新数据代码，在result中加入更新界面代码
 *
 *
 */
public abstract class XmppLoadThread {
    /**
     * Stays null when isHint is false or when showing the dialog failed.
     */
    ProgressDialog mdialog;
    boolean isHint = true;// 判断是否提示模态“正在加载”框，默认值是true，弹出模态框

    private Context context;
    /**
     * 构造方法
     *
     * @param _mcontext
     *            上下文
     */

    @SuppressLint("NewApi")
    public XmppLoadThread(Context _mcontext) {
        context = _mcontext;
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... arg0) {
                return load();
            }

            @SuppressWarnings("static-access")
            @Override
            protected void onPostExecute(Object result) {

                // With hints on, the result is dropped if the user closed the dialog or it was
                // never shown, so result runs only while the dialog is still up.
                if (isHint == true) {// 提示框已不在显示时不再处理结果
                    if (mdialog == null || mdialog.isShowing() == false)
                        return;
                }
                try {
                    // If result throws, the error is logged and the dismiss below is skipped.
                    result(result);
                    if (isHint == true && mdialog != null
                            && mdialog.isShowing()) {
                        mdialog.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPreExecute() {
                // 是否弹出模态框
                if (isHint == true) {
                    try {
                        mdialog = ProgressDialog.show(context, "提示", "正在加载......");
                        // Cancelable, so the back key can close the dialog, which makes
                        // onPostExecute ignore the result.
                        mdialog.setCancelable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }.execute();

    }

    /**
     * 加载网络数据
     */
    protected abstract Object load();

    /**
     * 处理数据后加载到UI
     *
     * @param obj
     *            传递过来的参数
     */
    protected abstract void result(Object obj);
}

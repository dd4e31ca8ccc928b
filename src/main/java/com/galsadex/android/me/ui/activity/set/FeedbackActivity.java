/*
 * Collects a feedback message, a contact string and one image, then sends them through
 * HttpUtils.postfeedback. The image always goes through the file at BaseInfo.FEED_PATH: the camera
 * writes to it directly, while an album pick is decoded, scaled and saved there. Submit checks
 * both fields, disables the button and calls SetFeedBack. SetFeedBack refuses to send when the
 * file is missing, re-enables the button on any failure and finishes the screen on success.
 * onDestroy deletes the file. The zong counter warns once the message reaches 999 characters.
 */
package com.galsadex.android.me.ui.activity.set;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.TotalApiBean;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.popwindow.SelectPicPopupWindow;
import com.galsadex.android.me.utils.httputil.DownloadUtil;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.publics.LogUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.feedback_back_btn)
    private ImageView feedback_back_btn;
    @ViewInject(R.id.feedback_msg)
    private EditText feedback_msg;
    @ViewInject(R.id.feedback_iphone)
    private EditText feedback_iphone;
    @ViewInject(R.id.feedback_put)
    private Button feedback_put;
    @ViewInject(R.id.feedback_iamge)
    private ImageView feedback_iamge;

    /**
     * Request codes that onActivityResult uses to tell album results from camera results.
     */
    private final int START_ALBUM_REQUESTCODE=9;
    //启动相机
    private final int CAMERA_WITH_DATA = 8;

    @Override
    public int getResLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void processLogic() {

        // Starts the counter at 999 minus any text already in the field.
        zong=zong- feedback_msg.length();

        feedback_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                // Subtracts the net growth of each edit. Typing one character gives after 1 and
                // count 0, so zong drops by 1; deleting three gives after 0 and count 3, so it
                // rises by 3.
                zong=zong-(after - count);

                // This only warns and does not cut the text; the toast appears on every change
                // while zong stays at zero or below.
                if (zong <= 0) {
                    MyToastUtils.showToast(FeedbackActivity.this, "最多输入999位");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });




    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
    }

    /**
     * Characters left before the 999 warning; beforeTextChanged keeps it up to date.
     */
    private int zong=999;

    @OnClick({R.id.feedback_back_btn, R.id.feedback_iamge,R.id.feedback_put})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back_btn:
                finish();
                break;
            case R.id.feedback_iamge:
                // The picker popup is anchored to the bottom centre of the feed_main layout, and
                // its buttons are handled by itemsOnClick.
                menuWindow = new SelectPicPopupWindow(FeedbackActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.feed_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.feedback_put:
                String msg = feedback_msg.getText().toString();
                String iphone = feedback_iphone.getText().toString();

                // Both the message and the contact are required before anything is sent.
                if(StringUtils.isEmpty(msg)||StringUtils.isEmpty(iphone)){
                    MyToastUtils.showToast(FeedbackActivity.this,"请完善信息");
                    return;
                }
                //如果输入不规则
                if(StringUtils.checkChinese(iphone)){
                    MyToastUtils.showToast(FeedbackActivity.this,"联系方式有误，不应有中文。");
                    return;
                }

                // The button is disabled before the request so it cannot be pressed twice; every
                // failure path in SetFeedBack enables it again.
                feedback_put.setClickable(false);
                feedback_put.setText("反馈中...");
                SetFeedBack(msg, iphone);

                break;
        }
    }

    /**
     * 启动相机拍照
     */
    private void startCapture() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes the full-size photo straight to FEED_PATH, which is why the camera
        // result reads that path and not the returned intent.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile( new File(BaseInfo.FEED_PATH)));


        startActivityForResult(openCameraIntent, CAMERA_WITH_DATA);
    }
    /**
     * 启动相册
     */
    private void startAlbum() {
        // Limits the picker to images in external media storage.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, START_ALBUM_REQUESTCODE);

    }
    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed before either choice runs, including for unknown ids.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    startCapture();
                    break;
                case R.id.btn_pick_photo:
                    startAlbum();
                    break;
                default:
                    break;
            }


        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 返回码不对，返回
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case CAMERA_WITH_DATA:
                // The camera image is scaled only for the preview; the file at FEED_PATH stays
                // full size for upload.
                Bitmap mBitmap=createBitmap(BaseInfo.FEED_PATH);

                feedback_iamge.setImageBitmap(mBitmap);

            break;

            case START_ALBUM_REQUESTCODE:
                if(data!=null) {
                    Uri uri = data.getData();


                    // If no path is found, createBitmap returns null and setImageBitmap clears the
                    // preview.
                    Bitmap bitmap= createBitmap(getFilePath(uri));

                    feedback_iamge.setImageBitmap(bitmap);
                    if (bitmap != null) {
                        // The scaled album image is written to FEED_PATH, the same file that
                        // SetFeedBack uploads.
                        DownloadUtil.saveBitmap(bitmap,BaseInfo.FEED_PATH);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the file at full resolution (inSampleSize 1), then scales it to 30% on each side, so
     * 1000x800 becomes 300x240. Returns null for a null path, or when the file cannot be opened or
     * decoded.
     */
    private Bitmap createBitmap(String avatarUrl){
        Bitmap mBitmap=null;
        if (avatarUrl!=null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inDither = false;
            opts.inPurgeable = true;

            Bitmap bm = null;
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(avatarUrl);
                bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally whether or not decoding succeeded.
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (bm == null) {
                return null;
            }

            int width = bm.getWidth();
            int height = bm.getHeight();
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(0.3f, 0.3f);
            // 得到新的图片
            mBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                    matrix, true);
        }
        return mBitmap;
    }

    /**
     * Returns null if the content lookup throws FileNotFoundException.
     */
    public String getFilePath(Uri mUri) {
        String filePath = null;
        try {
            // File URIs give their path directly; other URIs are resolved through the content
            // resolver, reading the data column of the first row.
            if (mUri.getScheme().equals("file")) {
                filePath = mUri.getPath();
            } else {
                filePath = getFilePathByUri(mUri);
            }
        } catch (FileNotFoundException e) {
            return null;
        }
        return filePath;
    }
    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(mUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            // The cursor is closed even when the column lookup throws.
            cursor.close();
        }
    }


    /**
     * 意见反馈
     * @param msg
     */
    public void SetFeedBack(final String msg, String contact) {
        String requestUrl = TotalApiBean.feedback();
        // The upload always uses the file at FEED_PATH, never the preview bitmap.
        final File f=new File(BaseInfo.FEED_PATH);

        // Without the file, two toasts appear and the button is restored, so the user can attach
        // an image and submit again.
        if(!f.exists()){
            MyToastUtils.showToast(FeedbackActivity.this,"请上传图片");
            feedback_put.setClickable(true);
            feedback_put.setText("提交反馈");
            MyToastUtils.showToast(FeedbackActivity.this, "反馈失败");
            return;
        }

        HttpUtils.postfeedback(requestUrl, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        MyToastUtils.showToast(FeedbackActivity.this, "反馈成功");
                        // Finishing leads to onDestroy, which deletes the uploaded file.
                        finish();
                    }
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        feedback_put.setClickable(true);
                        feedback_put.setText("提交反馈");
                        MyToastUtils.showToast(FeedbackActivity.this, "反馈失败");
                    }
                }, f,msg, contact);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //这里面删除文件
        File f=new File(BaseInfo.FEED_PATH);
        // Deleting the file here means a later visit cannot upload an image left over from this
        // one.
        if(f.exists()){
            LogUtil.e("我已经删除了");
            f.delete();
        }
    }

    @Override
    public void onEventMainThread(CodeBean code) {

    }
    /*弹出图片选择*/
    SelectPicPopupWindow menuWindow;

}

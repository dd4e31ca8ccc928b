/*
 * Collects a name, a phone number, an ID number and three photos, then passes the three text
 * values to RealNameModle.Authentication. A click on a photo slot sets `type` and `ImagePath`,
 * then opens SelectPicPopupWindow, whose buttons start the camera or the album. onActivityResult
 * uses those two fields to decide which ImageView and which of Setmain, Setzheng and Setfan
 * receive the decoded bitmap. The model is built with statusHandler, and the messages that handler
 * receives switch the visible panel and the submit button state. processLogic creates the model
 * before calling GetUserType, so the handler is already wired when that request starts.
 */
package com.galsadex.android.me.ui.activity.mine;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.mine.RealNameModle;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.dialog.RealNameSampleDialog;
import com.galsadex.android.me.ui.popwindow.SelectPicPopupWindow;
import com.galsadex.android.me.utils.httputil.DownloadUtil;
import com.galsadex.android.me.utils.publics.KeyBoardUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RealNameActivity extends BaseActivity {

    private Bitmap bitmap;

    /**
     * Target file of the slot picked last: the camera writes here, and album picks are passed to
     * DownloadUtil.saveBitmap with this path. It is empty until a photo slot is clicked.
     */
    private String ImagePath = "";
    /**
     * Request codes told apart in onActivityResult; the two must stay different.
     */
    private final int START_ALBUM_REQUESTCODE = 9;
    private final int CAMERA_WITH_DATA = 8;

    /**
     * Message codes matched on msg.what in statusHandler. Codes 0, 1, 2, 4 and 5 choose the
     * visible panel, and codes 10 to 12 track submission; every value must be unique or a case is
     * shadowed.
     */
    private final int NORENZHENG = 2;
    private final int RENZHENGFAILD = 0;
    private final int RENZHENGSUCCESS = 1;
    private final int FIRSTRENZHENG = 4;
    private final int ERROR = -1;
    private final int LOADING = 5;
    private final int ac_shengheing = 10;
    private final int ac_shenghesuccess = 12;
    private final int ac_shengheshibai = 11;

    /**
     * Each flag turns true once a bitmap is shown in its slot and is never reset, so a later
     * failed pick keeps the earlier photo counted. All three must be true before submission.
     */
    private Boolean Setmain = false;
    private Boolean Setzheng = false;
    private Boolean Setfan = false;

    //申真相关
    @ViewInject(R.id.ed_name)
    private EditText name;
    @ViewInject(R.id.ed_phone)
    private EditText phone;
    @ViewInject(R.id.ed_num)
    private EditText num;
    @ViewInject(R.id.iamge_mine)
    private ImageView main;
    @ViewInject(R.id.add_zheng)
    private ImageView zheng;
    @ViewInject(R.id.add_fan)
    private ImageView fan;
    @ViewInject(R.id.renzheng_re)
    private RelativeLayout renzheng_re;
    @ViewInject(R.id.renzheng_re_success)
    private RelativeLayout renzheng_re_success;
    @ViewInject(R.id.renzheng_re_ing)
    private RelativeLayout renzheng_re_ing;
    @ViewInject(R.id.renzheng_re_felid)
    private RelativeLayout renzheng_re_felid;
    @ViewInject(R.id.feedback_put)
    private Button feedback_put;
    @ViewInject(R.id.noshenhe_back)
    private Button noshenhe_back;
    @ViewInject(R.id.loading)
    private TextView loading;
    @ViewInject(R.id.tv_noshengheyuanyin)
    private TextView tv_noshengheyuanyin;

    SelectPicPopupWindow menuWindow;
    private RealNameModle modle;
    private RealNameSampleDialog dialog;
    /**
     * Created during construction with no Looper argument, so it binds to the main thread's
     * looper; view updates in handleMessage therefore run on the UI thread.
     */
    private Handler statusHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each panel case makes exactly one of the four panels or the loading view visible
                // and hides the rest, so only one state shows at a time.
                case NORENZHENG:
                    renzheng_re_ing.setVisibility(View.VISIBLE);
                    renzheng_re.setVisibility(View.GONE);
                    renzheng_re_felid.setVisibility(View.GONE);
                    renzheng_re_success.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    break;
                case FIRSTRENZHENG:
                    renzheng_re_ing.setVisibility(View.GONE);
                    renzheng_re.setVisibility(View.VISIBLE);
                    renzheng_re_felid.setVisibility(View.GONE);
                    renzheng_re_success.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    break;
                case RENZHENGFAILD:
                    //认证失败
                    loading.setVisibility(View.GONE);
                    renzheng_re_ing.setVisibility(View.GONE);
                    renzheng_re.setVisibility(View.GONE);
                    renzheng_re_felid.setVisibility(View.VISIBLE);
                    renzheng_re_success.setVisibility(View.GONE);
                    // msg.obj goes through string concatenation, so a null reason shows as the
                    // literal text null.
                    tv_noshengheyuanyin.setText("原因:" + msg.obj);
                    break;
                case RENZHENGSUCCESS:
                    //认证成功
                    loading.setVisibility(View.GONE);
                    renzheng_re_ing.setVisibility(View.GONE);
                    renzheng_re.setVisibility(View.GONE);
                    renzheng_re_felid.setVisibility(View.GONE);
                    renzheng_re_success.setVisibility(View.VISIBLE);
                    break;
                case LOADING:
                    renzheng_re_ing.setVisibility(View.GONE);
                    renzheng_re.setVisibility(View.GONE);
                    renzheng_re_felid.setVisibility(View.GONE);
                    renzheng_re_success.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    break;
                case ac_shengheing:
                    // The button is disabled while a submission is pending so repeated taps cannot
                    // send duplicates; the failure case re-enables it.
                    feedback_put.setClickable(false);
                    feedback_put.setText("审核中...");
                    break;
                case ac_shengheshibai:
                    feedback_put.setClickable(true);
                    feedback_put.setText("确认提交");
                    MyToastUtils.showToast(RealNameActivity.this, "提交失败");
                    break;
                case ac_shenghesuccess:
                    // The activity finishes before the toast, which still works because the
                    // context is valid until it is destroyed.
                    finish();
                    MyToastUtils.showToast(RealNameActivity.this, "提交成功");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getResLayoutId() {
        return R.layout.activity_realname;
    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
    }

    @Override
    protected void processLogic() {
        // Built once here and only shown when the sample text is clicked.
        dialog = new RealNameSampleDialog(this, R.style.dialog);
        modle = new RealNameModle(this, statusHandler);
        modle.GetUserType();
    }

    @Override
    public void onEventMainThread(CodeBean code) {

    }

    /**
     * The listener is bound only to the literal ids listed here. A view whose id is missing from
     * this list never reaches this method, even if the switch below has a case for it.
     */
    @OnClick({2131624194, 2131624301, 2131624304, 2131624306, 2131624308, 2131624309, 2131624312, 2131624314,
            2131624202, 2131624297})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back_btn:
                finish();
                break;
            case R.id.feedback_put:
                String username = name.getText().toString();
                String userphone = phone.getText().toString();
                String IdCard = num.getText().toString();
                // Only emptiness is checked, not format. Every field must be non-empty and all
                // three photo flags set, otherwise the same toast is shown.
                if (!username.isEmpty() && !userphone.isEmpty() && !IdCard.isEmpty()) {
                    if (Setmain && Setfan && Setzheng) {
                        modle.Authentication(username, IdCard, userphone);
                    } else {
                        MyToastUtils.showToast(this, "请输入正确信息");
                    }
                } else {
                    MyToastUtils.showToast(this, "请输入正确信息");
                }
                break;
            // Goes back to the form panel locally, without any request.
            case R.id.noshenhe_back:
                renzheng_re_ing.setVisibility(View.GONE);
                renzheng_re.setVisibility(View.VISIBLE);
                renzheng_re_felid.setVisibility(View.GONE);
                renzheng_re_success.setVisibility(View.GONE);
                break;
            // ImagePath and type only take effect when a popup button is later tapped, so setting
            // them after showpop still works.
            case R.id.iamge_mine:
                showpop();
                ImagePath = BaseInfo.shouchi;
                type = 1;
                break;
            case R.id.simpel_text:
                dialog.show();
                break;
            case R.id.add_zheng:
                type = 2;
                showpop();
                ImagePath = BaseInfo.zheng;

                break;
            case R.id.add_fan:
                showpop();
                type = 3;
                ImagePath = BaseInfo.fan;

                break;
        }
    }

    /**
     * Hides the keyboard for each of the three inputs so it does not cover the popup, then shows
     * the picker at the bottom centre of the feed_main view.
     */
    public void showpop() {

        KeyBoardUtils.closeKeybord(name, this);
        KeyBoardUtils.closeKeybord(phone, this);
        KeyBoardUtils.closeKeybord(num, this);

        // A new popup is created on every call, and itemsOnClick dismisses whichever one was
        // created last.
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
        //显示窗口
        menuWindow.showAtLocation(findViewById(R.id.feed_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置层级,显示方向,x,y


    }

    /**
     * The camera writes the full image to FilePath and the returned intent is not read;
     * onActivityResult decodes the photo from ImagePath instead.
     */
    private void startCapture(String FilePath) {
        //启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(FilePath)));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    //实现onClickListener监听接口
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    startCapture(ImagePath);
                    break;
                case R.id.btn_pick_photo:
                    startAlbum();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 调用系统相册程序
     */
    private void startAlbum() {
        // Opens a picker over external images; the chosen item comes back as data.getData() under
        // START_ALBUM_REQUESTCODE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, START_ALBUM_REQUESTCODE);
    }

    /**
     * Photo slot being filled: 0 means none, and 1, 2 and 3 map to main, zheng and fan in
     * onActivityResult.
     */
    private int type = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result returns at once, leaving the slot and its flag as they
        // were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_WITH_DATA:

                // The camera wrote to ImagePath, so the photo is decoded from that path.
                bitmap = createBitmap(ImagePath);
                break;
            case START_ALBUM_REQUESTCODE:
                if (data != null) {
                    //根据拿到的data获取本地路径
                    bitmap = createBitmap(getFilePath(data.getData()));
                    // The album image, already scaled by createBitmap, is passed with ImagePath so
                    // the slot's path gets content just as a camera shot would.
                    DownloadUtil.saveBitmap(bitmap, ImagePath);
                }
                break;
        }

        // A null bitmap leaves the slot empty and its flag false, so submission stays blocked.
        if (bitmap != null) {
            switch (type) {
                case 1:
                    main.setImageBitmap(bitmap);
                    Setmain = true;
                    break;
                case 2:
                    zheng.setImageBitmap(bitmap);
                    Setzheng = true;
                    break;
                case 3:
                    fan.setImageBitmap(bitmap);
                    Setfan = true;
                    break;
            }
        }
    }


    /**
     * Returns null for a null path or a failed decode. Otherwise it decodes at full size
     * (inSampleSize 1) and scales both sides by 0.3, so a 4000x3000 photo becomes 1200x900.
     */
    private Bitmap createBitmap(String path) {
        Bitmap bitmap = null;

        if (path != null) {

            BitmapFactory.Options options = new BitmapFactory.Options();

            //为真只存高度和宽度 不加载图片到内存，降低内存消耗
            options.inJustDecodeBounds = false;
            //宽高缩小的2的次幂 设为2缩小到1/2缩小为原来的1/4
            options.inSampleSize = 1;
            options.inPurgeable = true;//选择内存不足时是否会清除内存，选true可回收
            options.inInputShareable = true;
            //非抖动模式：关闭图像抖动
            options.inDither = false;
            options.inPurgeable = true;//在解码的时候我们增加一个属性inPurgeable，只要在设置其值为true，
            // 那么当系统内存不足的时候，这块内存是可以被清空的，根据需要重新解码。


            FileInputStream fis = null;

            // FileNotFoundException is an IOException, so a missing file is only logged and the
            // method returns null.
            try {

                fis = new FileInputStream(path);
                //fileinputstream获取文件描述
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Closing in finally releases the descriptor whether decoding succeeded or threw.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (bitmap != null) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Matrix matrix = new Matrix();
                float scaleWidht = 0.3f;
                float scaleHeight = 0.3f;
                matrix.postScale(scaleWidht, scaleHeight);
                // The filter flag asks for bilinear smoothing when shrinking; the scaled copy
                // replaces the local reference.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            }

        }
        return bitmap;
    }

    /**
     * A file-scheme URI gives its path directly; any other scheme goes through a MediaStore DATA
     * query. A FileNotFoundException yields null, which createBitmap turns into a null bitmap.
     */
    public String getFilePath(Uri mUri) {
        String filePath = null;
        try {
            if (mUri.getScheme().equals("file")) {
                // 根据Uri的scheme协议字段来判断是否来自于其它应用立即返回路径
                filePath = mUri.getPath();
            } else {
                // 如果Uri不是以file://开始的,需要定制化去取得图片路径
                filePath = getFilePathByUri(mUri);
            }
        } catch (FileNotFoundException e) {

        }
        return filePath;
    }

    /**
     * 通过查询内容提供者取得图片路径
     *
     * @param mUri
     * @return
     * @throws FileNotFoundException
     */
    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        // Only the data column is requested, and it is looked up by name.
        Cursor cursor = getContentResolver().query(mUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // The cursor is closed in finally, after the DATA column has been read into the return
        // value.
        try {
            cursor.moveToFirst();
            // 取数据列作为文件路径
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }

    }

}

/*
 * Profile screen that shows the current user's nickname, sex icon and avatar, and opens one editor
 * screen per field. The views are filled in onResume from BaseInfo.base_user, so changes saved by
 * the child screens show when the user comes back. To change the avatar, a popup offers camera or
 * album. Either source hands an image path to ClipImageActivity for cropping. A successful crop
 * leads SetHead to upload the file at BaseInfo.HEAD_PATH. On upload success the returned path
 * becomes the user's avatar and the local file is deleted.
 */
package com.galsadex.android.me.ui.activity.set;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.HeadBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.myview.changehead.ClipImageActivity;
import com.galsadex.android.me.ui.popwindow.SelectPicPopupWindow;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.viewutil.SetInfoUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;

public class SetChangeMineDataActivity extends BaseActivity {

    /**
     * sethead:头像
     * setname:昵称
     * setsex:性别
     * setsign:签名
     * setpro:职业
     */
    @ViewInject(R.id.sethead)
    private TextView sethead;
    @ViewInject(R.id.setname)
    private TextView setname;
    @ViewInject(R.id.setsex)
    private TextView setsex;
    @ViewInject(R.id.setsign)
    private TextView setsign;
    @ViewInject(R.id.setpro)
    private TextView setpro;

    /***
     * persdata_iv_photo：用户头像
     * persdata_iv_sex：用户性别图片
     ***/
    @ViewInject(R.id.persdata_iv_photo)
    private ImageView persdata_iv_photo;
    @ViewInject(R.id.persdata_iv_sex)
    private ImageView persdata_iv_sex;

    ////////////////////////修改头像////////////////////////
    private final int START_ALBUM_REQUESTCODE = 9;
    /**
     * Request codes for the three results onActivityResult tells apart: album pick is 9, crop is
     * 7, camera capture is 8; the values only need to differ from each other.
     */
    private final int CROP_RESULT_CODE = 7;
    private final int CAMERA_WITH_DATA = 8;
    /**
     * Built anew on each avatar click and dismissed in itemsOnClick before the chosen action
     * starts.
     */
    SelectPicPopupWindow menuWindow;
    ////////////////////////修改头像////////////////////////

    private UserEntity user;


    @Override
    public int getResLayoutId() {
        return R.layout.activity_change_mine_data;
    }

    /**
     * Left empty because all view filling is done in onResume, which also runs when child editors
     * return.
     */
    @Override
    protected void processLogic() {
    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
    }

    @Override
    public void onEventMainThread(CodeBean code) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires BaseInfo.base_user to be set; getName on a null user would throw here.
        user = BaseInfo.base_user;
        setname.setText("昵称   " + user.getName());
        //初始化性别
        SetInfoUtil.SetSexImage(user.getSex(), persdata_iv_sex);
        //初始化头像
        PicassoUtils.displayImage(user.getAvatar(), persdata_iv_photo, 1);
    }

    @OnClick({R.id.persdata_back_btn, R.id.sethead, R.id.setname, R.id.setsex, R.id.setsign, R.id.setpro, R.id.set_copy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.persdata_back_btn://返回
                finish();
                break;
            case R.id.sethead://编辑头像
                //实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(SetChangeMineDataActivity.this, itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation(findViewById(R.id.persdata_lin), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.setname://昵称
                Intent intent = new Intent(SetChangeMineDataActivity.this, SetNameActivity.class);
                startActivity(intent);
                break;
            case R.id.setsex://性别
                Intent t = new Intent(SetChangeMineDataActivity.this, SetSexActivity.class);
                startActivity(t);
                break;
            case R.id.setsign://签名
                Intent i = new Intent(SetChangeMineDataActivity.this, SetSignActivity.class);
                startActivity(i);
                break;

            case R.id.setpro://职业
                Intent p = new Intent(SetChangeMineDataActivity.this, SetProFessionActivity.class);
                startActivity(p);
                break;
        }
    }

    ////////////////////////修改头像////////////////////////

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Dismisses the popup first so it is gone before the camera or album activity takes over.
        public void onClick(View v) {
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

    private void startCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is told to write its photo to HEAD_PATH, which is why the camera result
        // branch checks that file rather than the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BaseInfo.HEAD_PATH)));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    private void startAlbum() {
        // ACTION_PICK over the external image store returns a content Uri in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, START_ALBUM_REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is consulted for the crop only. The camera branch goes on whenever a file
        // exists at HEAD_PATH, and the album branch whenever data is non-null.
        switch (requestCode) {

            //加载头像完成 加载服务器头像
            case CROP_RESULT_CODE:
                // SetHead uploads whatever file is at BaseInfo.HEAD_PATH; a cancelled crop uploads
                // nothing.
                if (resultCode == RESULT_OK)
                    SetHead();
                break;

            //相机获取头像
            case CAMERA_WITH_DATA:
                // Only the file's existence is checked, so a file left at HEAD_PATH from an
                // earlier run is also sent to the cropper.
                File f = new File(BaseInfo.HEAD_PATH);
                if (f.exists()) {
                    startCropImageActivity(BaseInfo.HEAD_PATH);
                }
                break;

            //相册获取头像
            case START_ALBUM_REQUESTCODE:

                // getFilePath may return null, for example when the provider row has no DATA
                // value, and that null is passed to the cropper as the path.
                if (data != null)
                    startCropImageActivity(getFilePath(data.getData()));

                break;
        }
        // Calls the superclass after the switch, so BaseActivity still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCropImageActivity(String path) {
        // Passes CROP_RESULT_CODE as the request code, so the crop result comes back through
        // onActivityResult's first case.
        ClipImageActivity.startActivity(this, path, CROP_RESULT_CODE);
    }

    ////////////////////////修改头像////////////////////////


    /**
     * 从Uri中获取文件的绝对路径
     */
    public String getFilePath(Uri mUri) {
        // A "file" Uri's path is used directly; any other scheme is resolved by querying the
        // content resolver. A null scheme makes equals throw before either path is tried.
        String path = null;
        try {
            if (mUri.getScheme().equals("file")) {
                path = mUri.getPath();
            } else {
                path = getFilePathByUri(mUri);
            }
        } catch (FileNotFoundException ex) {

        }
        return path;
    }

    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        // 首先使用ContentProvider获取该Uri有关的数据库信息
        String filePath = null;
        // Asks only for the MediaStore DATA column, which holds the file system path of the image.
        Cursor cursor = getContentResolver().query(mUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                // An empty cursor leaves filePath null, which the caller returns unchanged.
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                // Closing in finally releases the cursor even if reading the column throws.
                cursor.close();
            }
        }

        return filePath;
    }

    //上传头像
    public void SetHead() {
        // The upload URL comes from UserApiBean; the file sent is always the one at HEAD_PATH,
        // wherever the picked image came from.
        String path = UserApiBean.updateAvatar();

        final File f = new File(BaseInfo.HEAD_PATH);
        // If no file is at HEAD_PATH, no request is sent and the user gets no message.
        if (f.exists()) {
            //上传头像 删除 截图再保存
            HttpUtils.postheads(path, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String data) {

                    MyToastUtils.showToast(SetChangeMineDataActivity.this, "修改成功");

                    // The response JSON is read as a HeadBean, and its file path becomes the new
                    // avatar in the shared user object, so other screens reading base_user see it.
                    HeadBean bean = JsonUtils.deserialize(data, HeadBean.class);
                    String path = bean.getFilePath();
                    BaseInfo.base_user.setAvatar(path);
                    // After the new avatar is shown, the local file is deleted, so a cancelled
                    // camera run later will not find an old image and send it to the cropper
                    // again.
                    PicassoUtils.displayImage(path, persdata_iv_photo, 2);

                    //删除本地头像文件
                    f.delete();
                }

                @Override
                public void onError(String error) {
                    // Errors go only to the callback's default handling; the local file is kept
                    // and the avatar is unchanged.
                    super.onError(error);
                }
            }, f);
        }
    }
}

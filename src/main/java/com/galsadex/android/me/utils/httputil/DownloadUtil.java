/*
 * Writes files under the app folder: Download fetches a URL on a new thread and streams the body
 * to a path, and saveBitmap writes a Bitmap as PNG on the caller's thread. Both create the
 * BaseInfo.ME_PATH folder first, but neither checks that the given path lies inside it, and both
 * only log failures.
 */
package com.galsadex.android.me.utils.httputil;

import android.graphics.Bitmap;

import com.galsadex.android.me.constant.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    public static final int jd = 100;
    /**
     * Returns as soon as the thread starts; callers get no completion or error signal.
     */
    public static  void Download(final String urlStr,final String path){
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
//                    设置超时间为2秒
                    conn.setConnectTimeout(2000);
//                    设置请求方式，默认是GET
                    conn.setRequestMethod("GET");
                    int mResponseCode = conn.getResponseCode();
                    // Any status other than 200 writes nothing and leaves no file.
                    if (mResponseCode == 200) {
                        is = conn.getInputStream();
                        File mFolder = new File(BaseInfo.ME_PATH);
                        if (!mFolder.exists()) {
                            // mkdir creates only the last folder level, so its parent must already
                            // exist.
                            mFolder.mkdir();
                        }
                        File file = new File(path);
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int len;

                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

    }

    public static void saveBitmap(Bitmap bm,String path) {
        // 首先保存图片
        File mFolder = new File(BaseInfo.ME_PATH);
        if (!mFolder.exists()) {
            mFolder.mkdir();
        }
        File f = new File(path);
        // An existing file is deleted first so the new image fully replaces it.
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);

            // PNG is lossless, so the quality value 90 is ignored.
            bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);

            fOut.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (fOut != null){
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}

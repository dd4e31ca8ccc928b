/*
 * Wraps a single KSY streamer that pushes camera video to a stream URL, held by an eagerly created
 * singleton. InitKSYUpLive builds the streamer config, destroys any previous streamer, creates and
 * previews a new one, and registers the two status listeners; the stream is started when the info
 * listener sees code 1000. For codes it treats as retryable, the error listener re-applies the
 * saved URL and queues a task on a single-thread executor that retries StartUpLive every 3
 * seconds. The start, stop, beauty, camera and torch methods skip their work when no streamer
 * exists, and Release unregisters the listeners and destroys the streamer, which ends any pending
 * retry loop at its next check.
 */
package com.galsadex.android.me.utils.uplive;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.galsadex.android.me.utils.publics.LogUtil;
import com.ksy.recordlib.service.core.KSYStreamer;
import com.ksy.recordlib.service.core.KSYStreamerConfig;
import com.ksy.recordlib.service.stats.StreamStatusEventHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <br/>功能简述:金山云上直播
 */
public class KSYUpLiveUtil {

    /**
     * Created during class loading, so getInstance never returns null and every caller shares the
     * same streamer and url.
     */
    private static KSYUpLiveUtil ksyutils = new KSYUpLiveUtil();
    /**
     * One thread runs all reconnect tasks: each retryable error submits another loop, and the
     * queued loops run one after another rather than at the same time.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    private KSYStreamer mStreamer;
    /**
     * Saved by InitKSYUpLive so the error listener can re-apply the same URL before retrying.
     */
    private String url;
    // 设置帧率, 每秒传送10-30帧
    private int FrameRate = 30;

    // 设置视频码率
    private int videoBitrate = 800; // kbps

    // 设置音频码率
    private int audioBitrate = 48; // kbps
    // 设置编码方式, 如果您的设备能支持, 可以尝试用KSYStreamerConfig.ENCODE_METHOD.HARDWARE
    // 一般来说硬编码有更高的编码效率和更低的功耗
    private KSYStreamerConfig.ENCODE_METHOD encode_method = KSYStreamerConfig.ENCODE_METHOD.SOFTWARE;
    private boolean landscape = false;
    private boolean isFrontCameraMirror = true;
    /**
     * 是否静音
     */
    private boolean mute_audio = false;
    /**
     * Only the connection codes -1007, -1010, -1009 and -1006, plus any code not listed, leave
     * needRetry true; the encoder, codec, audio and camera failures are logged and end without a
     * retry.
     */
    private StreamStatusEventHandler.OnStatusErrorListener mOnStatusErrorListener = new StreamStatusEventHandler.OnStatusErrorListener() {

        @Override
        public void onError(int what, int arg1, int arg2, String msg) {
            boolean needRetry = true;
            switch (what) {
                case -1003:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_ENCODED_FRAMES_FAILED");
                    needRetry = false;
                    break;
                case -1007:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_CONNECT_BREAK");
                    break;
                case -1008:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_AUDIO_INIT_FAILED");
                    needRetry = false;
                    break;
                case -1011:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_AUDIO_COVERT_FAILED");
                    needRetry = false;
                    break;
                case -1004:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_CODEC_OPEN_FAILED");
                    needRetry = false;
                    break;
                case -1010:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_CONNECT_FAILED");
                    break;
                case -2003:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_AUDIO_START_FAILED");
                    needRetry = false;
                    break;
                case -2002:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_CAMERA_PARAMS_ERROR");
                    needRetry = false;
                    break;
                case -2001:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_OPEN_CAMERA_FAIL");
                    needRetry = false;
                    break;
                case -1009:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_CONNECT_FAILED");
                    break;
                case -1006:
                    LogUtil.e("KSY", "the streaming stopped because KSYVIDEO_CONNECT_FAILED");

                default:
                    break;
            }
            if (needRetry) {
                // The URL is re-applied before the retry task is queued, so each later startStream
                // attempt targets the URL given to the last InitKSYUpLive.
                KSYUpLiveUtil.getInstance().GetKSYStreamer().updateUrl(url);
                // Submitting to a shut-down executor would throw RejectedExecutionException, so
                // the submit happens only while the executor still accepts tasks.
                if (!executorService.isShutdown()) {
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            // Calls startStream every 3 seconds until it returns true or the
                            // streamer is released. An interrupt ends the loop without starting
                            // the stream.
                            boolean needReconnect = true;
                            while (needReconnect) {
                                try {
                                    Thread.sleep(3000);
                                    needReconnect = KSYUpLiveUtil.getInstance().GetKSYStreamer() != null
                                            && !KSYUpLiveUtil.getInstance().StartUpLive();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }

                        }
                    });
                }
            }
        }
    };

    /**
     * 推流状态信息回调
     */
    private StreamStatusEventHandler.OnStatusInfoListener mOnStatusInfoListener = new StreamStatusEventHandler.OnStatusInfoListener() {

        @Override
        public void onInfo(int what, int arg1, int arg2, String msg) {
            switch (what) {
                case 0:
                    Log.d("TAG","KSYVIDEO_OPEN_STREAM_SUCC");
                    break;
                case 1000:
                    Log.d("TAG","KSYVIDEO_INIT_DONE");
                    // The stream is started from this event rather than from InitKSYUpLive, so it
                    // begins only once the streamer reports that initialisation is done; the
                    // returned Boolean is ignored, and the other codes are only logged.
                    KSYUpLiveUtil.getInstance().StartUpLive();
                    break;
                case 5001:
                    Log.d("TAG","KSYVIDEO_PIP_EXCEPTION");
                    break;
                case 5002:
                    Log.d("TAG","KSYVIDEO_RENDER_EXCEPTION");
                    break;
                case 3002:
                    // 网络估计带宽提高
                    Log.d("TAG","KSYVIDEO_EST_BW_RAISE");
                    break;
                case 3003:
                    // 网络估计带宽降低
                    Log.d("TAG","KSYVIDEO_EST_BW_DROP");
                    break;
                default:
                    break;
            }
        }
    };

    private KSYUpLiveUtil() {
    }

    /**
     * The instance already exists from the static initializer, so the lock only guards a plain
     * field read.
     */
    public static synchronized KSYUpLiveUtil getInstance() {
        return ksyutils;
    }

    /**
     * Can be called again for a new surface or URL: the old streamer is stopped and destroyed
     * before the new one is created, and the listeners are registered again at the end.
     */
    public void InitKSYUpLive(String url, Context context, GLSurfaceView gsfv) {

        KSYStreamerConfig.Builder builder = new KSYStreamerConfig.Builder();
        this.url = url;
        // 设置码流url
        builder.setmUrl(url);

        builder.setFrameRate(15);

        // 设置编码器配置
        builder.setMaxAverageVideoBitrate(videoBitrate);
        // The bitrate range is derived from videoBitrate: with 800 kbps the minimum is 800*2/8 =
        // 200 kbps and the starting value is 800*5/8 = 500 kbps, with 800 as the ceiling.
        builder.setMinAverageVideoBitrate(videoBitrate * 2 / 8);
        builder.setInitAverageVideoBitrate(videoBitrate * 5 / 8);
        builder.setAudioBitrate(32);
        builder.setVideoResolution(1);
        builder.setEncodeMethod(encode_method);

        builder.setSampleAudioRateInHz(44100);


        // 启用默认的码率统计模块, 通过mOnStatusInfoListener对象回调码率统计模块的信息
        builder.setEnableStreamStatModule(true);
        // 横屏录制
        builder.setDefaultLandscape(landscape);

        // 关闭前置摄像头镜像效果
        builder.setFrontCameraMirror(false);

        // 关闭手动聚焦
        builder.setManualFocus(false);

        // 关闭轻美颜滤镜
        builder.setIsSlightBeauty(false);


        // 初始化mStreamer
        if(mStreamer != null){
            // Tears down the previous streamer the same way Release does, so re-initialising does
            // not leave an old stream running alongside the new one.
            mStreamer.stopStream(true);
            mStreamer.onDestroy();
            mStreamer = null;
        }

        mStreamer = new KSYStreamer(context);
        // The config is applied right after construction, so the preview, mute, mirror and filter
        // calls below act on a configured streamer.
        mStreamer.setConfig(builder.build());

        // 设置前置摄像头镜像效果, 需要Streamer已经初始化了相关的模块组
        mStreamer.setEnableCameraMirror(true);
        // 进行本地预览的View
        mStreamer.setDisplayPreview(gsfv);
        // 启用调试日志
        mStreamer.enableDebugLog(true);
        // 配置静音状态
        mStreamer.setMuteAudio(mute_audio);

        // 关闭耳返
        mStreamer.setEnableEarMirror(false);
        // This is the same filter value that SetBeauty(true) applies, so a new streamer starts
        // with beauty on.
        mStreamer.setBeautyFilter(19);
        // 注册各种回调
        StreamStatusEventHandler.getInstance().addOnStatusErrorListener(mOnStatusErrorListener);
        StreamStatusEventHandler.getInstance().addOnStatusInfoListener(mOnStatusInfoListener);
    }

    public KSYStreamer GetKSYStreamer(){
        return mStreamer;
    }

    /**
     * Returns the streamer's startStream result, or false when InitKSYUpLive has not run or
     * Release has cleared the streamer; the retry loop keeps calling it until it returns true.
     */
    public Boolean StartUpLive() {
        if(mStreamer != null) {
            return mStreamer.startStream();
        }
        return false;
    }

    /**
     * Uses the no-argument stopStream, unlike Release and InitKSYUpLive, which pass true; the
     * streamer is kept, so StartUpLive can run again afterwards.
     */
    public Boolean StopUpLive() {
        if(mStreamer != null) {
            return mStreamer.stopStream();
        }
        return false;
    }

    /**
     * Applies filter value 19 when open and 0 when closed; nothing happens before InitKSYUpLive.
     */
    public void SetBeauty(Boolean open){
        if(mStreamer != null){
            if(open){
                mStreamer.setBeautyFilter(19);
            }else{
                mStreamer.setBeautyFilter(0);
            }
        }
    }

    public void SwitchCamera(){
        if(mStreamer != null) {
            mStreamer.switchCamera();
        }
    }

    public void ToggleTorch(Boolean IsOpen){
        if(mStreamer != null) {
            mStreamer.toggleTorch(IsOpen);
        }
    }

    /**
     * Listeners are removed before the streamer is destroyed, so later status events no longer
     * reach this class. Afterwards GetKSYStreamer returns null, which also makes any running retry
     * loop stop at its next check.
     */
    public void Release(){
        // 去除注册各种回调
        if (mOnStatusInfoListener != null) {
            StreamStatusEventHandler.getInstance().removeStatusInfoListener(mOnStatusInfoListener);
        }
        if (mOnStatusErrorListener != null) {
            StreamStatusEventHandler.getInstance().removeStatusErrorListener(mOnStatusErrorListener);
        }
        // 结束录制, 释放资源
        if (mStreamer != null) {
            // 停止推流, 关闭当前的推流过程
            mStreamer.stopStream(true);
            // 释放所有资源, 当再次需要streaming的时候, 需要重新new一个streamer
            mStreamer.onDestroy();
            mStreamer = null;
        }
    }
}

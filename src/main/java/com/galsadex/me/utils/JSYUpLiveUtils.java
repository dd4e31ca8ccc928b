package com.galsadex.me.utils;

import android.content.Context;

import com.galsadex.me.MainApplication;
import com.ksy.recordlib.service.core.KSYStreamer;
import com.ksy.recordlib.service.core.KSYStreamerConfig;

/**
 * 金山云推流
 */
public class JSYUpLiveUtils {
	private KSYStreamerConfig.Builder builder;
	private KSYStreamer mStreamer;

	public static final JSYUpLiveUtils getInstance()
	{
		return JSYUpLiveHolder.INSTANCE;
	}

	private static Context context;

	/**
	 * INSTANCE is built when this holder class first loads, on the first getInstance call. Class
	 * initialisation makes that thread-safe, and it uses the application context.
	 */
	private static class JSYUpLiveHolder
	{
		private static final JSYUpLiveUtils INSTANCE = new JSYUpLiveUtils(MainApplication.getContext());
	}


	private JSYUpLiveUtils() {
this.context=context;
	}



	private JSYUpLiveUtils(Context context){
	    this.context=context;
	}

	private JSYUpLiveUtils(Context con, KSYStreamerConfig.Builder builder) {
     this.context=con;
		this.builder = builder;
	}

	/**
	 * 推流的初始化
	 * 
	 * @param url
	 *            上行地址
	 * @param FrameRate
	 *            帧率
	 * @param videoBitrate
	 *            视频码率
	 * @param audioBitrate
	 *            音频码率
	 * @param encode_method
	 *            编解码方式
	 * @param landscape
	 *            是否横屏
	 * @param isFrontCameraMirror
	 *            前置摄像头镜像
	 * @param mute_audio
	 *            静音
	 */
	public Boolean JSYinit(String url, int FrameRate, int videoBitrate,
			int audioBitrate, KSYStreamerConfig.ENCODE_METHOD encode_method, boolean landscape,
			boolean isFrontCameraMirror, boolean mute_audio) {
		KSYStreamerConfig.Builder builder = new KSYStreamerConfig.Builder();
		builder.setmUrl(url);
		builder.setFrameRate(FrameRate);// 帧率
		builder.setMaxAverageVideoBitrate(videoBitrate);// 视屏最大码率
		// Min is 60% and initial is 80% of the maximum: 1000 gives 600 and 800. Multiplying before
		// dividing keeps the integer result exact.
		builder.setMinAverageVideoBitrate(3 * videoBitrate / 5);// 视屏最小码率
		builder.setInitAverageVideoBitrate(4 * videoBitrate / 5);// 视屏初始码率
		builder.setAudioBitrate(audioBitrate);// 音频码率
		// The signature and setTimeSecond must use the same seconds value, so both come from this
		// single timeSec.
		String timeSec = String.valueOf(System.currentTimeMillis() / 1000);
		String skSign = StringUtils.md5("IVALID_SK" + timeSec);
		// APP ID，鉴权用
		builder.setAppId("INVALID_APP_ID");
		// Access Key ，鉴权用
		builder.setAccessKey("IVALID_AK");
		// Sec Key 签名，鉴权用
		builder.setSecretKeySign(skSign);
		// Sec Key 时间戳，鉴权用
		builder.setTimeSecond(timeSec);
		// 编码类型(硬编/软编)
		builder.setEncodeMethod(encode_method);
		builder.setSampleAudioRateInHz(44100);
		// 横平竖直设置
		builder.setDefaultLandscape(landscape);
		builder.setMuteAudio(mute_audio);
		// 前置摄像头镜像
		builder.setFrontCameraMirror(isFrontCameraMirror);

		// The streamer is created once and reused; later calls only replace its config.
		if (mStreamer == null) {
             mStreamer=new KSYStreamer(context);
		}

		mStreamer.setConfig(builder.build());
		mStreamer.enableDebugLog(false);
		// Always returns true.
		return true;
	}

	/**
	 * 返回推流的实例
	 * 
	 */
	public KSYStreamer GetKSY() {
		// Gives null until JSYinit has set both a streamer and a config.
		if (mStreamer != null) {
			KSYStreamerConfig config = mStreamer.getConfig();
			if (config != null)
				return mStreamer;
			else
				return null;
		}

		return null;
	}

}

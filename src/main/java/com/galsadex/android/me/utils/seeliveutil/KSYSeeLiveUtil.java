package com.galsadex.me.utils;

import android.content.Context;
import android.view.SurfaceHolder;

import com.ksyun.media.player.KSYMediaPlayer;

public class JSYSeeLiveUtil {
	private KSYMediaPlayer ksyMediaPlayer;
	private Context con;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * Declared void, so this is a plain method: creating the object leaves the fields null until
	 * it is called.
	 */
	public void JSYSeeLiveUtil(Context con, KSYMediaPlayer ksyMediaPlayer,
			SurfaceHolder mSurfaceHolder) {
		this.ksyMediaPlayer = ksyMediaPlayer;
		this.con = con;
		this.mSurfaceHolder = mSurfaceHolder;
	}
}

/*
 * Callback a dialog uses to pass one Boolean setting back to its host.
 */
package com.galsadex.android.me.listener;

/**
 * 对话框传参给activity接口
 * 
 */

public interface Dia2AcListener {
	public void onSetting(Boolean t);
}

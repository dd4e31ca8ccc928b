/*
 * Maps an SDK configuration key to its value. Most keys return fixed literals, while the device ID
 * and instance ID are looked up at call time through the given Context. Callers pass one of the
 * public key constants to getValue, and any other key falls through to an empty string.
 */
package cn.valrerex.sdk.common.config;

import android.content.Context;

import java.util.UUID;

import cn.valrerex.sdk.common.util.DeviceUuidFactory;
import cn.valrerex.sdk.common.util.SharedPreferUtil;

/**
 *
 * 按键名返回SDK配置值
 *
 */

public class MetaData {
    public static final String VALREREX_CLIENT_ID = "VALREREX_CLIENT_ID";
    public static final String SUNNY_CHANNEL_ID = "SUNNY_CHANNEL_ID";
    public static final String VALREREX_SDK_NAME = "VALREREX_SDK_NAME";
    public static final String VALREREX_DEBUG_MODE = "VALREREX_DEBUG_MODE";
    public static final String VALREREX_INSTANCE_ID="VALREREX_INSTANCE_ID";
    public static final String VALREREX_SDK_VERSION = "VALREREX_SDK_VERSION";
    public static final String VALREREX_DEVICE_ID = "VALREREX_DEVICE_ID";
    public static final String VALREREX_DEVICE_TYPE = "VALREREX_DEVICE_TYPE";
    public static final String SALES_VERSION = "SALES_VERSION";

    /**
     * Compares the key against each constant in turn, calling equals on the constant. A null key
     * is therefore tolerated and reaches the final empty-string return.
     */
    public static String getValue(Context mContext, String key) {
        if (VALREREX_DEBUG_MODE.equals(key)) {
            return "false";
        } else if (VALREREX_CLIENT_ID.equals(key)) {
            return "YOUR_CLIENT_ID";
        } else if (SUNNY_CHANNEL_ID.equals(key)) {
            return "303300260000000";
        } else if (VALREREX_SDK_NAME.equals(key)) {
            return "parnter";
        } else if (VALREREX_SDK_VERSION.equals(key)) {
            return "1.1";
        } else if (VALREREX_DEVICE_ID.equals(key)) {
            UUID uuid = null;
            // A new DeviceUuidFactory is built on every call. The Context is used only on this
            // branch and the instance-ID branch.
            DeviceUuidFactory du = new DeviceUuidFactory(mContext);
            uuid = du.getDeviceUuid();
            return uuid.toString();
        } else if (VALREREX_DEVICE_TYPE.equals(key)) {
            return "ANDROID";
        } else if(VALREREX_INSTANCE_ID.equals(key)){
            // Reads whatever was stored under the "instanceId" key. What comes back when nothing
            // was stored depends on SharedPreferUtil.
            return SharedPreferUtil.read(mContext, "instanceId");
        }else if(SALES_VERSION.equals(key))//销售版本号
        {
            return "v1.3*";
        }
        return "";
    }
}

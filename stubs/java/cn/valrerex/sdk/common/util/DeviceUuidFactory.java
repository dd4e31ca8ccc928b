// Stand-in for the ValreRex pay SDK (not served by a registry): a device id, made once from ANDROID_ID (or at random when
// there is none) and kept in the SDK's preferences.
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

public class DeviceUuidFactory {
    private static final String KEY = "device_id";
    private static UUID uuid;

    public DeviceUuidFactory(Context context) {
        synchronized (DeviceUuidFactory.class) {
            if (uuid != null) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences(SharedPreferUtil.NAME, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY, null);
            if (stored != null) {
                uuid = UUID.fromString(stored);
                return;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = androidId != null && androidId.length() > 0
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")))
                    : UUID.randomUUID();
            prefs.edit().putString(KEY, uuid.toString()).apply();
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}

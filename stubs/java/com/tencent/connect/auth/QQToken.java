// Stand-in for the QQ SDK (not served by a registry): the session (app id, token, open id) of a Tencent instance.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;
    private long expireTimeMillis;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        this.accessToken = token;
        long secs = 0;
        try {
            secs = Long.parseLong(expiresInSeconds);
        } catch (Exception e) {
            // not a number: the token counts as expired
        }
        this.expireTimeMillis = System.currentTimeMillis() + secs * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTimeMillis;
    }
}

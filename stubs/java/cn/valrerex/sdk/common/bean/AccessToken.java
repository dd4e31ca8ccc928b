// Stand-in for the ValreRex pay SDK (not served by a registry): the signed-in user the SDK pays for.
package cn.valrerex.sdk.common.bean;

public class AccessToken {
    private final String userId;
    private final String usernum;
    private final String token;

    public AccessToken(String userId, String usernum, String token) {
        this.userId = userId;
        this.usernum = usernum;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsernum() {
        return usernum;
    }

    public String getToken() {
        return token;
    }
}

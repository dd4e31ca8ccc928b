/*
 * Contract for identity verification with a name, card code and amount.
 */
package com.galsadex.android.me.model.mine;

/*
    实名认证接口
* */
public interface IRealName {

    //认证
    void Authentication(String realname,String cardcode,String amount);

    void GetUserType();

}

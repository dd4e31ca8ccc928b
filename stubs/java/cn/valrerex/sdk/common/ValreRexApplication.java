// Stand-in for the ValreRex pay SDK (not served by a registry): the Application base the SDK asks apps to extend.
package cn.valrerex.sdk.common;

import android.app.Application;

public class ValreRexApplication extends Application {
}

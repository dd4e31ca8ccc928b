/*
 * Receives one-to-one chat messages through the XMPP connection tool, turns each into a stored
 * chat record and broadcasts it. onCreate opens the database handle first. Each onStartCommand
 * then registers the shared handler as the single-chat listener from a new thread. The handler
 * parses the JSON payload, stamps a message time, posts the record on EventBus and saves it.
 * Destroying the service exits the whole process.
 */
package com.galsadex.android.me.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.galsadex.android.me.utils.publics.LogUtil;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

/**
 * 聊天的服务
 * 接收单聊的消息
 */
public class MeChatService extends Service {
    /**
     * Set in onCreate, which Android runs before onStartCommand, so it is ready before the handler
     * is registered as a listener.
     */
    private DbUtils dbUtils;    //数据库
    private ChatDBEntity ci;
    private String result;  //传递过来的消息
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       // Registration is done on a fresh thread each time the service is started; the return value
       // comes from Service's default handling.
       new Thread(new Runnable() {
           @Override
           public void run() {
              XmppConnectionTool.getInstance().addSignleChatListener(handler);
           }
       }).start();
        return  super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        DbUtil dbUtil=new DbUtil(this);
        dbUtils=dbUtil.getDbUtils();
    }
    /**
     * 解析单聊消息，转发并存入数据库
     */
    public Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds it, here the main
        // thread during field setup, so this runs there whatever thread delivers the message; only
        // what 12290 is handled, with the payload under the "msg" key.
        public void handleMessage(Message m) {
            switch (m.what) {
                case 12290:
                    result = m.getData().getString("msg");
                    //收到消息的对象
                    ChatMessageBean chatMessageBean = null;
                    try {
                        chatMessageBean = JsonUtils.deserialize(result, ChatMessageBean.class);
                    }catch (Exception e){
                        LogUtil.d("MeChatService","\u6536\u5230\u4e86\u4e00\u6761\u683c\u5f0f\u4e0d\u89c4\u8303\u7684\u79c1\u4fe1\u6d88\u606f");
                        // Leaving the switch here drops a payload that fails to parse: it is
                        // logged but neither posted nor saved.
                        break;
                    }
                    ci = new ChatDBEntity(chatMessageBean, 14665, 14665);
                    ci.setMsgtime(DateUtils.ChatMsgTime(getApplicationContext(),ci.getUserid()));
                    CodeBean bea =new CodeBean(4096,ci);
                    // The event is posted before the save, so subscribers see the message even
                    // when the database write fails.
                    EventBus.getDefault().post(bea);
                    try {
                        dbUtils.save(ci);
                    } catch (DbException e) {
                        e.printStackTrace();
                        LogUtil.d("MeChatService","\u6709\u4e00\u5929\u6d88\u606f \u5e76\u6ca1\u6709\u52a0\u5165\u5230\u6570\u636e\u5e93");
                    }
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        //服务已经死亡，干掉全部Activity
        System.exit(0);
    }

}

package com.galsadex.android.me;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galsadex.android.me.ui.activity.main.FirstWelcomeActivity;
import com.galsadex.android.me.ui.activity.main.LoginActivity;
import com.galsadex.android.me.ui.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the launcher that the manifest names, then runs the
 * app as Android would: each Activity or Service that the app starts is created, the screen under
 * a new one is paused, a finished one is paused (its result reaching the screen that asked for
 * it), the one below resumes and the finished one is then stopped and destroyed. Prints each
 * screen it reaches.
 */
public class AppHost {
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        Intent intent;
        int requestCode = -1;
    }

    private final List<Screen> stack = new ArrayList<>();
    private Activity last;
    private static Application installed;
    public final List<String> reached = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();

    /**
     * A new host is a new process for the app: static state that an earlier test's process left
     * (screens still subscribed to the event bus, the chat login, the user in memory, the count of
     * started screens) is dropped.
     */
    public AppHost() {
        try {
            // the earlier process's requests still under way finish, and their answers are dropped
            java.lang.reflect.Field client = com.galsadex.android.me.utils.httputil.HttpUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
            for (int i = 0; i < 500 && calls.runningCallsCount() > 0; i++) {
                Thread.sleep(20);
            }
            for (int i = 0; i < 10; i++) {
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                } catch (RuntimeException ignored) {
                }
            }
            if (RuntimeEnvironment.getApplication() != installed) {
                // a new test is a new install: Robolectric gives fresh app data, and the databases
                // that the xUtils stand-in keeps open for the whole JVM are emptied to match
                installed = RuntimeEnvironment.getApplication();
                java.lang.reflect.Field dbs = com.lidroid.xutils.DbUtils.class.getDeclaredField("INSTANCES");
                dbs.setAccessible(true);
                for (Object db : ((java.util.Map<?, ?>) dbs.get(null)).values()) {
                    java.lang.reflect.Field f = db.getClass().getDeclaredField("database");
                    f.setAccessible(true);
                    android.database.sqlite.SQLiteDatabase sql = (android.database.sqlite.SQLiteDatabase) f.get(db);
                    List<String> tables = new ArrayList<>();
                    try (android.database.Cursor c = sql.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
                        while (c.moveToNext()) {
                            tables.add(c.getString(0));
                        }
                    }
                    for (String t : tables) {
                        sql.execSQL("DROP TABLE \"" + t + "\"");
                    }
                }
            }
            for (String name : new String[] {"activityCount", "started"}) {
                java.lang.reflect.Field f = com.galdeza.libs.util.AppLifecycleTracker.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, name.equals("started") ? (Object) false : (Object) 0);
            }
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        com.galsadex.android.me.utils.xmpp.XmppConnectionTool.getInstance().closeConnection();
        com.galsadex.android.me.constant.BaseInfo.base_user = null;
        com.galsadex.android.me.constant.BaseInfo.IsliveShare = false;
        com.galsadex.android.me.constant.BaseInfo.ISNETCONTEXT = true;
    }

    /** Starts the Activity that the manifest names as the launcher. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent, null, -1);
    }

    /** Starts a screen as if another app (or the system) had sent the intent. */
    public Activity start(Intent intent) {
        return start(intent, top(), -1);
    }

    private Activity start(Intent intent, Activity caller, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity below = top();
            if (below != null && !below.isFinishing()) {
                controllerOf(below).pause();
            }
            Screen s = new Screen();
            s.intent = intent;
            s.caller = caller;
            s.requestCode = requestCode;
            s.controller = Robolectric.buildActivity(cls, intent);
            stack.add(s);
            s.controller.setup();
            reached.add(cls.getSimpleName());
            System.out.println("screen: " + cls.getSimpleName());
            if (below != null && !below.isFinishing()) {
                controllerOf(below).stop();
            }
            return s.controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The system recreating a screen, as on a rotation: its state saved, a new one made from it. */
    public Activity recreate(Activity a) {
        ActivityController<? extends Activity> c = controllerOf(a);
        c.recreate();
        step();
        return c.get();
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (Screen s : stack) {
            if (s.controller.get() == a) {
                return s.controller;
            }
        }
        return null;
    }

    /** One step: run what is due on the main looper, then start and finish screens as asked. */
    public void step() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                try {
                    Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                    services.add(Robolectric.buildService(cls, service).create().startCommand(0, 1).get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // the started-activity queue is shared: any screen's shadow reads it
            Activity asker = top() != null ? top() : last;
            ShadowActivity.IntentForResult next;
            while (asker != null && (next = shadowOf(asker).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() == null || !next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    continue; // another app's screen (browser, camera, album): not run here
                }
                start(next.intent, top(), next.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                Screen s = stack.get(i);
                Activity a = s.controller.get();
                if (a.isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    last = a;
                    // as Android: the finished screen pauses, the one below resumes, then the finished one stops
                    s.controller.pause();
                    if (s.caller != null && s.requestCode >= 0) {
                        ShadowActivity child = shadowOf(a);
                        shadowOf(s.caller).receiveResult(s.intent, child.getResultCode(), child.getResultIntent());
                    }
                    if (wasTop && top() != null && !top().isFinishing()) {
                        controllerOf(top()).restart().resume();
                    }
                    s.controller.stop().destroy();
                    changed = true;
                }
            }
        }
    }

    /**
     * From the launcher, logs in with a phone number as a user does: through the guide on a first
     * start, then the SMS code (read from the API replacement, as the README says) on LoginActivity.
     * Returns MainActivity.
     */
    public MainActivity loginByPhone(String phone) throws Exception {
        launch();
        long end = System.currentTimeMillis() + 20000;
        while (!(top() instanceof LoginActivity) && !(top() instanceof MainActivity)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("login screen not reached; on " + reached);
            }
            step();
            if (top() instanceof FirstWelcomeActivity) {
                android.support.v4.view.ViewPager pager = top().findViewById(R.id.first_viewpager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                step();
                for (int i = 0; i < pager.getChildCount(); i++) {
                    pager.getChildAt(i).performClick();
                }
            }
            Thread.sleep(20);
        }
        if (top() instanceof MainActivity) {
            return (MainActivity) top();
        }
        Activity login = top();
        ((EditText) login.findViewById(R.id.reg_edit_phoneNumb)).setText(phone);
        login.findViewById(R.id.reg_btn_yzm).performClick();
        String[] code = new String[1];
        Servers.waitFor("the SMS code", 10000, () -> (code[0] = ApiServer.smsCode(phone)) != null);
        ((EditText) login.findViewById(R.id.reg_edit_yzm)).setText(code[0]);
        login.findViewById(R.id.login_btn_regist).performClick();
        return waitFor(MainActivity.class, 20000);
    }

    /** Lets the app run for the given real time. */
    public void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            Thread.sleep(20);
        }
    }

    /** Runs the app until the given screen is on top; fails after timeoutMs. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            if (cls.isInstance(top())) {
                return cls.cast(top());
            }
            Thread.sleep(20);
        }
        throw new AssertionError("screen " + cls.getSimpleName() + " not reached; on " + reached);
    }
}

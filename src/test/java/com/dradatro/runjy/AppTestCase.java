/*
 * Base class that lets Robolectric tests drive the app against a BackendServer on a free port,
 * published in the runjy.server property. After each test, the backend is replaced by a fresh one
 * and SDK test flags are cleared. The app's statics are also reset by direct calls and reflection,
 * so no state leaks into the next test. Helpers launch and follow activities, read visible texts,
 * tap, fill and wait by pumping the main looper. They also inspect dialogs, toasts and list rows,
 * and send signed requests straight to the backend as another client would.
 */
package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.main.SplashActivity;
import com.dradatro.runjy.activity.user.UserLoginActivity;
import com.dradatro.runjy.bean.RefreshUserInfo;
import com.dradatro.runjy.model.ActivityFragmentModel;
import com.dradatro.runjy.model.BuynowModel;
import com.dradatro.runjy.model.HomeCoursesModel;
import com.dradatro.runjy.model.MyPraiseListModel;
import com.dradatro.runjy.model.VideoListModel;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.setting.SettingPrefHelper;
import com.dradatro.runjy.setting.UserPreHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sinoglobal.dumping.DumplingInterface;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareLog;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * Base of the tests: the backend stand-in runs on a free port of this machine and the runjy.server
 * setting points the app at it; helpers drive screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Replaced after every test, so subclasses must read this field each time rather than keep an
     * earlier reference.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system pick a free port, so parallel or repeated runs do not collide.
        server = BackendServer.start(0);
        System.setProperty("runjy.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before stopping, so nothing later in the JVM picks up a URL with
        // no server behind it.
        System.clearProperty("runjy.server");
        server.stop();
    }

    /** Each test finds the stand-ins as seeded: the backend, and what a test told the SDK stand-ins. */
    @After
    public void resetStandIns() {
        // The new server may get a different port, which is why the property is set again right
        // after.
        server.stop();
        server = BackendServer.start(0);
        System.setProperty("runjy.server", server.baseUrl());
        DumplingInterface.logout(null);
        // Both payment flags go back to false so each test starts from unpaid.
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
        ShareLog.clear();
    }

    /** The app keeps singletons in statics, which outlive Robolectric's per-test application. */
    @After
    public void resetStatics() throws Exception {
        RunJYApplication.spid = "";
        ContractBase.initPageData(); // the list paging is one static for every list of the app
        HomeCoursesModel.reset();
        BuynowModel.getInstance().setCacheMap(new HashMap<>());
        BuynowModel.reset();
        VideoListModel.reset();
        ActivityFragmentModel.reset();
        MyPraiseListModel.reset();
        // The holder is a nested class whose reset method is reached by name. Renaming either
        // makes this throw at the end of every test instead of failing to compile.
        Method follows = Class.forName("com.dradatro.runjy.model.UserAttentionModel$UserAttentionModelModelHolder")
                .getDeclaredMethod("reset");
        follows.setAccessible(true);
        follows.invoke(null);
        UserLoginActivity.mReadyLockAccount.clear();
        // Only the cached helper instances are nulled; the preference files themselves stay, which
        // nextStart() relies on.
        for (String name : new String[] {"setting.SettingPrefHelper", "setting.UserPreHelper",
                "setting.CommonPrefHelper", "setting.BigDataStatisticsPreHelper"}) {
            setStatic("com.dradatro.runjy." + name, "mSharedPreferencesHelper", null);
        }
        setStatic("com.dradatro.runjy.RunJYApplication", "userInfo", null);
        // Primitive fields accept boxed values: Field.set unboxes false and 0 into boolean and
        // int.
        setStatic("com.dradatro.runjy.RunJYApplication", "isFromQuickLogin", false);
        setStatic("com.dradatro.runjy.RunJYApplication", "mainSelectedIndex", 0);
        setStatic("com.dradatro.runjy.RunJYApplication", "hasNewVersion", false);
        setStatic("com.dradatro.runjy.util.LoginActivityAdminUtils", "instance", null);
        // With defaultInstance null, EventBus.getDefault builds a new bus, so subscribers
        // registered by the previous test's activities no longer receive events.
        setStatic("de.greenrobot.event.EventBus", "defaultInstance", null);
    }

    /**
     * What the next start of the process finds: the app's statics are gone (as after each test), the
     * saved preferences stay, and RunJYApplication.onCreate runs again.
     */
    protected void nextStart() throws Exception {
        // The same application object gets onCreate again, now over empty statics but with the
        // saved preferences.
        resetStatics();
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        // getDeclaredField finds only fields declared in that exact class, not inherited ones, and
        // the field must be static since null is passed as the target.
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms from now. The condition is checked before the timeout, so a
        // condition met on the last round still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The sleep gives background threads time to post their answers to the main looper.
            Thread.sleep(10);
        }
    }

    /** Lets pending requests answer: runs the main looper for a while. */
    protected static void settle() throws Exception {
        // About 300 ms of sleeps with idles between them. The final idle runs anything posted
        // during the last sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible in order, as the system
        // would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity that the given one started last, launched as the system would. */
    protected static Activity follow(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call returns the one started
        // before it, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName());
            // The class comes from the intent's explicit component; a ClassNotFoundException is
            // turned into an AssertionError so the test fails.
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Unlike a window-visibility check, this looks only at the view's own flag. INVISIBLE and
        // GONE both drop the whole subtree, while texts clipped or scrolled out of sight are still
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The launcher once the guide has been seen: the main screen as the app reaches it, resumed. */
    protected static ActivityController<MainActivity> launchMainController() throws Exception {
        // The preference is set before the splash starts.
        SettingPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setShowWelcomePage(false);
        Intent next = shadowOf(start(SplashActivity.class)).getNextStartedActivity();
        // The started intent is launched as MainActivity whatever component it names.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        return main;
    }

    protected static MainActivity launchMain() throws Exception {
        return launchMainController().get();
    }

    /** The fragment of that class the screen holds. */
    protected static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        // The first fragment of the type wins; null entries fail isInstance and are skipped.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Signs in the demo user (id 1). */
    protected static void signIn() throws Exception {
        signIn("13800138000", "123456");
    }

    /** Signs in as the app signs in again: the stored name and password, then RefreshUserInfo. */
    protected static void signIn(String userName, String pwd) throws Exception {
        UserPreHelper prefs = UserPreHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserName(userName);
        prefs.setUserPwd(pwd);
        // The helper sets only the stored credentials and the event; it returns once
        // RunJYApplication.getUserInfo() is non-null, or fails after 10 s.
        EventBus.getDefault().post(new RefreshUserInfo());
        waitFor("signed in", () -> RunJYApplication.getUserInfo() != null);
    }

    /** The login screen filled, the agreement ticked, the button tapped, and its answer awaited. */
    protected static void logIn(Activity login, String phone, String pwd) throws Exception {
        fill(login, R.id.login_username, phone);
        fill(login, R.id.login_password, pwd);
        // The agreement is clicked only when unticked, through its layout rather than the checkbox
        // itself.
        if (!((CheckBox) login.findViewById(R.id.register_phone_protoclo_ckb)).isChecked()) {
            click(login, R.id.layout_checkBox);
        }
        // The latest dialog is kept before the tap, so the wait can tell a dialog opened by the
        // answer from one already there.
        final Dialog before = ShadowDialog.getLatestDialog();
        click(login, R.id.login_button);
        waitFor("the login answer",
                () -> RunJYApplication.getUserInfo() != null || ShadowDialog.getLatestDialog() != before);
    }

    /** A tap as a user makes it: only on an enabled view; then the main looper runs. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick would call the listener even on a disabled view, so the assertion is what
        // keeps this to taps a user could make.
        assertTrue(view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity the given one started last (it must have started one). */
    protected static Intent nextStarted(Activity from) {
        // Consumes the intent, like follow().
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return next;
    }

    protected static void assertStarted(Activity from, Class<? extends Activity> type) {
        // Compares class names because the component carries only the name string.
        assertEquals(type.getName(), nextStarted(from).getComponent().getClassName());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(final String text) throws Exception {
        // text must be non-null; the latest toast text may be null when no toast was shown, which
        // equals never matches.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of the dialog showing now, or "" when none shows. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The texts are joined in List.toString form, e.g. ["Ok", "Cancel"] gives "[Ok, Cancel]",
        // and callers match substrings of it.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView()).toString();
    }

    /** Waits for a showing dialog with the text. */
    protected static void dialogShows(final String text) throws Exception {
        waitFor("a dialog " + text, () -> dialogText().contains(text));
    }

    /** The showing dialog's Ok button. */
    protected static void ok() {
        // The latest dialog must exist and hold a btn_ok view, otherwise this throws a
        // NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of the list's data, without its headers and footers. */
    protected static int rows(ListView list) {
        // With headers or footers the adapter counts them too, e.g. 12 entries with one header and
        // one footer give 10 rows.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The index-th row, as the list shows it once laid out. */
    protected static View row(ListView list, int index) {
        layOut(list);
        // For a child index, e.g. one header, index 3 and first visible position 0, this gives
        // child 4. A row beyond the 4000 px laid out yields null.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    /** Lays the view out on a 480 px wide, 4000 px high screen, so that a list makes its rows. */
    protected static void layOut(View v) {
        // EXACTLY forces the size regardless of the view's own layout parameters, so a list fills
        // 4000 px with as many rows as fit.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    protected static Intent with(Class<?> type, String key, int value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    /** A form POST to the stand-in, as another screen or device sends it; answers the body. */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST. The form goes as given, with no content
        // type set by this code.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole stream one token; an empty body would make next()
            // throw. getInputStream throws for error statuses, so those fail the test.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A signed webservice request, as the app sends one; answers the parsed body. */
    protected static JsonObject ws(String path, String json) throws Exception {
        // The json is URL-encoded into the form, and the signature is computed over the raw json
        // text.
        String body = post("/webservice/" + path,
                "json=" + URLEncoder.encode(json, "UTF-8") + "&sign=" + Config.request_signStr(json));
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** An order of the demo user placed elsewhere (as the order screen places it); answers its id. */
    protected static int order(int couponId, int units) throws Exception {
        // The JSON is built by concatenation: buynums goes as a number, and the ids and mobile as
        // strings. The answer must hold recdata.id as an integer string.
        JsonObject r = ws("addOrder", "{\"member_id\":\"1\",\"coupon_id\":\"" + couponId + "\",\"buynums\":"
                + units + ",\"mobile\":\"13800138000\"}");
        return Integer.parseInt(r.getAsJsonObject("recdata").get("id").getAsString());
    }
}

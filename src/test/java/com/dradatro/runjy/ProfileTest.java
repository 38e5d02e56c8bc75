/*
 * Tests the profile screen reached from the main screen's user_info_center header. It checks the
 * values shown and each edit made through a child screen, dialog or popup, as well as the avatar
 * crop and upload and the nickname rules. It also covers the city list with its letter index and
 * location row, and the birthday wheels. Results from child screens are handed back by hand
 * through back, and what was saved is checked by logging in again through stored. Wheels, lists
 * and the index are driven with real touch events and main-looper idling, and widget fields
 * without an accessor are read by reflection.
 */
package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.user.UserAddressEditActivity;
import com.dradatro.runjy.activity.user.UserEditInfoActivity;
import com.dradatro.runjy.activity.user.UserNicknameEditActivity;
import com.dradatro.runjy.model.contact.City;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.CalendarPopupWindow;
import com.dradatro.runjy.view.UserCenterItem;
import com.dradatro.runjy.view.widget.wheelview.WheelAdapter;
import com.dradatro.runjy.view.widget.wheelview.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** J13: my profile, from the main drawer's header, and each edit saved and shown back. */
public class ProfileTest extends AppTestCase {

    /**
     * Set by openProfile and kept, so a test can reopen the profile from the same main screen
     * after finishing it.
     */
    private MainActivity main;

    /**
     * Uses the seeded account.
     */
    private UserEditInfoActivity openProfile() throws Exception {
        return openProfile("13800138000", "123456");
    }

    /** Signed in, the drawer's header opens the profile. */
    private UserEditInfoActivity openProfile(String userName, String pwd) throws Exception {
        signIn(userName, pwd);
        main = launchMain();
        main.findViewById(R.id.user_info_center).performClick();
        final UserEditInfoActivity edit = (UserEditInfoActivity) follow(main);
        // Waiting until the points text ends in 积分 (points) shows the profile has loaded before
        // callers assert on it.
        waitFor("points", () -> right(edit, R.id.uci_user_points).endsWith("积分"));
        return edit;
    }

    /**
     * Returns the item's right-hand text, or an empty string when that view is not visible, so a
     * hidden value never matches stale text.
     */
    private static String right(Activity a, int id) {
        TextView t = ((UserCenterItem) a.findViewById(id)).getRightTextView();
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /** Hands the finished screen's result back to the one that started it, as the system does. */
    private static void back(Activity from, Activity started) {
        // Robolectric does not pass results back on its own; the started screen must already be
        // finishing, so its result code and intent are final.
        assertTrue(started.isFinishing());
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    /** The seeded user as the stand-in now holds it. */
    private static JsonObject stored() throws Exception {
        // Logs in again with the seeded account through post and returns the "result" object, so
        // the assertions see what the server saved and not only what the screen shows.
        return JsonParser.parseString(post("/login", "userName=13800138000&pwd=123456&proIden=x"))
                .getAsJsonObject().getAsJsonObject("result");
    }

    /** A tap on a wheel, rows below (positive) or above its middle, and the turn played out. */
    private static void tapRows(WheelView wheel, int rows) {
        // Five rows are assumed to fill the wheel. Example: a 500-pixel wheel has 100-pixel rows,
        // so rows = 2 touches at 250 + 200 = 450, two rows below the middle.
        float rowHeight = wheel.getHeight() / 5f;
        float y = wheel.getHeight() / 2f + rows * rowHeight;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move between, make a tap and not
        // a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // One second of looper time lets the wheel's turn run to its end before the next wheel is
        // touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void clickRow(ListView list, int position) {
        // setSelection brings the row into view and idle lays it out. ListView has children only
        // for visible rows, so the child index is the position less the first visible one.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /**
     * More than two rows means the bundled cities have arrived after the location and hot-city
     * rows; the extra idle lays the list out so its children exist.
     */
    private static UserAddressEditActivity openCities(UserEditInfoActivity edit) throws Exception {
        edit.findViewById(R.id.uci_user_address).performClick();
        final UserAddressEditActivity cities = (UserAddressEditActivity) follow(edit);
        final ListView list = (ListView) cities.findViewById(R.id.lv_user_address);
        waitFor("cities", () -> list.getAdapter().getCount() > 2);
        shadowOf(Looper.getMainLooper()).idle();
        return cities;
    }

    @Test
    public void showsTheProfileAndSavesEachEdit() throws Exception {
        final UserEditInfoActivity edit = openProfile();
        // The seeded user's values as the profile shows them.
        assertEquals("13800138000", right(edit, R.id.uci_user_account_num));
        assertEquals("跑跑", right(edit, R.id.uci_user_nickname));
        assertEquals("男", right(edit, R.id.uci_user_sex));
        assertEquals("济源", right(edit, R.id.uci_user_address));
        assertEquals("1990-01-01", right(edit, R.id.uci_user_birthday));
        assertEquals("10积分", right(edit, R.id.uci_user_points));

        edit.findViewById(R.id.uci_user_nickname).performClick();
        UserNicknameEditActivity nick = (UserNicknameEditActivity) follow(edit);
        ((TextView) nick.findViewById(R.id.etw_user_nickname)).setText("小跑");
        ((BaseTopBar) nick.findViewById(R.id.btb_top)).getTopRight().performClick();
        back(edit, nick);
        waitFor("the nickname", () -> "小跑".equals(right(edit, R.id.uci_user_nickname)));

        edit.findViewById(R.id.uci_user_sex).performClick();
        // The sex dialog reuses the image_from_gallery id for its second choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_from_gallery).performClick(); // 女
        waitFor("the sex", () -> "女".equals(right(edit, R.id.uci_user_sex)));

        UserAddressEditActivity cities = openCities(edit);
        ListView list = (ListView) cities.findViewById(R.id.lv_user_address);
        int zhengzhou = -1;
        // Rows 0 and 1 are the location and hot-city rows, so the search for a City starts at 2.
        for (int i = 2; i < list.getAdapter().getCount(); i++) {
            if ("郑州".equals(((City) list.getAdapter().getItem(i)).getCityName())) zhengzhou = i;
        }
        clickRow(list, zhengzhou);
        back(edit, cities);
        waitFor("the city", () -> "郑州".equals(right(edit, R.id.uci_user_address)));

        // 1990-01-01 turned to 1992, then February, then back one day: the last day of February 1992.
        edit.findViewById(R.id.uci_user_birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Two rows down on the year and one on the month; the day wheel must then wrap from 1 back
        // to its last day, 29 because 1992 divides by 4.
        tapRows((WheelView) popup.findViewById(R.id.year), 2);
        tapRows((WheelView) popup.findViewById(R.id.month), 1);
        tapRows((WheelView) popup.findViewById(R.id.day), -1);
        popup.findViewById(R.id.tv_Submit).performClick();
        waitFor("the birthday", () -> "1992-02-29".equals(right(edit, R.id.uci_user_birthday)));

        // The server's copy confirms that each edit was saved; the choice 女 is stored as "0".
        JsonObject user = stored();
        assertEquals("小跑", user.get("nickname").getAsString());
        assertEquals("0", user.get("sex").getAsString());
        assertEquals("郑州", user.get("presentAddress").getAsString());
        assertEquals("1992-02-29", user.get("birthday").getAsString());
    }

    @Test
    public void aPickedAvatarIsCroppedUploadedAndFetchedBackByLoggingInAgain() throws Exception {
        final UserEditInfoActivity edit = openProfile();
        edit.findViewById(R.id.user_avatar_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_from_gallery).performClick(); // 从相册选
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The avatar item's dialog offers the gallery, which starts an ACTION_PICK for a result.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A 900×600 PNG is served for a media URI through the shadow content resolver, so the app
        // reads it as the picked image.
        Bitmap photo = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        // Delivering the pick result is what starts the crop, the upload and the new login awaited
        // below.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        final int id = RunJYApplication.getUserInfo().id;
        waitFor("logged in again", () -> RunJYApplication.getUserInfo().src.endsWith("/avatar/" + id + "?v=1"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.civ_user_avatar)).getDrawable()).getBitmap();
        // The 900×600 image is cropped to a square and sized to 200×200, both on screen and as
        // stored on the server.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        try (InputStream in = new URL(RunJYApplication.getUserInfo().src).openStream()) {
            assertEquals(200, ImageIO.read(in).getWidth()); // the square, cropped and sized, as uploaded
        }
        // Sex, birthday, city and now the avatar: the profile rule's points are earned.
        edit.finish();
        // The profile is reopened from main so the points are read again: 10 before, plus 20 for
        // the completed profile, gives 30.
        main.findViewById(R.id.user_info_center).performClick();
        final UserEditInfoActivity again = (UserEditInfoActivity) follow(main);
        waitFor("points", () -> right(again, R.id.uci_user_points).equals("30积分"));
    }

    @Test
    public void anEmptyNicknameIsRefusedAndTheCounterCountsDown() throws Exception {
        UserEditInfoActivity edit = openProfile();
        edit.findViewById(R.id.uci_user_nickname).performClick();
        UserNicknameEditActivity nick = (UserNicknameEditActivity) follow(edit);
        TextView field = (TextView) nick.findViewById(R.id.etw_user_nickname);
        TextView left = (TextView) nick.findViewById(R.id.tv_length);

        // 17 characters are typed but the field keeps 15, and the counter shows 15 − 15 = 0 left.
        field.setText("一二三四五六七八九十一二三四五六七");
        assertEquals(15, field.getText().length());
        assertEquals("还可以输入0个字", left.getText().toString());
        // Two spaces leave the counter at 15, so blanks do not count.
        field.setText("  ");
        assertEquals("还可以输入15个字", left.getText().toString());
        ((BaseTopBar) nick.findViewById(R.id.btb_top)).getTopRight().performClick();
        assertFalse(nick.isFinishing());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertTrue(texts(refused.getWindow().getDecorView()).contains("昵称不能为空"));

        refused.dismiss();
        click(nick, R.id.btn_ok); // the bottom OK button refuses it too
        assertFalse(nick.isFinishing());
        assertTrue(dialogText().contains("昵称不能为空"));
    }

    @Test
    public void citiesAreSortedWithAnIndexHotCitiesAndAFailedLocation() throws Exception {
        UserEditInfoActivity edit = openProfile();
        UserAddressEditActivity cities = openCities(edit);
        ListView list = (ListView) cities.findViewById(R.id.lv_user_address);
        // No fix from the device: row 0 says so, and tapping it picks nothing.
        assertEquals("定位失败", ((TextView) list.getChildAt(0).findViewById(R.id.tv_location_city_error)).getText().toString());
        assertEquals(26, list.getAdapter().getCount()); // 定位, 热门 and the 24 bundled cities
        List<String> pinyin = new ArrayList<String>();
        // The pinyin of every City row from 2 on must already be in ascending order.
        for (int i = 2; i < list.getAdapter().getCount(); i++) {
            pinyin.add(((City) list.getAdapter().getItem(i)).getCityPinYin());
        }
        List<String> sorted = new ArrayList<String>(pinyin);
        Collections.sort(sorted);
        assertEquals(sorted, pinyin);

        View index = cities.findViewById(R.id.fastIndex);
        // The index is taken as 28 equal slots, and 20.5/28 of its height is the middle of slot 20
        // counting from 0. Example: on a 560-pixel index each slot is 20 pixels and y is 410,
        // inside 400–420.
        float y = index.getHeight() * 20.5f / 28; // "S", the 21st label
        long t = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        TextView big = (TextView) cities.findViewById(R.id.bigLetter);
        assertEquals("S", big.getText().toString());
        // The touch scrolls the list so the first S city is the top row; the city before it has an
        // earlier letter.
        int first = list.getFirstVisiblePosition();
        City city = (City) list.getAdapter().getItem(first);
        assertEquals("S", city.getFirstLetter());
        assertTrue(((City) list.getAdapter().getItem(first - 1)).getFirstLetter().compareTo("S") < 0);
        View row = list.getChildAt(0);
        // The first row of a letter shows that letter; the next row with the same letter hides it,
        // and the pinned header also reads S.
        assertEquals("S", ((TextView) row.findViewById(R.id.tv_firstLetter)).getText().toString());
        assertEquals("S", ((TextView) pinnedHeader(list).findViewById(R.id.header_text)).getText().toString());
        assertEquals("S", ((City) list.getAdapter().getItem(first + 1)).getFirstLetter()); // 上海, 深圳, …
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_firstLetter).getVisibility());
        // Within three seconds of looper time the big letter hides again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, big.getVisibility());

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a fix, tapping the error row picks nothing and the screen stays open.
        list.getChildAt(0).findViewById(R.id.tv_location_city_error).performClick();
        assertFalse(cities.isFinishing());
        GridView grid = (GridView) list.getChildAt(1).findViewById(R.id.gv_user_address);
        assertEquals("深圳", ((TextView) grid.getChildAt(3)).getText().toString());
        // Position 3 of the hot-city grid picks its city, finishing the screen with it under the
        // "city" extra.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertTrue(cities.isFinishing());
        assertEquals("深圳", shadowOf(cities).getResultIntent().getStringExtra("city"));
    }

    private static View pinnedHeader(ListView list) throws Exception {
        // getDeclaredField looks only at the list's own runtime class, so the header field must be
        // declared there and not in a superclass; setAccessible opens it for reading.
        Field f = list.getClass().getDeclaredField("mHeaderView");
        f.setAccessible(true);
        return (View) f.get(list);
    }

    /** The device's geocoder, answering with one city for any place. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("洛阳");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void theLocatedCityIsOfferedFirst() throws Exception {
        // The location fix needs the fine-location permission and an enabled GPS provider; the fix
        // is stamped with the current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.62);
        fix.setLongitude(112.45);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);

        UserAddressEditActivity cities = openCities(openProfile());
        ListView list = (ListView) cities.findViewById(R.id.lv_user_address);
        // Row 0 now shows the located city and not the error text.
        TextView located = (TextView) list.getChildAt(0).findViewById(R.id.tv_location_city);
        assertEquals("洛阳", located.getText().toString());
        located.performClick();
        assertTrue(cities.isFinishing());
        assertEquals("洛阳", shadowOf(cities).getResultIntent().getStringExtra("city"));
    }

    /** A new member has no birthday: the wheels open at this month, the day wheel with this month's days. */
    @Test
    public void withoutABirthdayTheWheelsOpenAtThisMonth() throws Exception {
        String phone = "13900139000";
        // A new member is registered in three calls: request a code, confirm it with the code the
        // server last issued for that phone, then create the user.
        post("/registerCode", "phone=" + phone + "&userName=" + phone);
        post("/validateCode", "phone=" + phone + "&vcode=" + server.lastCode(phone));
        post("/registeredUser", "userName=" + phone + "&pwd=654321&proIden=x");
        UserEditInfoActivity edit = openProfile(phone, "654321");
        // Without a birthday the item reads 请设置 ("please set").
        assertEquals("请设置", right(edit, R.id.uci_user_birthday));

        edit.findViewById(R.id.uci_user_birthday).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Calendar today = Calendar.getInstance();
        // The month wheel's item is the zero-based month, matching Calendar.MONTH, and the day
        // count is this month's length, for example 30 in April.
        assertEquals(today.get(Calendar.MONTH), ((WheelView) popup.findViewById(R.id.month)).getCurrentItem());
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), dayCount(popup));
    }

    /** A birthday opens the wheels at its own day, the day wheel with its own month's days, whatever this month is. */
    @Test
    public void aBirthdayOpensTheDayWheelWithItsMonthsDays() throws Exception {
        // Gives user 1 a birthday on the last day of January.
        post("/update", "id=1&birthday=1990-01-31");
        UserEditInfoActivity edit = openProfile();
        edit.findViewById(R.id.uci_user_birthday).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // "0 30 31": January as month item 0, day 31 as item 30, and 31 days offered.
        assertEquals("0 30 31", wheels(popup));

        // Built directly so a second date can be set without reopening it from the profile.
        CalendarPopupWindow february = new CalendarPopupWindow(edit); // as the birthday item opens it
        february.setBirthday("1990-02-28");
        // February 1990 is not in a leap year: month item 1, day 28 as item 27, and 28 days.
        assertEquals("1 27 28", wheels(february.getContentView()));
    }

    /** The month and day wheels' items and the day wheel's count. */
    private static String wheels(View popup) throws Exception {
        // Joins the month item, the day item and the day count with spaces, so one assertion
        // checks all three.
        return ((WheelView) popup.findViewById(R.id.month)).getCurrentItem() + " "
                + ((WheelView) popup.findViewById(R.id.day)).getCurrentItem() + " " + dayCount(popup);
    }

    /** How many days the day wheel offers. */
    private static int dayCount(View popup) throws Exception {
        // The day wheel's adapter is read through reflection on WheelView's "adapter" field; its
        // item count is the number of days offered.
        Field f = WheelView.class.getDeclaredField("adapter");
        f.setAccessible(true);
        return ((WheelAdapter) f.get(popup.findViewById(R.id.day))).getItemsCount();
    }
}

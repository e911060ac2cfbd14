/*
 * Robolectric tests for the Me drawer and the screens it leads to, each starting from MainActivity
 * or from a screen the harness launches directly. They check the texts shown, the intents started,
 * the dialogs, and the profile AppManager holds once the server has answered. device() mounts
 * external storage at one fixed folder, the parent of Constants.APP_DIR, and registers
 * DeviceImages as the MediaStore provider, so the album screen finds exactly the pictures written
 * by pictures(). Results between screens are passed by hand with receiveResult, because
 * Robolectric does not deliver activity results itself. Version tests put a release on
 * StandInServer and look for VersionCheckDialog; an EventBus subscriber counts the server's
 * answers where no dialog should appear.
 */
package com.LANTEZO.Silushudiantong;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.test.platform.app.InstrumentationRegistry;

import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.model.VersionListBean;
import com.LANTEZO.Silushudiantong.ui.MainActivity;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.ui.me.AboutAppActivity;
import com.LANTEZO.Silushudiantong.ui.me.AboutPingTaiActivity;
import com.LANTEZO.Silushudiantong.ui.me.AccountSettingActivity;
import com.LANTEZO.Silushudiantong.ui.me.FanyiYuyanSettingActivity;
import com.LANTEZO.Silushudiantong.ui.me.FavListActivity;
import com.LANTEZO.Silushudiantong.ui.me.MeDialog;
import com.LANTEZO.Silushudiantong.ui.me.MessageListActivity;
import com.LANTEZO.Silushudiantong.ui.me.QuestionListActivity;
import com.LANTEZO.Silushudiantong.ui.me.SetUsernameActivity;
import com.LANTEZO.Silushudiantong.ui.me.SettingActivity;
import com.LANTEZO.Silushudiantong.ui.me.VersionListActivity;
import com.LANTEZO.Silushudiantong.view.ShareDialog;
import com.LANTEZO.Silushudiantong.view.VersionCheckDialog;
import com.LANTEZO.Silushudiantong.view.VersionDialog;
import com.LANTEZO.Silushudiantong.view.YuyanSettingRemindDialog;
import com.LANTEZO.Silushudiantong.view.imagelibray.CropImageActivity;
import com.LANTEZO.Silushudiantong.view.imagelibray.NewAlbumActivity;
import com.LANTEZO.Silushudiantong.view.imagelibray.bean.ImageFloder;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import sdtserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me drawer, account and avatar, settings, translation languages, version check and about pages (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * The harness gives each test its login, its launches, the screen started next, waiting and
     * the server.
     */
    @Rule
    public AppHarness app = new AppHarness();

    private static final String PHONE = "13800000014";

    /** The device's picture library as MediaStore answers it: the files added by pictures(). */
    public static class DeviceImages extends ContentProvider {
        /**
         * Static, so it outlives a test; device() clears it, and the cursor lists the paths in the
         * order they were added.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query the same way, whatever the URI, projection or selection: one
            // DATA column and one row per registered path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        // nothing else is asked of it
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a device's storage stays where the app found it first (Robolectric moves it with every test)
        File storage = new File(Constants.APP_DIR).getParentFile();
        // The folder is created before Robolectric is pointed at it, so pictures() can write into
        // it.
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        DeviceImages.paths.clear();
        // Registered under MediaStore.AUTHORITY, so the app's queries on media URIs reach
        // DeviceImages in this test.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
    }

    /** n pictures of 80x40 in the folder dir of the device's storage, known to MediaStore. */
    private static File pictures(String dir, int n) throws IOException {
        // pictures("DCIM/Camera", 2) writes Camera/0.png and 1.png under the storage root and
        // registers both paths.
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        for (int i = 0; i < n; i++) {
            File file = new File(folder, i + ".png");
            write(new FileOutputStream(file));
            DeviceImages.paths.add(file.getPath());
        }
        return folder;
    }

    private static void write(OutputStream out) throws IOException {
        // An 80x40 red bitmap stored as PNG; the stream is closed afterwards, including the
        // content resolver stream of the camera test.
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (out) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private MainActivity signedInMain() {
        // Logging in before launch makes MainActivity start signed in.
        app.login(PHONE);
        return app.launch(MainActivity.class);
    }

    private Dialog drawer(MainActivity main) {
        // Checks at once that the tap opened a showing MeDialog, so a missing drawer fails here
        // rather than at a later lookup.
        AppHarness.click(main, R.id.imgBtnMe);
        app.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MeDialog && dialog.isShowing());
        return dialog;
    }

    /** Taps a row of the drawer and opens the screen it starts. */
    private <T extends Activity> T fromDrawer(MainActivity main, int row, Class<T> screen) {
        drawer(main).findViewById(row).performClick();
        app.idle();
        return app.next(main, screen);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static int background(Activity screen) {
        // The first child of the content view is the layout root; its background must be a
        // ColorDrawable or the cast fails.
        View page = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((ColorDrawable) page.getBackground()).getColor();
    }

    private static int colour(int id) {
        // Turns a colour resource id into the ARGB value that views report.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /** The next started intent (of any app) that matches. */
    private static Intent started(Activity from, Predicate<Intent> which) {
        // Drains started intents until one matches, throwing away the others, and returns null if
        // the queue runs out.
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !which.test(intent));
        return intent;
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // The first shown dialog of that type that is still showing, or null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void meDrawerShowsTheStoredUserAndOpensItsScreens() {
        app.login(PHONE);
        // VIP is set on the server before launch, so MainActivity's fresh user info carries is_vip
        // "1".
        StandInServer.setVip(PHONE, 1);
        MainActivity main = app.launch(MainActivity.class);
        app.waitFor("the fresh user info", () -> "1".equals(AppManager.getInstance().getUserInfo().is_vip));
        Dialog drawer = drawer(main);
        assertEquals(PHONE, text(drawer.findViewById(R.id.tvUserName)));
        // end_vip is in seconds, hence the factor of 1000 for Date, and the drawer shows vip_end
        // followed by that date as yyyy/MM/dd.
        String end = new SimpleDateFormat("yyyy/MM/dd").format(new Date(AppManager.getInstance().getUserInfo().end_vip * 1000));
        assertEquals(main.getString(R.string.vip_end) + end, text(drawer.findViewById(R.id.tvVip)));

        int[] rows = {R.id.tvUserName, R.id.btnShoucang, R.id.btnXiaoxi, R.id.btnShezhi, R.id.btnWenda, R.id.btnGuanyu};
        Class<?>[] screens = {AccountSettingActivity.class, FavListActivity.class, MessageListActivity.class,
                SettingActivity.class, QuestionListActivity.class, AboutPingTaiActivity.class};
        // rows and screens pair up by index, and the drawer is reopened for each row before its
        // tap.
        for (int i = 0; i < rows.length; i++) {
            drawer(main).findViewById(rows[i]).performClick();
            app.idle();
            Intent started = AppHarness.startedScreen(main);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountUploadsAPictureFromThePickerCroppedAsTheHead() throws Exception {
        // Two pictures in Camera and one in Screenshots, so Camera is the folder with the most.
        pictures("DCIM/Camera", 2);
        File shots = pictures("Pictures/Screenshots", 1);
        MainActivity main = signedInMain();
        AccountSettingActivity account = fromDrawer(main, R.id.imgHead, AccountSettingActivity.class);
        // A new account shows the phone number as its name, not paid, and bound.
        assertEquals(account.getString(R.string.yonghuming) + PHONE, text(account, R.id.tvName));
        assertEquals(account.getString(R.string.weifufeiyonghu), text(account, R.id.tvRow11));
        assertEquals(account.getString(R.string.yibangding), text(account, R.id.tvRow33));

        AppHarness.click(account, R.id.imgHead);
        // The head tap starts the picker, which the test launches itself from that intent.
        Intent pick = AppHarness.startedScreen(account);
        NewAlbumActivity album = app.launch(pick);
        GridView grid = album.findViewById(R.id.myGrid);
        // The grid gets its adapter once the picture scan has finished.
        app.waitFor("the device's pictures", () -> grid.getAdapter() != null);
        // it opens on the folder with the most pictures; the folder popup switches to another one
        assertEquals("Camera", text(album, R.id.txtTitle));
        assertEquals(2, grid.getAdapter().getCount());
        AppHarness.click(album, R.id.txtTitle);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView folders = popup.getContentView().findViewById(R.id.id_list_dir);
        assertEquals(2, folders.getAdapter().getCount());
        // The folder order is not fixed, so the index whose dir is Screenshots is chosen.
        int other = ((ImageFloder) folders.getAdapter().getItem(0)).getDir().equals(shots.getPath()) ? 0 : 1;
        folders.performItemClick(null, other, 0);
        assertFalse(popup.isShowing());
        assertEquals("Screenshots", text(album, R.id.txtTitle));
        assertEquals(1, grid.getAdapter().getCount());

        // The first grid item's view is built through the adapter and its image tapped to select
        // it; submit starts the crop with the picture's path.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
        AppHarness.click(album, R.id.txtSubmit);
        Intent toCrop = AppHarness.startedScreen(album);
        assertEquals(new File(shots, "0.png").getPath(), toCrop.getStringExtra("path"));
        CropImageActivity crop = app.launch(toCrop);
        AppHarness.click(crop, R.id.btnOk);
        // The crop's result goes back to the album, which then finishes; the album's result then
        // goes back to the account screen.
        shadowOf(album).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(album.isFinishing());
        shadowOf(account).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // The upload is done when the head URL points under SERVER + "upload/".
        app.waitFor("the new head", () -> AppManager.getInstance().getUserInfo().head.startsWith(Constants.SERVER + "upload/"));
        Bitmap head;
        // The uploaded head is fetched and decoded: an 80x40 picture comes back as 40x40.
        try (InputStream in = new URL(AppManager.getInstance().getUserInfo().head).openStream()) {
            head = BitmapFactory.decodeStream(in);
        }
        assertEquals(40, head.getWidth());
        assertEquals(40, head.getHeight());
    }

    @Test
    public void cameraPhotoGoesToTheCropEvenWhenTheCameraAnswersWithAnEmptyIntent() throws IOException {
        app.login(PHONE);
        AccountSettingActivity account = app.launch(AccountSettingActivity.class);
        AppHarness.click(account, R.id.imgHead);
        NewAlbumActivity album = app.next(account, NewAlbumActivity.class);
        AppHarness.click(album, R.id.lineTakePhoto);
        ShadowActivity.IntentForResult camera;
        // Started intents are skipped until the camera capture; its EXTRA_OUTPUT URI is where the
        // photo is written.
        do {
            camera = shadowOf(album).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(album.getContentResolver().openOutputStream(output));
        // The camera answers with RESULT_OK and an empty intent, and the album must still start
        // the crop with a non-empty file.
        shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        String path = AppHarness.startedScreen(album).getStringExtra("path");
        assertTrue(path, path != null && new File(path).length() > 0);
    }

    @Test
    public void albumFolderTitleWaitsForTheScanAndAFolderGoneSinceOpensEmpty() throws IOException {
        // With storage removed the album shows its toast, and tapping the title with no folder
        // list must not close the screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);   // no scan, so no folder list yet
        NewAlbumActivity album = app.launch(NewAlbumActivity.class);
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
        AppHarness.click(album, R.id.txtTitle);
        assertFalse(album.isFinishing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pictures("DCIM/Camera", 2);
        // the media store still lists a picture of a folder that is gone: the popup shows it with 0
        DeviceImages.paths.add(new File(Environment.getExternalStorageDirectory(), "Gone/0.png").getPath());
        album = app.launch(NewAlbumActivity.class);
        GridView grid = album.findViewById(R.id.myGrid);
        app.waitFor("the device's pictures", () -> grid.getAdapter() != null);
        AppHarness.click(album, R.id.txtTitle);
        ListView folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.id_list_dir);
        // Whichever of the first two folders has a count of 0 is picked, since the order is not
        // fixed.
        folders.performItemClick(null, ((ImageFloder) folders.getAdapter().getItem(0)).getCount() == 0 ? 0 : 1, 0);
        assertEquals("Gone", text(album, R.id.txtTitle));
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void usernameIsSavedAndAnEmptyOneRefused() {
        MainActivity main = signedInMain();
        AccountSettingActivity account = fromDrawer(main, R.id.tvUserName, AccountSettingActivity.class);
        AppHarness.click(account, R.id.llUserInfo0);
        SetUsernameActivity set = app.next(account, SetUsernameActivity.class);
        EditText name = set.findViewById(R.id.editName);
        assertEquals(PHONE, name.getText().toString());
        // A name of only blanks is refused with a toast and the screen stays open.
        name.setText("  ");
        AppHarness.click(set, R.id.btnOk);
        assertEquals(set.getString(R.string.qingshuruyonghuming), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());

        name.setText("Lan");
        AppHarness.click(set, R.id.btnOk);
        // A valid name finishes the screen once the server has saved it.
        app.waitFor("the saved name", set::isFinishing);
        // back on the account screen, which refreshes itself from the server
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(account);
        String shown = account.getString(R.string.yonghuming) + "Lan";
        app.waitFor("the new name", () -> text(account, R.id.tvName).equals(shown));
        assertEquals("Lan", text(drawer(main).findViewById(R.id.tvUserName)));
    }

    @Test
    public void interfaceLanguageSwitchesToEnglish() {
        MainActivity main = signedInMain();
        SettingActivity setting = fromDrawer(main, R.id.btnShezhi, SettingActivity.class);
        // The tip starts in Chinese; tapping the setting shows the reminder and switches the user
        // info to "en".
        assertEquals(setting.getString(R.string.wode_zhongwen), text(setting, R.id.tvYuyanTip));
        AppHarness.click(setting, R.id.btnYuyanSetting);
        app.waitFor("the reminder", () -> shown(YuyanSettingRemindDialog.class) != null);
        app.waitFor("the user info in English", () -> "en".equals(AppManager.getInstance().getLanguage()));

        // the screens opened from now on are in English, as the reminder says in English
        SettingActivity again = app.launch(SettingActivity.class);
        assertEquals("en", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(again.getString(R.string.dlg_yuyan_remind), text(shown(YuyanSettingRemindDialog.class).findViewById(R.id.tvContent)));
        assertNotEquals(text(setting, R.id.tvXitongyuyanshezhi), text(again, R.id.tvXitongyuyanshezhi));
        assertEquals(again.getString(R.string.wode_ying), text(again, R.id.tvYuyanTip));
    }

    @Test
    public void skinSwitchRepaintsEveryOpenScreen() {
        MainActivity main = signedInMain();
        SettingActivity setting = fromDrawer(main, R.id.btnShezhi, SettingActivity.class);
        // The skin is stored under "pifu" ("lan" by default, "jin" after the tap), and both open
        // screens repaint with skin 2.
        assertEquals(colour(R.color.bg_skin_1), background(main));
        AppHarness.click(setting, R.id.btnChangePifu);
        app.idle();
        assertEquals("jin", TXShareFileUtil.getInstance().getString("pifu", "lan"));
        assertEquals(colour(R.color.bg_skin_2), background(main));
        assertEquals(colour(R.color.bg_skin_2), background(setting));
        assertEquals(setting.getString(R.string.wode_anjin), ShadowToast.getTextOfLatestToast());
        TextView tip = setting.findViewById(R.id.tvPifuTip);
        assertEquals(setting.getString(R.string.wode_anjin), tip.getText().toString());
        assertEquals(colour(R.color.color_F1A33C), tip.getCurrentTextColor());

        // A second tap returns to skin 1 and the tip's colour resets.
        AppHarness.click(setting, R.id.btnChangePifu);
        app.idle();
        assertEquals(colour(R.color.bg_skin_1), background(main));
        assertEquals(colour(R.color.colorPrimaryLight), tip.getCurrentTextColor());
    }

    @Test
    public void signOutClearsTheLoginAndSettingsThenAskForIt() {
        MainActivity main = signedInMain();
        SettingActivity setting = fromDrawer(main, R.id.btnShezhi, SettingActivity.class);
        // Exit finishes settings and clears the login, so the Me button then starts LoginActivity.
        AppHarness.click(setting, R.id.btnExit);
        assertTrue(setting.isFinishing());
        assertFalse(AppManager.getInstance().isLogin());
        AppHarness.click(main, R.id.imgBtnMe);
        assertEquals(LoginActivity.class.getName(), AppHarness.startedScreen(main).getComponent().getClassName());

        // Signed out, settings hide exit and send each of these three rows to LoginActivity.
        SettingActivity out = app.launch(SettingActivity.class);
        assertEquals(View.GONE, out.findViewById(R.id.btnExit).getVisibility());
        for (int id : new int[]{R.id.btnYuyanSetting, R.id.llYuyanSetting, R.id.llAccountSetting}) {
            AppHarness.click(out, id);
            assertEquals(LoginActivity.class.getName(), AppHarness.startedScreen(out).getComponent().getClassName());
        }
    }

    @Test
    public void translationLanguagesSaveWithAtLeastThreeAndReset() {
        MainActivity main = signedInMain();
        SettingActivity setting = fromDrawer(main, R.id.btnShezhi, SettingActivity.class);
        AppHarness.click(setting, R.id.llYuyanSetting);
        FanyiYuyanSettingActivity langs = app.next(setting, FanyiYuyanSettingActivity.class);
        GridView query = langs.findViewById(R.id.gvClassChaxun);
        GridView listen = langs.findViewById(R.id.gvClassTingdu);
        String format = langs.getString(R.string.dangqianxianshi);
        // Ten query languages, and each of the three rows shows a count of 3 through the
        // dangqianxianshi format.
        assertEquals(10, query.getCount());
        for (int id : new int[]{R.id.tvRow22, R.id.tvRow33, R.id.tvRow44}) {
            assertEquals(String.format(format, "3"), text(langs, id));
        }
        // query: without English two are too few; with Arabic it saves
        query.performItemClick(null, 1, 0);
        AppHarness.click(langs, R.id.btnChaxunOk);
        assertEquals(langs.getString(R.string.min_yuyan_count), ShadowToast.getTextOfLatestToast());
        query.performItemClick(null, 0, 0);
        AppHarness.click(langs, R.id.btnChaxunOk);
        // Saving is confirmed by the server-side language_query, then by the save_success toast.
        app.waitFor("the query languages", () -> "fr,de,ar".equals(AppManager.getInstance().getUserInfo().language_query));
        assertEquals(langs.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // reading: all ten
        AppHarness.click(langs, R.id.btnAll333);
        AppHarness.click(langs, R.id.btnYuelanOk);
        app.waitFor("the reading languages",
                () -> "ar,en,fr,de,it,jp,kr,pt,ru,es".equals(AppManager.getInstance().getUserInfo().language_listen));
        // listening: reset undoes the changes, then Spanish is added
        listen.performItemClick(null, 0, 0);
        listen.performItemClick(null, 3, 0);
        AppHarness.click(langs, R.id.btnTingduChongzhi);
        // After reset the row shows 3 again; adding position 9 then saves four, as language_read.
        assertEquals(String.format(format, "3"), text(langs, R.id.tvRow44));
        listen.performItemClick(null, 9, 0);
        AppHarness.click(langs, R.id.btnTingduOk);
        app.waitFor("the listening languages", () -> "en,fr,de,es".equals(AppManager.getInstance().getUserInfo().language_read));
    }

    @Test
    public void startOffersANewerVersionForDownload() {
        // A non-forced release 1.0.3 makes the start show an update offer.
        StandInServer.release("1.0.3", false);
        MainActivity main = app.launch(MainActivity.class);
        app.waitFor("the update offer", () -> shown(VersionCheckDialog.class) != null);
        Dialog offer = shown(VersionCheckDialog.class);
        assertEquals("版本1.0.3已发布。", text(offer.findViewById(R.id.tvVersionDes)));
        // OK closes the offer, opens the download URL in an ACTION_VIEW intent and leaves main
        // running.
        offer.findViewById(R.id.btnOk).performClick();
        assertFalse(offer.isShowing());
        Intent browser = started(main, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(Constants.SERVER + "download?id=4", browser.getDataString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aVersionPastNineIsOfferedAsNewer() {
        // Checks the offer also appears when a version part has two digits.
        StandInServer.release("1.0.10", false);
        app.launch(MainActivity.class);
        app.waitFor("the update offer", () -> shown(VersionCheckDialog.class) != null);
        assertEquals("版本1.0.10已发布。", text(shown(VersionCheckDialog.class).findViewById(R.id.tvVersionDes)));
    }

    /** Counts the answers to the version check. */
    public static class VersionAnswers {
        /**
         * Counts only events whose requestTag is URL_SERVICE_VERSION; the class is public so
         * EventBus can call its subscriber.
         */
        int heard;

        @Subscribe
        public void on(TXNetworkEvent event) {
            heard += Constants.URL_SERVICE_VERSION.equals(event.requestTag) ? 1 : 0;
        }
    }

    @Test
    public void noOfferForTheCurrentVersionAndClosingAForcedOneLeaves() {
        VersionAnswers answers = new VersionAnswers();
        EventBus.getDefault().register(answers);
        try {
            MainActivity current = app.launch(MainActivity.class);
            // With no release set, the first launch gets its answer and, after idle, no offer.
            app.waitFor("the version answer", () -> answers.heard == 1);
            app.idle();
            assertNull(shown(VersionCheckDialog.class));

            // A forced release: closing its offer finishes both MainActivity instances.
            StandInServer.release("1.0.3", true);
            MainActivity main = app.launch(MainActivity.class);
            app.waitFor("the version answer", () -> answers.heard == 2);
            app.idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof VersionCheckDialog && dialog.isShowing()) {
                    dialog.findViewById(R.id.btnClose).performClick();
                }
            }
            assertTrue(main.isFinishing());
            assertTrue(current.isFinishing());
        } finally {
            // Unregistering in finally keeps the subscriber out of the shared default EventBus for
            // later tests.
            EventBus.getDefault().unregister(answers);
        }
    }

    @Test
    public void aboutListsFeaturesChecksTheVersionAndOpensTermsAndPrivacy() {
        // Settings are opened without a login.
        SettingActivity setting = app.launch(SettingActivity.class);
        AppHarness.click(setting, R.id.llGuanyuShezhi);
        AboutAppActivity about = app.next(setting, AboutAppActivity.class);

        AppHarness.click(about, R.id.llGongneng);
        VersionListActivity features = app.next(about, VersionListActivity.class);
        ListView rows = features.findViewById(R.id.lvData);
        // Three feature rows; row 2 is the first version and opens a VersionDialog with its text.
        app.waitFor("the feature list", () -> rows.getAdapter().getCount() == 3);
        assertEquals("1.0.2 更新", ((VersionListBean.VersionBean) rows.getAdapter().getItem(0)).title);
        rows.performItemClick(null, 2, 0);
        Dialog feature = ShadowDialog.getLatestDialog();
        assertTrue(feature instanceof VersionDialog);
        assertEquals("1.0.0 首个版本", text(feature.findViewById(R.id.tvVersion)));
        assertEquals("查询、阅读、听看三大功能。", text(feature.findViewById(R.id.tvVersionDes)));

        // The version row runs the check and shows the latest description.
        AppHarness.click(about, R.id.llBanben);
        app.waitFor("the version check", () -> shown(VersionCheckDialog.class) != null);
        assertEquals("新增会员与皮肤。", text(shown(VersionCheckDialog.class).findViewById(R.id.tvVersionDes)));

        // Terms and privacy pages load Constants.URL_WEB with id 1 and 2.
        int[] links = {R.id.tvFuwu, R.id.tvYinsi};
        int[] titles = {R.string.wode_app_fuwu1, R.string.wode_app_yinsi1};
        for (int i = 0; i < 2; i++) {
            AppHarness.click(about, links[i]);
            AboutPingTaiActivity web = app.next(about, AboutPingTaiActivity.class);
            assertEquals(web.getString(titles[i]), text(web, R.id.tvPageTitle));
            String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(Constants.URL_WEB + "id=" + (i + 1) + "&"));
        }
    }

    @Test
    public void aboutThePlatformSharesToWeChatAndQQ() throws Exception {
        MainActivity main = signedInMain();
        AboutPingTaiActivity about = fromDrawer(main, R.id.btnGuanyu, AboutPingTaiActivity.class);
        assertEquals(about.getString(R.string.wode_guanyu), text(about, R.id.tvPageTitle));
        String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
        // The platform page loads id=3 and shows the share button.
        assertTrue(url, url.startsWith(Constants.URL_WEB + "id=3&"));
        assertEquals(View.VISIBLE, about.findViewById(R.id.btnSharePingTai).getVisibility());
        // only the app's own server gets the location
        android.webkit.WebChromeClient chrome = shadowOf((WebView) about.findViewById(R.id.webview)).getWebChromeClient();
        boolean[] allowed = new boolean[2];
        // Location is granted only to the Constants.SERVER origin and refused to any other.
        chrome.onGeolocationPermissionsShowPrompt("https://news.example.org/", (origin, allow, retain) -> allowed[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt(Constants.SERVER, (origin, allow, retain) -> allowed[1] = allow);
        assertFalse(allowed[0]);
        assertTrue(allowed[1]);

        AppHarness.installWeChat();

        AppHarness.click(about, R.id.btnSharePingTai);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        share.findViewById(R.id.tvWx).performClick();
        assertFalse(share.isShowing());
        // The share intent goes to package com.tencent.mm with scene 0, the page URL and the
        // pingtai_title string.
        Intent toWeChat = started(about, i -> i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName()));
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(url, toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(about.getString(R.string.pingtai_title), toWeChat.getStringExtra("_wxobject_title"));

        AppHarness.click(about, R.id.btnSharePingTai);
        share = ShadowDialog.getLatestDialog();
        // Choosing QQ also closes the share dialog.
        share.findViewById(R.id.tvQQ).performClick();
        assertFalse(share.isShowing());
    }
}

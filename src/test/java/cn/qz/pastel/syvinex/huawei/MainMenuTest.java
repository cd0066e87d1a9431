/*
 * Robolectric tests that drive MainActivity through its buttons, dialogs and menu item, and check
 * which dialog shows, which activity starts and what goes into the ANDROID_UTIL_CODE preferences.
 * The order matters. Preferences are written before start() builds the activity. The main looper
 * is idled before the latest dialog is read, because the activity posts its work to that looper. A
 * test that starts without the protocol key meets the protocol dialog first. agreedMenu stores the
 * agreement up front so that every button acts at once. The @After method removes any offered
 * update so that it cannot leak into the next test.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.qz.pastel.syvinex.huawei.bean.AdsDataSupport;
import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.activity.PhotoActivity;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import dialog.AdDialog;
import dialog.ExitDialog;
import dialog.PromptDialog;
import dialog.RateDialog;
import protocol.ProtocolDialog;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: every button and dialog of the main menu, as a new user and after agreeing. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Only Integer and Boolean values are handled. Anything else falls into the Boolean cast and
     * throws ClassCastException. commit writes synchronously, so an activity started on the next
     * line already reads the value.
     */
    private static void prefs(String key, Object value) {
        android.content.SharedPreferences.Editor editor = app().getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    private static ActivityController<MainActivity> start() {
        // setup runs create, start, post-create, resume and visible in order. The focus gain on
        // the next line is then delivered as a real window would deliver it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    private static MainActivity agreedMenu() {
        // The value 1 is what a click on protocol_agree stores (see the check in the first test),
        // so a menu started this way treats the protocol as agreed.
        prefs("protocol20210726", 1);
        return start().get();
    }

    private static void idle(long millis) {
        // The main looper is paused in Robolectric. idleFor moves its clock forward and runs every
        // task that falls due in that span. A dialog posted with a delay therefore appears only
        // after enough idle time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Dialog shown() {
        // getLatestDialog returns the last dialog created even after it was dismissed, and null
        // when there was none. The isShowing check is what proves the dialog is on screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        // The click throws NullPointerException if the id is not in this dialog's layout. The 100
        // ms idle lets the work posted by the click run before the test reads its effects.
        dialog.findViewById(id).performClick();
        idle(100);
    }

    @After
    public void noUpdate() {
        // offerUpdate(null) clears the update that anOfferedUpdateShowsTheToastAndTheUpdateDialog
        // offers, so later starts find none.
        AppUpdateClient.offerUpdate(null);
    }

    /** Agreeing stores the protocol and asks for storage and camera; granted, nothing more shows. */
    @Test
    public void protocolAgreeStoresItAndAsksForPermissions() {
        MainActivity menu = start().get();
        // Without this idle no protocol dialog is showing yet, and shown() fails.
        idle(1000);
        Dialog protocol = shown();
        assertTrue(protocol instanceof ProtocolDialog);
        click(protocol, R.id.protocol_agree);
        assertEquals(1, app().getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE).getInt("protocol20210726", 0));
        // The request code and permissions recorded here are passed back unchanged below, as the
        // system would pass them.
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(request.requestedPermissions));
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        menu.onRequestPermissionsResult(1, request.requestedPermissions, granted);
        idle(100);
        // The latest dialog is still the protocol dialog, which proves that no exit dialog was
        // created after both permissions were granted.
        assertEquals(protocol, ShadowDialog.getLatestDialog());
        assertFalse(menu.isFinishing());
        // The next start after agreeing posts no protocol dialog.
        start();
        // 1500 ms is longer than the 1000 ms that made the dialog appear on a fresh start. A
        // protocol dialog posted on this start would therefore already be the latest dialog.
        idle(1500);
        assertEquals(protocol, ShadowDialog.getLatestDialog());
    }

    /** A refused permission shows the exit dialog: cancel keeps the menu, OK closes it. */
    @Test
    public void permissionRefusalShowsTheExitDialog() {
        int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int button : buttons) {
            // The previous round's agree click stored 1. Resetting to 0 brings the protocol dialog
            // back for this round.
            prefs("protocol20210726", 0);
            MainActivity menu = start().get();
            idle(1000);
            click(shown(), R.id.protocol_agree);
            ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
            // One denial among the two results is enough to get the exit dialog. The second
            // permission is granted.
            int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
            menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
            idle(100);
            AlertDialog exit = (AlertDialog) shown();
            assertEquals(menu.getString(R.string.exit_text), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
            exit.getButton(button).performClick();
            idle(100);
            assertFalse(exit.isShowing());
            // For example, BUTTON_NEGATIVE expects isFinishing false and BUTTON_POSITIVE expects
            // true.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, menu.isFinishing());
        }
    }

    /** Cancel of the protocol closes the menu; the menu item shows the protocol again while not agreed. */
    @Test
    public void protocolCancelClosesTheMenuAndTheMenuItemShowsItAgain() {
        MainActivity menu = start().get();
        idle(1000);
        Dialog first = shown();
        // Dismissing without a click stores nothing, so the protocol stays unagreed. The menu item
        // then builds a new ProtocolDialog, which assertNotSame checks.
        first.dismiss();
        shadowOf(menu).clickMenuItem(R.id.action_about);
        Dialog again = shown();
        assertTrue(again instanceof ProtocolDialog);
        assertNotSame(first, again);
        click(again, R.id.protocol_cancel);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void newFaceOpensTheEditorOnceAgreedElseThePrompt() {
        MainActivity fresh = start().get();
        idle(1000);
        Dialog first = shown();
        first.dismiss();
        // While unagreed, the button starts no activity. After a further 1000 ms idle, a new
        // protocol dialog is showing instead.
        fresh.findViewById(R.id.btn_new_face).performClick();
        assertNull(shadowOf(fresh).getNextStartedActivity());
        idle(1000);
        assertTrue(shown() instanceof ProtocolDialog);
        assertNotSame(first, ShadowDialog.getLatestDialog());

        // The second half runs on a newly started activity with the key set to 1. The first
        // activity is left alive and is not used again.
        MainActivity menu = agreedMenu();
        menu.findViewById(R.id.btn_new_face).performClick();
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(MengActivity1.class.getName(), editor.getComponent().getClassName());
        assertEquals("create", editor.getStringExtra("key"));
    }

    @Test
    public void selectFaceOpensTheGallery() {
        MainActivity menu = agreedMenu();
        menu.findViewById(R.id.btn_select_face).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** Quit: "no" only plays the click (sound on by default), "yes" closes the menu. */
    @Test
    public void quitDialogYesClosesTheMenu() {
        MainActivity menu = agreedMenu();
        menu.findViewById(R.id.btn_quit).performClick();
        Dialog quit = shown();
        assertTrue(quit instanceof ExitDialog);
        // Clearing the record first makes sure the played click comes from the "no" button and not
        // from the quit button.
        shadowOf(menu.soundPool).clearPlayed();
        click(quit, R.id.text_dramond_need_no);
        assertTrue(shadowOf(menu.soundPool).wasResourcePlayed(R.raw.click));
        assertFalse(menu.isFinishing());
        menu.findViewById(R.id.btn_quit).performClick();
        // This is a second ExitDialog, because the first one was closed by "no".
        click(shown(), R.id.text_dramond_need_yes);
        assertTrue(menu.isFinishing());
    }

    /** Rate: yes opens the store's page of the app; without a store the toast says so. */
    @Test
    public void rateOpensTheStorePageOrSaysThereIsNone() {
        MainActivity menu = agreedMenu();
        menu.findViewById(R.id.share_game).performClick();
        Dialog rate = shown();
        assertTrue(rate instanceof RateDialog);
        click(rate, R.id.text_dramond_need_yes);
        Intent market = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + menu.getPackageName(), market.getDataString());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. The second "yes" therefore runs the app's fallback and shows the
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.findViewById(R.id.share_game).performClick();
        click(shown(), R.id.text_dramond_need_yes);
        assertEquals("No Play Store.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void developerIconOpensTheDeveloperPage() {
        MainActivity menu = agreedMenu();
        menu.findViewById(R.id.faceic).performClick();
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market", page.getData().getScheme());
        assertEquals("pub:\u793a\u4f8b\u5f00\u53d1\u8005", page.getData().getQueryParameter("q"));
    }

    /** Settings: one item (about; privacy tips in CN) that opens the prompt dialog. */
    @Test
    public void settingsListOpensThePrompt() {
        MainActivity menu = agreedMenu();
        menu.findViewById(R.id.item_setting).performClick();
        AlertDialog list = (AlertDialog) shown();
        assertEquals(1, list.getListView().getAdapter().getCount());
        assertEquals(menu.getString(R.string.setting_about), list.getListView().getAdapter().getItem(0).toString());
        // Clicking position 0 of the single-item list opens the PromptDialog.
        list.getListView().performItemClick(null, 0, 0);
        idle(100);
        assertTrue(shown() instanceof PromptDialog);

        TelephonyManager phone = (TelephonyManager) menu.getSystemService(Context.TELEPHONY_SERVICE);
        // A "cn" SIM country switches the single item's label from setting_about to
        // setting_privacyTips.
        shadowOf(phone).setSimCountryIso("cn");
        menu.findViewById(R.id.item_setting).performClick();
        list = (AlertDialog) shown();
        assertEquals(menu.getString(R.string.setting_privacyTips), list.getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void anOfferedUpdateShowsTheToastAndTheUpdateDialog() {
        prefs("protocol20210726", 1);
        // The update is offered before start so that the check made while the activity starts
        // finds it. Within 100 ms of idling, the toast and a platform (non-androidx) AlertDialog
        // appear, and upgradeInfo keeps the offered package name.
        AppUpdateClient.offerUpdate(new ApkUpgradeInfo(app().getPackageName(), "2.0"));
        MainActivity menu = start().get();
        idle(100);
        assertEquals("There is a new update", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof android.app.AlertDialog);
        assertEquals(app().getPackageName(), menu.upgradeInfo.getPackageName());
    }

    /** Repeated ad clicks of the last day warn on resume; "don't remind" stops the warning. */
    @Test
    public void repeatedAdClicksWarnUntilDontRemind() {
        prefs("protocol20210726", 1);
        AdsDataSupport row = new AdsDataSupport();
        // The row describes a first click one hour ago (3600000 ms), two clicks and a flag of 0.
        // It is saved through LitePal before start so that the check on resume reads it.
        row.setmAdFirstClickedTime(System.currentTimeMillis() - 3600000);
        row.setmAdClickedNum(2);
        row.setmAdInvalidFlag(0);
        row.save();
        ActivityController<MainActivity> controller = start();
        // No idle is needed here: the warning is already showing once setup has resumed the
        // activity.
        Dialog warning = shown();
        assertTrue(warning instanceof AdDialog);
        click(warning, R.id.bt_dont_remind);
        assertFalse(warning.isShowing());
        // "don't remind" sets mAdInvalidFlag to 1 on the saved row, so exactly one row matches.
        assertEquals(1, LitePal.where("mAdInvalidFlag = ?", "1").count(AdsDataSupport.class));
        // A second resume leaves the same dialog as the latest one, so the flagged row no longer
        // triggers a warning.
        controller.pause().resume();
        assertEquals(warning, ShadowDialog.getLatestDialog());
    }

    /** The click sound follows clickIsSong (the editors' switch: Editor1SaveTest). */
    @Test
    public void clickSoundFollowsTheSetting() {
        // The preference is written before start, and with false, clicking a button plays no click
        // sound.
        prefs("clickIsSong", false);
        MainActivity menu = agreedMenu();
        menu.findViewById(R.id.btn_select_face).performClick();
        assertFalse(shadowOf(menu.soundPool).wasResourcePlayed(R.raw.click));
    }
}

/*
 * Robolectric tests of the login screen, each run against StubServer's bank data, which a test can
 * change first through StubServer.edit(). State that outlives one activity is kept in the app's
 * shared preferences and in static Session fields, so a test can build a second LoginActivity and
 * see what the first one stored. start() returns only once the branch address is shown, and
 * opened() moves every started intent into a list so later lookups in the same test still find
 * them. Waiting is done by polling with StubServer.waitFor or by settle(), because answers arrive
 * on other threads and are then posted to the main looper.
 */
package com.valdelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fath.mobilebank.R;
import com.valdelix.fragment.BasicDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import dialogs.AuthenticationFragment;
import dialogs.MessageFragment;
import dialogs.ReleaseNotesFragment;
import model.BranchInfo;
import testsupport.StubServer;
import util.Session;

/** The login screen's jobs, each run against the stub bank server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * JUnit makes a new instance for each test, so started is empty at the start of every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("com.fath.mobilebank", Context.MODE_PRIVATE);
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.start();
        // This version's release notes were seen already; the release notes test clears it.
        prefs.edit().putString("device_last_version", "1.72.4040510.11").commit();
    }

    @After
    public void tearDown() {
        StubServer.finish();
    }

    private LoginActivity start() {
        // Using the address label as the signal means a test's assertions run only after the
        // branch request has answered and been shown.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView address = activity.findViewById(R.id.lblAddress);
        StubServer.waitFor(() -> address.getText().length() > 0);
        return activity;
    }

    private static void login(Activity activity, String userName, String password) {
        ((EditText) activity.findViewById(R.id.txtUserName)).setText(userName);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /** The first intent started so far that matches. */
    private Intent opened(Activity activity, Predicate<Intent> match) {
        // getNextStartedActivity removes each intent it returns, so they are kept in started; a
        // second call in the same test still finds earlier intents, in the order they were
        // started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            started.add(i);
        for (Intent i : started)
            if (match.test(i))
                return i;
        return null;
    }

    private static Predicate<Intent> screen(Class<?> cls) {
        // Implicit intents such as the installer's ACTION_VIEW have no component, hence the null
        // check.
        return i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
    }

    private static Fragment dialogContent(LoginActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.DIALOG_TAG);
        // Null both when no dialog is open and when the dialog has not yet added its content
        // fragment, which lets waitFor poll on it.
        return dialog == null || dialog.getChildFragmentManager().getFragments().isEmpty()
                ? null : dialog.getChildFragmentManager().getFragments().get(0);
    }

    /** The field was shaken into the error state (EditTextAnimator.showErrorState): red background. */
    private static void assertErrorState(View field) {
        int red = field.getContext().getColor(R.color.lightRed);
        // The cast fails unless the field's background is a GradientDrawable; its colour must be
        // lightRed.
        assertEquals(red, ((GradientDrawable) field.getBackground()).getColor().getDefaultColor());
    }

    /** Lets anything the last action sent come back. */
    private static void settle() throws InterruptedException {
        // Half a second of real time lets the server thread answer, and idle() then runs whatever
        // that answer posted to the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsBranchSiteAndVersion() {
        LoginActivity activity = start();
        TextView address = activity.findViewById(R.id.lblAddress);
        // The address label links to the branch site from StubServer's data.
        assertEquals("http://localhost:18090/site", address.getUrls()[0].getURL());
        // The version shown matches the one seeded in setUp, so no release notes dialog opens.
        assertEquals("1.72.4040510.11", ((TextView) activity.findViewById(R.id.txtBuildVersion)).getText().toString());
        assertNull(dialogContent(activity));
        // The bank's app is installed (here: this package), so the new features screen opens.
        Intent features = opened(activity, screen(NewFeaturesActivity.class));
        // The new features screen is built from the intent the login screen started, to check what
        // that intent carries.
        Activity screen = Robolectric.buildActivity(NewFeaturesActivity.class, features).setup().get();
        assertEquals(activity.getString(R.string.new_features_message), ((TextView) screen.findViewById(R.id.lblText)).getText().toString());
    }

    @Test
    public void emptyFieldsShowErrorAndShakeWithoutSending() throws Exception {
        LoginActivity activity = start();
        EditText userName = activity.findViewById(R.id.txtUserName);
        EditText password = activity.findViewById(R.id.txtPassword);
        // With both fields empty, only the user name is reported and marked.
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.error_null_user_name), ShadowToast.getTextOfLatestToast());
        assertErrorState(userName);

        // A password of a single space counts as empty and gives error_null_password.
        login(activity, "ali", " ");
        assertEquals(activity.getString(R.string.error_null_password), ShadowToast.getTextOfLatestToast());
        assertErrorState(password);
        // After letting any answer arrive, only the two error toasts were ever shown and no dialog
        // opened.
        settle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(dialogContent(activity));
    }

    @Test
    public void loginOnVerifiedDeviceOpensMainWithSession() {
        // A stored verified_user for ali makes this a known device, so login goes straight to the
        // main screen without the one-time code.
        prefs.edit().putString("verified_user", "ali,vk-ali").commit();
        LoginActivity activity = start();
        login(activity, "ali", "4321");
        // A wrong password shows the server's error text, marks both fields red and opens nothing.
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("نام کاربری یا رمز عبور اشتباه است", ShadowToast.getTextOfLatestToast());
        assertErrorState(activity.findViewById(R.id.txtUserName));
        assertErrorState(activity.findViewById(R.id.txtPassword));
        assertNull(opened(activity, screen(MainActivity.class)));

        login(activity, "ali", "1234");
        // The main screen and the contact list both have to arrive; waiting for the screen alone
        // could leave Session.contacts still null.
        StubServer.waitFor(() -> opened(activity, screen(MainActivity.class)) != null && Session.contacts != null);
        assertTrue(Session.isCredentialsVerified);
        assertEquals("ali", Session.userName);
        assertEquals(2, Session.contacts.size());
        assertEquals(List.of("fathDirect"), Session.shetabServices);
        // Building the main screen from the started intent shows that it carries the owner's name
        // from StubServer's data.
        Activity main = Robolectric.buildActivity(MainActivity.class, opened(activity, screen(MainActivity.class))).setup().get();
        assertEquals("علی رضایی", ((TextView) main.findViewById(R.id.lblText)).getText().toString());
    }

    /** Logs in as ali on a new device; answers the one-time code dialog's view once the code was sent. */
    private static View codeDialog(LoginActivity activity) {
        login(activity, "ali", "1234");
        // Without verified_user, login opens AuthenticationFragment; the test waits for the
        // code-sent message so StubServer has a code for ali.
        StubServer.waitFor(() -> dialogContent(activity) instanceof AuthenticationFragment
                && ((TextView) dialogContent(activity).getView().findViewById(R.id.lblAuthMessage)).getText()
                .toString().equals(activity.getString(R.string.auth_code_sent)));
        return dialogContent(activity).getView();
    }

    @Test
    public void loginOnNewDeviceAsksForOneTimeCode() {
        LoginActivity activity = start();
        View auth = codeDialog(activity);
        TextView message = auth.findViewById(R.id.lblAuthMessage);
        EditText code = auth.findViewById(R.id.txtCode);

        // One extra digit makes the code wrong; the test waits until the checking message goes
        // away.
        code.setText(StubServer.lastCode("ali") + "9");
        auth.findViewById(R.id.btnVerify).performClick();
        StubServer.waitFor(() -> !message.getText().toString().equals(activity.getString(R.string.auth_checking_code)));
        // A wrong code stores nothing and keeps the same dialog view on screen.
        assertFalse(prefs.contains("verified_user"));
        assertSame(auth, dialogContent(activity).getView());

        // The right code stores ali's verified_user entry, opens the main screen and closes the
        // dialog.
        code.setText(StubServer.lastCode("ali"));
        auth.findViewById(R.id.btnVerify).performClick();
        StubServer.waitFor(() -> opened(activity, screen(MainActivity.class)) != null);
        assertEquals("ali,vk-ali", prefs.getString("verified_user", null));
        assertNull(dialogContent(activity));
    }

    @Test
    public void closingTheCodeDialogWhileTheCodeIsCheckedLeavesLoginUsable() {
        LoginActivity activity = start();
        View auth = codeDialog(activity);
        ((EditText) auth.findViewById(R.id.txtCode)).setText(StubServer.lastCode("ali"));
        // The hold starts before the code is sent, so the dialog can be closed with back while the
        // check is still waiting.
        CountDownLatch gate = StubServer.holdTasks();
        auth.findViewById(R.id.btnVerify).performClick();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.DIALOG_TAG))
                .requireDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Once released and answered, the check must neither open the main screen nor bring the
        // dialog back, and a new login still asks for a code.
        gate.countDown();
        StubServer.finish();
        assertNull(dialogContent(activity));
        assertNull(opened(activity, screen(MainActivity.class)));
        assertTrue(codeDialog(activity).isShown());
    }

    @Test
    public void forcedUpdateBlocksLoginAndInstallsDownload() throws Exception {
        // The branch announces a newer version with a forced update; JSONException is wrapped
        // because the lambda cannot throw checked exceptions.
        StubServer.edit(data -> {
            try {
                data.getJSONObject("branch").put("version", "1.73.0").put("forceUpdate", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        LoginActivity activity = start();
        // A forced update shows a MessageFragment with the update_warn image as soon as the branch
        // arrives.
        StubServer.waitFor(() -> dialogContent(activity) instanceof MessageFragment);
        View message = dialogContent(activity).getView();
        assertEquals(R.raw.update_warn, dialogContent(activity).requireArguments().getInt("image_id"));
        assertNotNull(((ImageView) message.findViewById(R.id.imgMessage)).getDrawable());

        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.DIALOG_TAG)).dismiss();
        // With the warning dismissed, login brings it back and does not log in: Session.userName
        // stays null.
        login(activity, "ali", "1234");
        settle();
        assertTrue(dialogContent(activity) instanceof MessageFragment);
        assertNull(Session.userName);

        // The link downloads the new apk and then starts an installer intent once the file is
        // saved.
        dialogContent(activity).getView().findViewById(R.id.lblLink).performClick();
        Predicate<Intent> installer = i -> Intent.ACTION_VIEW.equals(i.getAction());
        StubServer.waitFor(() -> opened(activity, installer) != null);
        File apk = new File(Environment.getExternalStorageDirectory(), "download/fathDirect-1.73.0.apk");
        assertTrue(apk.length() > 0);
        Intent download = opened(activity, installer);
        // The installer gets a FileProvider URI for the saved file and the apk MIME type, not a
        // file path.
        assertEquals(FileProvider.getUriForFile(activity, "com.fath.mobilebank.provider", apk), download.getData());
        assertEquals("application/vnd.android.package-archive", download.getType());

        // Clearing started matters because the earlier installer intent is kept there and would
        // match the next lookup.
        started.clear();
        activity.findViewById(R.id.btnInstall).performClick();
        StubServer.waitFor(() -> opened(activity, installer) != null);
        assertEquals(download.getData(), opened(activity, installer).getData());
    }

    @Test
    public void firstStartOfVersionShowsReleaseNotesOnce() throws Exception {
        // With no stored version this counts as the first start of the version, so the release
        // notes open and the version is then stored.
        prefs.edit().remove("device_last_version").commit();
        LoginActivity activity = start();
        StubServer.waitFor(() -> dialogContent(activity) instanceof ReleaseNotesFragment);
        RecyclerView notes = (RecyclerView) dialogContent(activity).getView();
        assertEquals(1, notes.getAdapter().getItemCount());
        assertEquals("1.72.4040510.11", prefs.getString("device_last_version", null));

        Session.branchInfo = null; // a new start of the app
        LoginActivity next = start();
        // A second start with the version stored shows no notes.
        settle();
        assertNull(dialogContent(next));
    }

    @Test
    public void loginFetchesTheBranchThatFailedAtStartAndClosesItsSpinner() {
        JSONObject[] branch = new JSONObject[1];
        // The branch object is taken out of StubServer's data and kept, so the start request
        // fails; start() cannot be used because it waits for the address.
        StubServer.edit(data -> branch[0] = (JSONObject) data.remove("branch"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Install needs the branch info, so it only shows a waiting toast.
        activity.findViewById(R.id.btnInstall).performClick();
        assertEquals(activity.getString(R.string.waiting_branch_info), ShadowToast.getTextOfLatestToast());
        StubServer.edit(data -> {
            try {
                data.put("branch", branch[0]);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        // With the branch back, login first requests it with a progress dialog shown, and that
        // dialog is closed once Session.branchInfo is set.
        activity.findViewById(R.id.btnLogin).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StubServer.waitFor(() -> Session.branchInfo != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rememberMeFillsLastVerifiedUserName() {
        prefs.edit().putString("verified_user", "ali,vk-ali").commit();
        LoginActivity activity = start();
        CheckBox remember = activity.findViewById(R.id.chk_remember);
        // The checkbox is hidden while the field is empty, yet performClick still toggles it after
        // a name is typed.
        assertEquals(View.GONE, remember.getVisibility());
        ((EditText) activity.findViewById(R.id.txtUserName)).setText("ali");
        remember.performClick();
        assertTrue(remember.isChecked());

        // A new screen reads the remembered name and the checked state back from preferences.
        LoginActivity next = start();
        assertEquals("ali", ((EditText) next.findViewById(R.id.txtUserName)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chk_remember)).isChecked());
    }

    @Test
    public void fingerprintFillsSavedCredentialsAndLogsIn() {
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        // One enrolled fingerprint alone keeps the button hidden until fingerprint login is
        // enabled and credentials are saved.
        fingerprints.setDefaultFingerprints(1);
        assertEquals(View.GONE, start().findViewById(R.id.btn_finger).getVisibility());

        prefs.edit().putBoolean("fingerprint_enabled", true).putString("saved_user_name", "ali")
                .putString("saved_password", "1234").putString("verified_user", "ali,vk-ali").commit();
        LoginActivity activity = start();
        activity.findViewById(R.id.btn_finger).performClick();
        // The shadow reports a successful scan, and the screen logs in with the saved name and
        // password.
        fingerprints.authenticationSucceeds();
        StubServer.waitFor(() -> opened(activity, screen(MainActivity.class)) != null);
        assertEquals("ali", Session.userName);
    }

    @Test
    public void supportAboutAndRecoveryOpenTheirScreens() {
        LoginActivity activity = start();
        BranchInfo branch = Session.branchInfo;
        // With no branch info the support button only shows the waiting toast and opens nothing.
        Session.branchInfo = null; // not loaded yet
        activity.findViewById(R.id.btnSupport).performClick();
        assertEquals(activity.getString(R.string.waiting_branch_info), ShadowToast.getTextOfLatestToast());
        assertNull(opened(activity, screen(SupportActivity.class)));

        Session.branchInfo = branch;
        activity.findViewById(R.id.btnSupport).performClick();
        activity.findViewById(R.id.btnAbout).performClick();
        activity.findViewById(R.id.btnRecovery).performClick();
        // Each screen is built from the intent the login screen started and must show some text in
        // lblText.
        for (Class<? extends Activity> cls : List.of(SupportActivity.class, AboutActivity.class, RecoveryPasswordActivity.class)) {
            Activity screen = Robolectric.buildActivity(cls, opened(activity, screen(cls))).setup().get();
            assertTrue(((TextView) screen.findViewById(R.id.lblText)).getText().length() > 0);
        }
    }
}

/*
 * Runs the login screen: it loads branch info, gates login behind a version check, and sends
 * encoded credentials through ContactService tasks whose callbacks land back in this activity. A
 * login goes startLogin, then performLogin, then a user result; a stored "user,key" pair is then
 * either matched or confirmed through an authentication dialog before account info is fetched. A
 * client result starts the contact and permission loads, and MainActivity opens only when both
 * permission sets report loaded. Session holds the shared state (branch info, client,
 * credentials), so every step reads Session.branchInfo rather than a field. A second path
 * downloads and installs an update APK, showing progress in a managed dialog.
 */
package com.valdelix.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.models.Contact;
import com.valdelix.models.ReleaseNote;
import com.valdelix.models.User;
import com.fath.mobilebank.R;

import dialogs.AuthenticationFragment;
import dialogs.MessageFragment;
import dialogs.ReleaseNotesFragment;
import model.ApiResult;
import model.BranchInfo;
import model.ClientInfo;
import model.PermissionManager;
import app.net.AppLog;
import services.AppPreferences;
import app.net.ContactService;
import app.net.EditTextAnimator;
import services.ErrorHandler;
import services.EventTracker;
import services.ProgressHelper;
import app.net.ServerPrefs;
import util.AppUtils;
import util.Session;
import widget.FingerprintDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginActivity extends BaseActivity implements
        View.OnClickListener, ContactService.BranchInfoCallback,
        ContactService.ClientInfoCallback,
        ContactService.ContactsCallback,
        AuthenticationFragment.OnAuthListener, ContactService.AccountCallback,
        ContactService.UserCallback, TextWatcher, MessageFragment.OnMessageListener, PermissionManager.Listener,
        ContactService.ReleaseNotesCallback {
    /**
     * Log tag used for the permission-result and idle-time debug lines.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Supplies the focus scale animations and the error highlight applied to the input fields;
     * created in initServices, so initViews must run after it.
     */
    private EditTextAnimator animator;
    /**
     * App-level preferences for remember-me, fingerprint and saved credentials; also created in
     * initServices and read by initViews, which is why onCreate calls them in that order.
     */
    private AppPreferences preferences;
    private EditText userNameField;
    private EditText passwordField;
    private CheckBox rememberCheckBox;
    private TextView addressLabel;
    /**
     * True between onResume and onPause; onBranchInfoLoading checks it so no progress UI is shown
     * while the activity is not in front.
     */
    private boolean isResumed;
    /**
     * User returned by the last successful user load; onAuthResult and onAccountInfoLoaded read
     * its name, password, ids and key, so they rely on onUserLoaded having run first.
     */
    private User currentUser;
    /**
     * Set only inside onCreateDialog for id 1 and then updated by
     * ApkDownloadTask.onProgressUpdate.
     */
    private ProgressDialog progressDialog;
    /**
     * May be null, and initViews hides the fingerprint button in that case.
     */
    private FingerprintManager fingerprintManager;

    /**
     * Entry point for both the login button and the password editor action. With no branch info
     * yet it only starts a fetch and does not log in, so the user must trigger login again after
     * it arrives. With branch info, only an update that is both newer and forced blocks login.
     */
    private void startLogin() {
        if (Session.branchInfo != null) {
            // The literal is the same build version shown in versionLabel, compared with the
            // server's version.
            if (AppUtils.isUpdateRequired("1.72.4040510.11", Session.branchInfo.getVersion())
                    && Session.branchInfo.isForceUpdate()) {
                showUpdateDialog();
            } else {
                performLogin();
            }
        } else {
            new ContactService.FetchBranchInfoTask(this).execute();
        }
    }

    /**
     * Runs after a branch fetch succeeds. Unlike startLogin, any newer version opens the update
     * dialog here, forced or not, and release notes are checked only when no update is pending.
     */
    private void handleBranchLoaded() {
        if (Session.branchInfo != null) {
            if (AppUtils.isUpdateRequired("1.72.4040510.11", Session.branchInfo.getVersion())) {
                showUpdateDialog();
            } else {
                checkReleaseNotes();
            }
        }
    }

    /**
     * Points ServerPrefs at the resource URL before any ContactService task is created, then asks
     * for runtime permissions with request code 10, whose results only get logged in
     * onRequestPermissionsResult.
     */
    private void initServices() {
        ServerPrefs.setServerUrl(getResources().getString(R.string.url));
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.REQUEST_INSTALL_PACKAGES},
                10);
        // Opens NewFeaturesActivity on top of the login screen when the package named in the check
        // is installed.
        if (AppUtils.isPackageInstalled(this, "com.fath.mobilebank")) {
            startActivity(new Intent(this, NewFeaturesActivity.class));
        }

        setTitle(R.string.login_action_sign_in);
        animator = new EditTextAnimator(getApplicationContext());
        preferences = new AppPreferences(getApplicationContext());
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
    }

    /**
     * Binds views and wires listeners. It relies on preferences and fingerprintManager already
     * being set by initServices.
     */
    private void initViews() {
        ImageButton supportButton = findViewById(R.id.btnSupport);
        ImageButton aboutButton = findViewById(R.id.btnAbout);
        ImageButton fingerprintButton = findViewById(R.id.btn_finger);
        userNameField = findViewById(R.id.txtUserName);
        passwordField = findViewById(R.id.txtPassword);
        rememberCheckBox = findViewById(R.id.chk_remember);
        addressLabel = findViewById(R.id.lblAddress);
        TextView versionLabel = findViewById(R.id.txtBuildVersion);
        ImageView back = findViewById(R.id.back);

        userNameField.setOnFocusChangeListener(new FocusAnimationListener());
        userNameField.addTextChangedListener(this);
        versionLabel.setText("1.72.4040510.11");
        passwordField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        passwordField.setOnFocusChangeListener(new FocusAnimationListener());
        supportButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        rememberCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onRememberCheckedChanged(buttonView, isChecked));
        // Fingerprint login is offered only if all three hold: a manager exists, at least one
        // fingerprint is enrolled, and the app preference enables it; otherwise the button is
        // removed and never gets a click listener.
        if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints() || !preferences.isFingerprintEnabled())
            fingerprintButton.setVisibility(View.GONE);
        else
            fingerprintButton.setOnClickListener(this);
        // The change listener is already attached, but CompoundButton fires it only when the state
        // changes. With the preference true, the box flips from unchecked and the listener sets
        // the checked text and color; with it false, nothing fires and the layout's own text
        // stays.
        rememberCheckBox.setChecked(preferences.isRememberMeEnabled());
        if (preferences.isRememberMeEnabled()) {
            // The stored value has the form "name,key", for example "u1,k9"; element 0 of the
            // split is the user name, so only the name is pre-filled and focus moves to the
            // password.
            String verifiedUser = getSharedPreferences("com.fath.mobilebank", MODE_PRIVATE).getString("verified_user", null);
            if (verifiedUser != null) {
                String[] lastSuccessful = verifiedUser.split(",");
                userNameField.setText(lastSuccessful[0]);
            }
            passwordField.requestFocus();
        } else {
            // Hidden here, but afterTextChanged shows it again as soon as the user name field has
            // any text.
            rememberCheckBox.setVisibility(View.GONE);
        }
        findViewById(R.id.btnInstall).setOnClickListener(v -> installApk(v));

        // Looks up the drawable by name at runtime, and getIdentifier returns 0 when none exists,
        // so the background image is shown only if one is packaged.
        int imageResId = getResources().getIdentifier("background", "drawable", getPackageName());
        if (imageResId != 0) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the choice straight to preferences and swaps the label and color between the two
     * fixed Persian captions.
     */
    private void onRememberCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        preferences.setRememberMe(isChecked);
        if (isChecked) {
            rememberCheckBox.setTextColor(getResources().getColor(R.color.colorAccent));
            rememberCheckBox.setText("نام کاربری را به یاد دارم");
        } else {
            rememberCheckBox.setTextColor(getResources().getColor(R.color.lcGray));
            rememberCheckBox.setText("نام کاربری را به یاد بسپار");
        }
    }

    /**
     * Hands the APK that ApkDownloadTask saves to AppUtils.installFromFile. It needs branch info
     * because the file name embeds the server version, giving download/fathDirect-<version>.apk
     * under external storage.
     */
    private void installApk(View v) {
        if (Session.branchInfo == null) {
            Toast.makeText(this, getString(R.string.waiting_branch_info), Toast.LENGTH_SHORT).show();
            return;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
        String fileName = String.format(new Locale("en-US"),"/%s-%s.apk", "fathDirect", Session.branchInfo.getVersion());
        File destinationFile = new File(path + fileName);
        AppUtils.installFromFile(getApplicationContext(), destinationFile, 0L);
    }

    /**
     * Called after fingerprint success: it puts the saved user name and password into the fields
     * and runs the normal button path, so validation, the version gate and encoding all still
     * apply.
     */
    private void fillSavedCredentialsAndLogin(FingerprintDialog dialog) {
        userNameField.setText(preferences.getSavedUserName());
        passwordField.setText(preferences.getSavedPassword());
        btnLogin_Click(null);
        dialog.dismiss();
    }

    /**
     * The user name is trimmed and the password is not, so surrounding spaces in a password are
     * sent as typed. Both parts are encoded, and the password is combined with the already-encoded
     * name through buildCredential before LoginTask starts.
     */
    private void performLogin() {
        if (!validateInputs())
            return;
        String userName = AppUtils.encodeValue(userNameField.getText().toString().trim());
        User user = new User()
                .setUserName(userName)
                .setPassword(AppUtils.buildCredential(userName,
                        AppUtils.encodeValue(passwordField.getText().toString())));
        new ContactService.LoginTask(this, user).execute();
    }

    /**
     * Shows release notes at most once per app version. The stored version defaults to
     * "no_version", so a first run always differs and triggers the fetch; debug sessions skip it.
     */
    private void checkReleaseNotes() {
        if (Session.isDebugMode)
            return;
        SharedPreferences preferences = getSharedPreferences("com.fath.mobilebank", Context.MODE_PRIVATE);
        String deviceLastVersion = preferences.getString("device_last_version", "no_version");
        if (!deviceLastVersion.equals(AppUtils.getAppVersion())) {
            new ContactService.ReleaseNotesTask(this).execute();
        }
    }

    /**
     * Builds a message holding the local and server versions plus a tappable link. When the branch
     * has no download link, the server's own update message replaces the text and the link is
     * nulled.
     */
    private void showUpdateDialog() {
        String url = "<a href=\"" + Session.branchInfo.getDownloadUrl() + "\">اینجا</a> ";
        String updateMessage = String.format(new Locale("IR-fa"),"نسخه شما: %s \n نسخه موجود:%s \n", "1.72.4040510.11", Session.branchInfo.getVersion());
        updateMessage = updateMessage + getString(R.string.login_update_message);
        updateMessage += "\n" + getString(R.string.login_update_url_message);
        if (!Session.branchInfo.hasDownloadLink()) {
            updateMessage = Session.branchInfo.getUpdateMessage();
            url = null;
        }


        BasicDialogFragment dialog = new BasicDialogFragment();
        MessageFragment messageFragment = new MessageFragment();

        Bundle dialogArg = new Bundle();
        Bundle fragmentArg = new Bundle();

        dialogArg.putString("dialog_title", getString(R.string.login_update_title));
        fragmentArg.putString("message", updateMessage);
        fragmentArg.putString("link", url);
        fragmentArg.putInt("image_id", R.raw.update_warn);
        dialog.setArguments(dialogArg);
        messageFragment.setArguments(fragmentArg);
        dialog.setContentFragment(messageFragment);
        // This activity listens for the message fragment, so accepting the dialog arrives in
        // onUpdateAvailable.
        messageFragment.setListener(this);
        dialog.show(getSupportFragmentManager(), BasicDialogFragment.DIALOG_TAG);
    }

    /**
     * Checks the user name first and returns at the first empty field, so only one toast and one
     * highlighted field appear per attempt. Whitespace-only input counts as empty, e.g. a password
     * of three spaces fails here.
     */
    private boolean validateInputs() {
        String errorMessage = null;
        if (userNameField.getText().toString().trim().length() == 0)
            errorMessage = getString(R.string.error_null_user_name);
        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            animator.showErrorState(userNameField);
            return false;
        }
        if (passwordField.getText().toString().trim().length() == 0)
            errorMessage = getString(R.string.error_null_password);
        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            animator.showErrorState(passwordField);
            return false;
        }
        return true;
    }

    /**
     * Compares the user name and verification key with the "name,key" pair saved by onAuthResult.
     * On a match it marks Session verified and loads user details directly; otherwise it opens an
     * authentication dialog prefilled with name and password, and the answer returns through
     * onAuthResult.
     */
    private void verifyStoredCredentials(String userName, String password, String verificationKey) {
        String verifiedUser = getSharedPreferences("com.fath.mobilebank", Context.MODE_PRIVATE).getString("verified_user", null);
        if (verifiedUser != null && verifiedUser.split(",")[0].equals(userName) && verifiedUser.split(",")[1].equals(verificationKey)) {
            Session.isCredentialsVerified = true;
            Session.setAccountId(currentUser.getAccountId());
            new ContactService.LoadUserDetailsTask(this, currentUser).execute();
        } else {
            Session.isCredentialsVerified = false;
            BasicDialogFragment dialog = new BasicDialogFragment();
            AuthenticationFragment authenticationFragment = new AuthenticationFragment();

            Bundle dialogArg = new Bundle();
            Bundle fragmentArg = new Bundle();
            dialogArg.putString("dialog_title", getString(R.string.title_authenticate));
            fragmentArg.putString("user_name", userName);
            fragmentArg.putString("password", password);
            authenticationFragment.setListener(this);
            dialog.setArguments(dialogArg);
            authenticationFragment.setArguments(fragmentArg);
            dialog.show(getSupportFragmentManager(), BasicDialogFragment.DIALOG_TAG);
            dialog.setContentFragment(authenticationFragment);
        }
    }

    /**
     * Triggered from the update dialog; without a download link nothing happens, matching the null
     * link that showUpdateDialog passes in that case.
     */
    @Override
    public void onUpdateAvailable() {
        if (Session.branchInfo.hasDownloadLink()) {
            new ApkDownloadTask().execute(Session.branchInfo.getDownloadUrl());
        }
    }

    @Override
    public void onLoginResult(ApiResult apiResult, ClientInfo clientInfo) {
        if (apiResult.isSuccess()) {
            Session.setClientInfo(clientInfo);
            new ContactService.LoadContactsTask(this, clientInfo.getClientId()).execute();
            PermissionManager.getInstance().addListener(this);
            if (Session.isDebugMode)
                ProgressHelper.show(this, getString(R.string.waiting_user_permissions), 0);
            PermissionManager.getInstance().loadBranchPermissions();
            PermissionManager.getInstance().loadUserPermissions();
        } else {
            ProgressHelper.dismiss(this);
            ErrorHandler.handleFailure(this, apiResult);
        }
    }

    /**
     * Scales a field up when it gains focus and back down when it loses it; used by both input
     * fields.
     */
    public class FocusAnimationListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                view.startAnimation(animator.getScaleUpAnimation());
            } else {
                view.startAnimation(animator.getScaleDownAnimation());
            }
        }
    }

    /**
     * Shows the remember-me box only while the user name field is non-empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null || editable.toString().equals("")) {
            rememberCheckBox.setVisibility(View.GONE);
        } else {
            rememberCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Part of the PermissionManager listener; nothing to do when permissions are requested.
     */
    @Override
    public void onPermissionsRequested() {
    }

    @Override
    public void onContactsLoaded(List<Contact> list) {
        if (list != null)
            Session.contacts = list;
        ProgressHelper.dismiss(this);
    }

    public void btnRecovery_Click(View v) {
        startActivity(new Intent(this, RecoveryPasswordActivity.class));
    }

    @Override
    public void onBranchInfoLoading() {
        if (isResumed)
            ProgressHelper.show(this, null, 0);
    }

    @Override
    public void onClientInfoLoading() {
        ProgressHelper.show(this, getString(R.string.waiting_get_client_info), 0);
    }

    /**
     * Both failure checks throw so they share one catch, which shows the message and leaves the
     * user on this screen. Only when both permission sets are loaded are the optional services
     * added to Session and MainActivity started.
     */
    @Override
    public void onPermissionsLoaded() {
        try {
            if (!PermissionManager.getInstance().isBranchPermissionsLoaded())
                throw new Exception(getString(R.string.error_loading_branch_permissions));
            if (!PermissionManager.getInstance().isUserPermissionsLoaded())
                throw new Exception(getString(R.string.error_loading_user_permissions));
            ProgressHelper.dismiss(this);
            if (PermissionManager.getInstance().hasPermission("ShetabServices"))
                Session.shetabServices.add("fathDirect");
            if (PermissionManager.getInstance().hasPermission("TransferToShetabCard"))
                Session.transferServices.add("fathDirect");
            Intent intent = new Intent(this, MainActivity.class);

            EventTracker.trackScreen(R.id.btnAccount);
            startActivity(intent);
        } catch (Exception ex) {
            ErrorHandler.showErrorMessage(this, ex.getMessage(), false);
        }
    }

    @Override
    public void onReleaseNotesLoaded(List<ReleaseNote> releaseNotes) {
        if (releaseNotes == null || releaseNotes.size() == 0)
            return;
        SharedPreferences preferences = getSharedPreferences("com.fath.mobilebank", Context.MODE_PRIVATE);
        BasicDialogFragment dialog = new BasicDialogFragment();
        Fragment fragment = new ReleaseNotesFragment();
        Bundle dialogArg = new Bundle();
        Bundle fragmentArg = new Bundle();
        dialogArg.putString("dialog_title", "تازه های نسخه 1.72.4040510.11");
        fragmentArg.putBoolean("show_this_version", true);
        fragmentArg.putParcelableArrayList("release_notes", new ArrayList<>(releaseNotes));
        fragment.setArguments(fragmentArg);
        dialog.setContentFragment(fragment);
        dialog.setArguments(dialogArg);
        preferences.edit().putString("device_last_version", AppUtils.getAppVersion()).apply();
        dialog.show(getSupportFragmentManager(), BasicDialogFragment.DIALOG_TAG);
    }

    @Override
    public void onAuthResult(boolean result) {
        if (result) {
            getSharedPreferences("com.fath.mobilebank", MODE_PRIVATE)
                    .edit()
                    .putString("verified_user", currentUser.getUserName() + "," + currentUser.getVerificationKey())
                    .apply();
            Session.userName = currentUser.getUserName();
            Session.password = currentUser.getPassword();
            Session.setAccountId(currentUser.getAccountId());
            Session.setClientId(currentUser.getClientId());
            fetchAccountInfo(currentUser.getClientId());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void btnLogin_Click(View v) {
        startLogin();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent i = null;
        switch (id) {
            case R.id.btn_finger:
                FingerprintDialog dialog = new FingerprintDialog(this);
                dialog.setOnAuthenticated(() -> fillSavedCredentialsAndLogin(dialog));
                dialog.show();
                break;
            case R.id.btnSupport:
                if (Session.branchInfo != null) {
                    i = new Intent(this, SupportActivity.class);
                    i.putExtra("open_type", 0);
                } else {
                    Toast.makeText(this, getString(R.string.waiting_branch_info), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnAbout:
                i = new Intent(this, AboutActivity.class);
                i.putExtra("open_type", 0);
                break;
        }
        if (i != null)
            startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.init();

        setContentView(R.layout.activity_login);

        initServices();
        initViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("در حال دانلود فایل بروزرسانی برنامه");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Downloads the update APK off the main thread, publishes a percentage as a string, then
     * launches the system installer through a FileProvider URI.
     */
    class ApkDownloadTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                URL url = new URL(args[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Encoding", "identity");
                // Redirects are disabled so that a 302, 301 or 303 can be handled below; one hop
                // is followed, by reconnecting to the Location header.
                connection.setInstanceFollowRedirects(false);
                connection.connect();

                int status = connection.getResponseCode();
                boolean redirect = (status != HttpURLConnection.HTTP_OK && (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER));
                if (redirect) {
                    String newUrl = connection.getHeaderField("Location");
                    String cookies = connection.getHeaderField("Set-Cookie");
                    connection.disconnect();
                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    url = new URL(newUrl);
                }

                // Any final status other than 200, including a second redirect, ends the task with
                // false and the failure message.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return false;

                int fileLength = connection.getContentLength();
                String pathFolder = Environment.getExternalStorageDirectory() + "/download/";
                File destinationFile = new File(pathFolder);
                destinationFile.mkdirs();

                String filename = String.format(new Locale("en-US"),"/%s-%s.apk", "fathDirect", Session.branchInfo.getVersion());
                File file = new File(destinationFile, filename);
                FileOutputStream fileOS = new FileOutputStream(file);
                // The body is read from url, which after a redirect holds the Location target,
                // through a fresh stream rather than from connection.
                InputStream is = new BufferedInputStream(url.openStream());
                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = is.read(data)) != -1) {
                    total += count;
                    // Percent is bytes so far over the Content-Length, e.g. 512000 of 2048000
                    // bytes gives 25.
                    int percent = (int) (total * 100 / fileLength);
                    String progress = percent + "";
                    publishProgress(progress);
                    fileOS.write(data, 0, count);
                }
                fileOS.flush();
                fileOS.close();
                is.close();
            } catch (Exception e) {
                AppLog.error(e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isFileDownloaded) {
            super.onPostExecute(isFileDownloaded);
            dismissDialog(1);
            if (isFileDownloaded) {
                String fileName = String.format(new Locale("en-US"),"%s-%s.apk", "fathDirect", Session.branchInfo.getVersion());
                File apkFile = new File(Environment.getExternalStorageDirectory() + "/download/", fileName);
                Uri apkUri = FileProvider.getUriForFile(LoginActivity.this, getPackageName() + ".provider", apkFile);
                Intent installerIntent = new Intent(Intent.ACTION_VIEW);
                installerIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                installerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(installerIntent);
            } else {
                ErrorHandler.showMessage(LoginActivity.this, "دانلود فایل با مشکل مواجه شد.");
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        preferences.persistState();
        isResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            AppLog.debug(TAG, permissions[i] + "-->" + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "YES" : "NO"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (Session.branchInfo != null) {
            String url = "<a href=\"" + Session.branchInfo.getSiteUrl() + "\">" + Session.branchInfo.getSiteUrl() + "</a> ";
            addressLabel.setText(Html.fromHtml(url));
            addressLabel.setMovementMethod(LinkMovementMethod.getInstance());
            addressLabel.setLinkTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The password is cleared each time the screen becomes visible, so returning from
        // MainActivity or another screen needs it typed again.
        passwordField.setText(null);
        if (Session.branchInfo == null) {
            new ContactService.FetchBranchInfoTask(this).execute();
        }
        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        AppLog.debug(TAG, "Application Idle time is: " + appPreferences.getIdleTimeSeconds() + " seconds");
        AppLog.debug("Display", "Density DPI:" + getResources().getDisplayMetrics().densityDpi);
        AppLog.debug("Display", "X DPI:" + getResources().getDisplayMetrics().xdpi);
        AppLog.debug("Display", "Y DPI:" + getResources().getDisplayMetrics().ydpi);
        AppLog.debug("Display", "Size:" + getResources().getDisplayMetrics().widthPixels + "x" + getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            AppUtils.enableFullScreen(this);
        }
    }

    @Override
    public void onAccountInfoLoaded(ApiResult result) {
        ProgressHelper.dismiss(this);
        if (result.isSuccess()) {
            Session.userName = currentUser.getUserName();
            Session.password = currentUser.getPassword();
            Session.setClientId(currentUser.getClientId());
            fetchAccountInfo(currentUser.getClientId());
        } else {
            ErrorHandler.handleFailure(this, result);
        }
    }

    @Override
    public void onUserLoaded(ApiResult result, User user) {
        ProgressHelper.dismiss(this);
        if (result.isSuccess()) {
            currentUser = user;
            verifyStoredCredentials(user.getUserName(), user.getPassword(), user.getVerificationKey());
        } else {
            ErrorHandler.handleFailure(this, result);
            if (result.getCode() == -2) {
                animator.showErrorState(userNameField);
                animator.showErrorState(passwordField);
            }
        }
    }

    @Override
    public void onBranchInfoLoaded(ApiResult result, BranchInfo branchInfo) {
        ProgressHelper.dismiss(this);
        if (!result.isSuccess()) {
            ErrorHandler.handleFailure(this, result);
        } else {
            Session.branchInfo = branchInfo;
            String url = "<a href=\"" + Session.branchInfo.getSiteUrl() + "\">" + branchInfo.getSiteUrl() + "</a> ";
            addressLabel.setText(Html.fromHtml(url));
            addressLabel.setMovementMethod(LinkMovementMethod.getInstance());
            handleBranchLoaded();
        }
    }

    /**
     * Any editor action on the password field starts login; returning false leaves the event
     * unconsumed so the default keyboard handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        startLogin();
        return false;
    }

    @Override
    public void onPermissionsReleased() {

    }

    /**
     * Shared by onAuthResult and onAccountInfoLoaded to start the account-info request for a
     * client id.
     */
    private void fetchAccountInfo(long clientId) {
        new ContactService.FetchAccountInfoTask(this, clientId).execute();
    }
}

/*
 * Robolectric tests that run each ContactService task against the stub server and check what its
 * callback receives: loan and insurance data, login and one-time-code results, contact deletion,
 * cancellation, and the error result when no server answers. Each task is an AsyncTask that
 * reports through a callback. The helpers keep the result in an AtomicReference, and
 * StubServer.waitFor polls until it is set. Tests that chain tasks rely on AsyncTask.execute
 * running tasks one at a time in submission order, so a later query sees an earlier change.
 */
package app.net;

import android.os.AsyncTask;

import com.valdelix.models.Contact;
import com.valdelix.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import model.ApiResult;
import model.InsuranceItem;
import model.LoanItem;
import model.PermissionManager;
import testsupport.StubServer;
import util.AppUtils;
import util.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactServiceTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.finish();
    }

    /**
     * Waits until the callback has stored a non-null value; a callback that stored null would
     * never end the wait.
     */
    private static <T> T await(AtomicReference<T> ref) {
        StubServer.waitFor(() -> ref.get() != null);
        return ref.get();
    }

    private static ApiResult verifyCode(String code) {
        AtomicReference<ApiResult> result = new AtomicReference<>();
        new ContactService.VerifyCodeTask(result::set, "ali", code).execute();
        return await(result);
    }

    private static AtomicReference<ApiResult> login(String password) {
        // Both the name and the password are encoded, and buildCredential combines the password
        // with the encoded name. The server therefore checks a derived credential, not the typed
        // text.
        String user = AppUtils.encodeValue("ali");
        AtomicReference<ApiResult> result = new AtomicReference<>();
        AtomicReference<User> answer = new AtomicReference<>();
        new ContactService.LoginTask((r, u) -> {
            answer.set(u);
            result.set(r);
        }, new User().setUserName(user).setPassword(
                AppUtils.buildCredential(user, AppUtils.encodeValue(password)))).execute();
        await(result);
        // User fields are checked only on success: the plain name, client id 1001 and the
        // verification key the stub server issues.
        if (result.get().isSuccess()) {
            assertEquals("ali", answer.get().getUserName());
            assertEquals(1001, answer.get().getClientId());
            assertEquals("vk-ali", answer.get().getVerificationKey());
        }
        return result;
    }

    @Test
    public void loanTaskAnswersTheLoanOfTheData() {
        AtomicReference<LoanItem> loan = new AtomicReference<>();
        new ContactService.LoanTask((r, l) -> loan.set(l), "12345", 1).execute();
        await(loan);
        assertEquals(50000000, loan.get().getLoanAmount());
        assertEquals(30000000, loan.get().getRemainAmount());
        assertEquals("قرض الحسنه", loan.get().getType());
        assertFalse(loan.get().hasSubLevel());
    }

    @Test
    public void loginChecksTheCredentialWithPersianDigits() {
        // The Persian digits ۱۲۳۴ are accepted as the right password, while 1235 fails with code
        // -2 and the wrong-credentials message.
        assertTrue(login("۱۲۳۴").get().isSuccess());
        ApiResult wrong = login("1235").get();
        assertFalse(wrong.isSuccess());
        assertEquals(-2, wrong.getCode());
        assertEquals("نام کاربری یا رمز عبور اشتباه است", wrong.getMessage());
    }

    @Test
    public void clientKeepsOffPlainHttpWhenHttpsFails() {
        // Clears the cached base URL so the constructor resolves it again from ServerPrefs.
        NetworkClient.baseUrl = null;
        ServerPrefs.setServerUrl("localhost:" + bank.BankServer.PORT);
        // The constructor is pointed at the stub bank server's port, and the test expects baseUrl
        // to stay null rather than fall back to plain HTTP.
        new NetworkClient();
        assertNull(NetworkClient.baseUrl);
    }

    @Test
    public void unreachableServerAnswersTheClientsMessage() {
        NetworkClient.baseUrl = null;
        // Port 1 has no listener, so the connection fails and the task reports code -1 with the
        // client's own message instead of a server answer.
        ServerPrefs.setServerUrl("localhost:1");
        AtomicReference<ApiResult> result = new AtomicReference<>();
        new ContactService.SendCodeTask(result::set, "ali").execute();
        await(result);
        assertFalse(result.get().isSuccess());
        assertEquals(-1, result.get().getCode());
        assertEquals("خطا در برقراری ارتباط با سرور موبایل", result.get().getMessage());
    }

    @Test
    public void cancelledTaskDoesNotCallBack() {
        AtomicReference<ApiResult> result = new AtomicReference<>();
        ContactService.LoanTask task = new ContactService.LoanTask((r, l) -> result.set(r), "12345", 1);
        task.execute();
        // Cancelling right after execute means the callback must never run. Waiting for FINISHED
        // gives any late callback the time it would need to appear.
        ContactService.cancelTask(task);
        StubServer.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(result.get());
    }

    @Test
    public void deletedContactIsGoneFromTheNextList() {
        AtomicReference<List<Contact>> contacts = new AtomicReference<>();
        // The delete has no callback. Since tasks run in submission order, it completes before the
        // load reads the list.
        new ContactService.DeleteContactTask(null, 1).execute();
        new ContactService.LoadContactsTask(contacts::set, 1001).execute();
        await(contacts);
        assertEquals(1, contacts.get().size());
        assertEquals(2, contacts.get().get(0).getId());
        assertTrue(contacts.get().get(0).toString().contains("مریم"));
    }

    @Test
    public void paidInsuranceIsZeroOnTheNextQuery() {
        AtomicReference<InsuranceItem> before = new AtomicReference<>();
        AtomicReference<ApiResult> paid = new AtomicReference<>();
        AtomicReference<InsuranceItem> after = new AtomicReference<>();
        new ContactService.InsuranceTask((r, i) -> before.set(i), "12345").execute();
        // Runs between two queries on the same insurance number, so the first query reads 250000
        // and the second reads 0.
        new ContactService.PayInsuranceTask(paid::set, "12345", false).execute();
        new ContactService.InsuranceTask((r, i) -> after.set(i), "12345").execute();
        await(after);
        assertEquals(250000, before.get().getAmount());
        assertTrue(paid.get().isSuccess());
        assertEquals(0, after.get().getAmount());
    }

    @Test
    public void oneTimeCodeMustMatchTheSentOne() {
        AtomicReference<ApiResult> sent = new AtomicReference<>();
        new ContactService.SendCodeTask(sent::set, "ali").execute();
        assertTrue(await(sent).isSuccess());
        // The stub server exposes the code it sent to "ali". The test tries that code with "1"
        // appended, which must fail, and then the code itself.
        String code = StubServer.lastCode("ali");
        assertFalse(verifyCode(code + "1").isSuccess());
        assertTrue(verifyCode(code).isSuccess());
    }

    @Test
    public void permissionsAreLoadedOnceBothLoadsEnd() {
        Session.setClientId(1001);
        // An array cell, so the anonymous listener can increment a count from inside its callback.
        int[] loaded = {0};
        PermissionManager permissions = PermissionManager.getInstance();
        permissions.addListener(new PermissionManager.Listener() {
            public void onPermissionsRequested() {
            }

            public void onPermissionsLoaded() {
                loaded[0]++;
                // Checked inside the callback, so the loaded event must come only after both the
                // branch and the user permissions are in, not after the first load.
                assertTrue(permissions.isBranchPermissionsLoaded() && permissions.isUserPermissionsLoaded());
            }

            public void onPermissionsReleased() {
            }
        });
        permissions.loadBranchPermissions();
        permissions.loadUserPermissions();
        // Two loads must produce exactly one loaded event.
        StubServer.waitFor(() -> loaded[0] == 1);
        // The first two permissions come from the stub server's branch and user data, and
        // LoanServices is granted by neither.
        assertTrue(permissions.hasPermission("TransferToShetabCard"));
        assertTrue(permissions.hasPermission("ViewAccounts"));
        assertFalse(permissions.hasPermission("LoanServices"));
    }
}

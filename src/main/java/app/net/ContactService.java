/*
 * ServerTask does the shared work for every call. Each subclass only supplies a parser for the
 * "data" field, a deliver function that maps the outcome onto its callback interface, the path,
 * and key/value pairs for the body. Tasks are AsyncTasks and each instance runs once. cancelTask
 * reaches into a task's NetworkClient to abort a call in flight. Parsers made with list() turn a
 * JSON array into a List one element at a time.
 */
package app.net;

import android.os.AsyncTask;

import com.valdelix.models.Contact;
import com.valdelix.models.ReleaseNote;
import com.valdelix.models.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import listener.LoanDetailsListener;
import model.ApiResult;
import model.BranchInfo;
import model.ClientInfo;
import model.InsuranceItem;
import model.Installment;
import model.LoanItem;
import model.Transaction;

/**
 * The server's calls. Each task posts a JSON body through NetworkClient, parses the answer
 * {"success","code","message","data"} in the background and reports to its callback on the main thread.
 * A reply that is not JSON is NetworkClient's error text: a failed ApiResult (code -1) carrying it.
 */
public class ContactService {

    /**
     * onBranchInfoLoading is called from onPreExecute on the main thread, before the request is
     * sent.
     */
    public interface BranchInfoCallback {
        void onBranchInfoLoading();

        void onBranchInfoLoaded(ApiResult result, BranchInfo branchInfo);
    }

    public interface UserCallback {
        void onUserLoaded(ApiResult result, User user);
    }

    public interface AccountCallback {
        void onAccountInfoLoaded(ApiResult result);
    }

    /**
     * onClientInfoLoading fires from onPreExecute; onLoginResult then receives the account fetch's
     * outcome.
     */
    public interface ClientInfoCallback {
        void onClientInfoLoading();

        void onLoginResult(ApiResult result, ClientInfo clientInfo);
    }

    /** contacts is null when the call failed. */
    public interface ContactsCallback {
        void onContactsLoaded(List<Contact> contacts);
    }

    /** releaseNotes is null when the call failed. */
    public interface ReleaseNotesCallback {
        void onReleaseNotesLoaded(List<ReleaseNote> releaseNotes);
    }

    public interface InsuranceResultListener {
        void onInsuranceResult(ApiResult result, InsuranceItem insurance);
    }

    public interface InsuranceRestartListener {
        void restartInsuranceTask();
    }

    public interface ResultCallback {
        void onResult(ApiResult result);
    }

    public interface InstallmentsCallback {
        void onInstallmentsLoaded(ApiResult result, List<Installment> installments);
    }

    public interface StatementCallback {
        void onStatementLoaded(ApiResult result, List<Transaction> transactions);
    }

    public interface PermissionsCallback {
        void onPermissions(ApiResult result, List<String> permissions);
    }

    /** Cancels the task and drops its connection; its callback is not called. */
    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        // cancel(true) may interrupt the background thread. AsyncTask then skips onPostExecute, so
        // deliver is never reached.
        task.cancel(true);
        // Only ServerTask instances are accepted. client is still null if doInBackground has not
        // started, and then there is no connection to close.
        NetworkClient client = ((ServerTask<?>) task).client;
        if (client != null)
            client.disconnect();
    }

    /**
     * Receives the raw "data" value, which is null when absent. A JSONException it throws becomes
     * a failed result in doInBackground.
     */
    interface Parser<T> {
        T parse(Object data) throws JSONException;
    }

    /**
     * Example: with o -> (String) o, data ["a","b"] yields [a, b], and an empty array yields an
     * empty list. data must be a JSONArray.
     */
    private static <T> Parser<List<T>> list(Function<Object, T> item) {
        return data -> {
            JSONArray array = (JSONArray) data;
            List<T> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(item.apply(array.get(i)));
            return list;
        };
    }

    /** Posts {key: value, ...} to path; hands the result and the parsed "data" (null on failure) to deliver. */
    static class ServerTask<T> extends AsyncTask<Void, Void, ApiResult> {
        private final Parser<T> parser;
        /**
         * Maps the result and the parsed value onto the subclass's callback interface.
         */
        private final BiConsumer<ApiResult, T> deliver;
        private final String path;
        private final Object[] keysAndValues;
        /**
         * Volatile because doInBackground writes it on the worker thread while cancelTask reads it
         * from the caller's thread.
         */
        private volatile NetworkClient client;
        /**
         * Stays null unless the reply reports success and parsing completes. onPostExecute reads
         * it after doInBackground returns.
         */
        private T value;

        ServerTask(Parser<T> parser, BiConsumer<ApiResult, T> deliver, String path, Object... keysAndValues) {
            this.parser = parser;
            this.deliver = deliver;
            this.path = path;
            this.keysAndValues = keysAndValues;
        }

        @Override
        protected ApiResult doInBackground(Void... params) {
            // A fresh client for each run, stored before the request so cancelTask can disconnect
            // it mid-call.
            client = new NetworkClient();
            String reply = null;
            try {
                JSONObject body = new JSONObject();
                // keysAndValues alternates String keys and values, and its count must be even. For
                // example, ("loanNo", "12", "type", 1) gives {"loanNo":"12","type":1}, and no
                // pairs gives {}.
                for (int i = 0; i < keysAndValues.length; i += 2)
                    body.put((String) keysAndValues[i], keysAndValues[i + 1]);
                // The URL is baseUrl, then the address read from ServerPrefs at run time, then a
                // path such as "/branch".
                reply = client.post(NetworkClient.baseUrl + ServerPrefs.getServerAddress() + path, body.toString());
                // A reply that is not a JSON object throws here and ends in the catch below.
                JSONObject answer = new JSONObject(reply);
                // success and code must be present or getBoolean and getInt throw; message is
                // optional.
                ApiResult result = new ApiResult(answer.getBoolean("success"), answer.getInt("code"),
                        answer.optString("message"));
                // The parser runs only on success, so a failed call delivers a null value.
                if (result.isSuccess())
                    value = parser.parse(answer.opt("data"));
                return result;
            } catch (JSONException e) {
                // Covers non-JSON replies, missing fields and parser errors alike; the raw reply
                // becomes the message.
                return new ApiResult(false, -1, reply);
            }
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            // Runs on the main thread; value is null for any failure.
            deliver.accept(result, value);
        }
    }

    public static class FetchBranchInfoTask extends ServerTask<BranchInfo> {
        private final BranchInfoCallback callback;

        public FetchBranchInfoTask(BranchInfoCallback callback) {
            // No key/value pairs are given, so the body is {}.
            super(data -> BranchInfo.fromJson((JSONObject) data), callback::onBranchInfoLoaded, "/branch");
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            callback.onBranchInfoLoading();
        }
    }

    /** Sends the encoded user name and the credential; answers the server's user with that credential. */
    public static class LoginTask extends ServerTask<User> {
        public LoginTask(UserCallback callback, User user) {
            // The parsed user is given the password that was sent, so the callback receives a user
            // that holds it.
            super(data -> User.fromJson((JSONObject) data).setPassword(user.getPassword()), callback::onUserLoaded,
                    "/login", "userName", user.getUserName(), "password", user.getPassword());
        }
    }

    /** Checks the user (plain name and credential) again on a device verified before. */
    public static class LoadUserDetailsTask extends ServerTask<Void> {
        public LoadUserDetailsTask(AccountCallback callback, User user) {
            // The data field is ignored; the callback only sees the result.
            super(data -> null, (result, none) -> callback.onAccountInfoLoaded(result),
                    "/user", "userName", user.getUserName(), "password", user.getPassword());
        }
    }

    public static class FetchAccountInfoTask extends ServerTask<ClientInfo> {
        private final ClientInfoCallback callback;

        public FetchAccountInfoTask(ClientInfoCallback callback, long clientId) {
            super(data -> ClientInfo.fromJson((JSONObject) data), callback::onLoginResult, "/client", "clientId", clientId);
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            callback.onClientInfoLoading();
        }
    }

    public static class LoadContactsTask extends ServerTask<List<Contact>> {
        public LoadContactsTask(ContactsCallback callback, long clientId) {
            // Each array element must be a JSON object, and a Contact is built from it directly.
            super(list(o -> new Contact((JSONObject) o)), (result, list) -> callback.onContactsLoaded(list),
                    "/contacts", "clientId", clientId);
        }
    }

    /** Deletes the contact; callback (may be null) gets the owner's remaining contacts. */
    public static class DeleteContactTask extends ServerTask<List<Contact>> {
        public DeleteContactTask(ContactsCallback callback, long contactId) {
            // With a null callback the request still runs and the parsed list is discarded.
            super(list(o -> new Contact((JSONObject) o)), (result, list) -> {
                if (callback != null)
                    callback.onContactsLoaded(list);
            }, "/contacts/delete", "contactId", contactId);
        }
    }

    public static class ReleaseNotesTask extends ServerTask<List<ReleaseNote>> {
        public ReleaseNotesTask(ReleaseNotesCallback callback) {
            // notes is the JSON text of the "notes" array, or the string "null" when the array is
            // missing, because String.valueOf then receives a null object.
            super(list(o -> new ReleaseNote(((JSONObject) o).optString("version"),
                            String.valueOf(((JSONObject) o).optJSONArray("notes")))),
                    (result, list) -> callback.onReleaseNotesLoaded(list), "/releaseNotes");
        }
    }

    public static class LoanTask extends ServerTask<LoanItem> {
        public LoanTask(LoanDetailsListener listener, String loanNo, int type) {
            // type is sent as a JSON number alongside loanNo.
            super(data -> LoanItem.fromJson((JSONObject) data), listener::onLoanDetailsLoaded,
                    "/loan", "loanNo", loanNo, "type", type);
        }
    }

    /** The insurance debt of a loan or account number. */
    public static class InsuranceTask extends ServerTask<InsuranceItem> {
        public InsuranceTask(InsuranceResultListener listener, String number) {
            super(data -> InsuranceItem.fromJson((JSONObject) data), listener::onInsuranceResult, "/insurance", "number", number);
        }
    }

    /** Asks the server to text the user a one-time code. */
    public static class SendCodeTask extends ServerTask<Void> {
        public SendCodeTask(ResultCallback callback, String userName) {
            super(data -> null, (result, none) -> callback.onResult(result), "/code/send", "userName", userName);
        }
    }

    /** Checks the one-time code the user typed against the one sent. */
    public static class VerifyCodeTask extends ServerTask<Void> {
        public VerifyCodeTask(ResultCallback callback, String userName, String code) {
            super(data -> null, (result, none) -> callback.onResult(result),
                    "/code/verify", "userName", userName, "code", code);
        }
    }

    /** Pays the insurance debt of a loan (isAccount false) or account number. */
    public static class PayInsuranceTask extends ServerTask<Void> {
        public PayInsuranceTask(ResultCallback callback, String number, boolean isAccount) {
            super(data -> null, (result, none) -> callback.onResult(result),
                    "/insurance/pay", "number", number, "isAccount", isAccount);
        }
    }

    /** A loan's paid installments, or its unpaid ones when remaining. */
    public static class InstallmentsTask extends ServerTask<List<Installment>> {
        public InstallmentsTask(InstallmentsCallback callback, String loanNo, boolean remaining) {
            super(list(o -> Installment.fromJson((JSONObject) o)), callback::onInstallmentsLoaded,
                    "/installments", "loanNo", loanNo, "remaining", remaining);
        }
    }

    public static class StatementTask extends ServerTask<List<Transaction>> {
        public StatementTask(StatementCallback callback, String accountNo) {
            super(list(o -> Transaction.fromJson((JSONObject) o)), callback::onStatementLoaded,
                    "/statement", "accountNo", accountNo);
        }
    }

    /** The branch's permissions, or with a client id that client's. */
    public static class PermissionsTask extends ServerTask<List<String>> {
        public PermissionsTask(PermissionsCallback callback) {
            // Each array element must be a string for the cast. No body keys are sent here.
            super(list(o -> (String) o), callback::onPermissions, "/permissions/branch");
        }

        public PermissionsTask(PermissionsCallback callback, long clientId) {
            super(list(o -> (String) o), callback::onPermissions, "/permissions/user", "clientId", clientId);
        }
    }
}

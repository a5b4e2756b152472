/*
 * Stands in for the bank's server, which cannot be had: a small working replacement that answers the
 * app's calls from a JSON data file shaped like stubs/bank.json, reading it on every call and writing
 * its changes back. Tests start it in-process (testsupport.StubServer); on its own it needs org.json,
 * e.g. from the android-all jar the build uses:
 *   java -cp <android-all jar> stubs/bank/BankServer.java [data file]
 */
package bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.function.UnaryOperator;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BankServer {
    public static final int PORT = 18090;
    private final File dataFile;
    private HttpServer server;

    public BankServer(File dataFile) {
        this.dataFile = dataFile;
    }

    /** Serves the data file given (default stubs/bank.json) on localhost:18090 until killed. */
    public static void main(String[] args) throws Exception {
        new BankServer(new File(args.length > 0 ? args[0] : "stubs/bank.json")).start();
        System.out.println("Bank stand-in server on http://localhost:" + PORT);
    }

    /** Binds localhost:18090, waiting up to 5 minutes while another process (e.g. another test run) holds it. */
    public void start() throws IOException, InterruptedException {
        // Closes a connection whose request does not come within a second (e.g. the app's https probe).
        System.setProperty("sun.net.httpserver.maxReqTime", "1");
        for (int tries = 600; ; Thread.sleep(500)) {
            try {
                server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
                break;
            } catch (BindException e) {
                if (--tries == 0)
                    throw e;
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Replaces the data file's text by change(text), under the lock every call takes; returns the new text. */
    public synchronized String update(UnaryOperator<String> change) {
        try {
            String text = new String(Files.readAllBytes(dataFile.toPath()), UTF_8);
            String changed = change.apply(text);
            if (!changed.equals(text))
                Files.write(dataFile.toPath(), changed.getBytes(UTF_8));
            return changed;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = null;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                // "/" is the app's protocol probe; other paths are the data's files (the update package).
                body = path.equals("/") ? "true" : new JSONObject(update(t -> t)).getJSONObject("files").optString(path, null);
            } else {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                JSONObject[] reply = new JSONObject[1];
                update(text -> {
                    try {
                        JSONObject data = new JSONObject(text);
                        String before = data.toString();
                        reply[0] = answer(path, request, data);
                        return data.toString().equals(before) ? text : data.toString(2);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                });
                body = reply[0] == null ? null : reply[0].toString();
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = body.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Answers one call of the app from data, changing data as the call does; null for an unknown path. */
    private static JSONObject answer(String path, JSONObject req, JSONObject data) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        JSONObject codes = data.getJSONObject("codes");
        JSONObject insurance = data.getJSONObject("insurance");
        String number = req.optString("number");
        switch (path) {
            case "/branch":
                return ok(data.get("branch"));
            case "/login":
                // The app sends the encoded user name and the credential made from it and the password.
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    if (encode(u.getString("userName")).equals(req.getString("userName")) && credential(u).equals(req.getString("password")))
                        return ok(new JSONObject(u, new String[]{"userName", "verificationKey", "accountId", "clientId"}));
                }
                return reply(false, -2, "نام کاربری یا رمز عبور اشتباه است", null);
            case "/user": {
                JSONObject u = find(users, "userName", req.get("userName"));
                return u == null || !credential(u).equals(req.getString("password"))
                        ? reply(false, -2, "نام کاربری یا رمز عبور اشتباه است", null)
                        : ok(new JSONObject(u, new String[]{"accountId", "clientId"}));
            }
            case "/client": {
                JSONObject u = find(users, "clientId", req.get("clientId"));
                return u == null ? fail("مشتری یافت نشد") : ok(new JSONObject(u, new String[]{"clientId", "fullName"}));
            }
            case "/contacts": {
                JSONArray list = data.getJSONObject("contacts").optJSONArray(req.getString("clientId"));
                return ok(list == null ? new JSONArray() : list);
            }
            case "/contacts/delete": {
                JSONObject all = data.getJSONObject("contacts");
                for (Iterator<String> owners = all.keys(); owners.hasNext(); ) {
                    JSONArray list = all.getJSONArray(owners.next());
                    for (int i = 0; i < list.length(); i++) {
                        if (list.getJSONObject(i).getLong("ID") == req.getLong("contactId")) {
                            list.remove(i);
                            return ok(list);
                        }
                    }
                }
                return fail("مخاطب یافت نشد");
            }
            case "/releaseNotes":
                return ok(data.get("releaseNotes"));
            case "/permissions/branch":
                return ok(data.get("branchPermissions"));
            case "/permissions/user": {
                JSONObject u = find(users, "clientId", req.get("clientId"));
                return u == null ? fail("مشتری یافت نشد") : ok(u.get("permissions"));
            }
            case "/loan": {
                JSONObject loan = find(data.getJSONArray("loans"), "loanNo", req.get("loanNo"));
                return loan == null ? fail("تسهیلات یافت نشد") : ok(loan);
            }
            case "/installments": {
                JSONArray all = data.getJSONObject("installments").optJSONArray(req.getString("loanNo"));
                if (all == null)
                    return fail("تسهیلات یافت نشد");
                JSONArray chosen = new JSONArray();
                for (int i = 0; i < all.length(); i++)
                    if (all.getJSONObject(i).getBoolean("paid") != req.getBoolean("remaining"))
                        chosen.put(all.get(i));
                return ok(chosen);
            }
            case "/insurance":
                return insurance.has(number) ? ok(new JSONObject().put("amount", insurance.getLong(number)))
                        : fail("بدهی بیمه ای یافت نشد");
            case "/insurance/pay":
                if (!insurance.has(number))
                    return fail("بدهی بیمه ای یافت نشد");
                insurance.put(number, 0);
                return ok(null);
            case "/code/send":
                // The SMS itself is out of reach: the code "texted" to the user is kept in the data.
                if (find(users, "userName", req.get("userName")) == null)
                    return fail("کاربر یافت نشد");
                codes.put(req.getString("userName"), String.valueOf(10000 + new SecureRandom().nextInt(90000)));
                return ok(null);
            case "/code/verify": {
                String sent = codes.optString(req.getString("userName"));
                if (sent.isEmpty() || !sent.equals(req.optString("code")))
                    return reply(false, -3, "کد تایید صحیح نیست", null);
                codes.remove(req.getString("userName"));
                return ok(null);
            }
            case "/statement": {
                JSONArray list = data.getJSONObject("statements").optJSONArray(req.getString("accountNo"));
                return list == null ? fail("حساب یافت نشد") : ok(list);
            }
            default:
                return null;
        }
    }

    private static JSONObject find(JSONArray list, String key, Object value) throws JSONException {
        for (int i = 0; i < list.length(); i++)
            if (String.valueOf(list.getJSONObject(i).opt(key)).equals(String.valueOf(value)))
                return list.getJSONObject(i);
        return null;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return reply(true, 0, "", data);
    }

    private static JSONObject fail(String message) throws JSONException {
        return reply(false, -1, message, null);
    }

    private static JSONObject reply(boolean success, int code, String message, Object data) throws JSONException {
        return new JSONObject().put("success", success).put("code", code).put("message", message).put("data", data);
    }

    /** The app's rule: Base64 of the UTF-8 of the value with Persian and Arabic digits made Latin. */
    private static String encode(String value) {
        StringBuilder b = new StringBuilder();
        for (char c : value.toCharArray())
            b.append(c >= '۰' && c <= '۹' ? (char) (c - '۰' + '0') : c >= '٠' && c <= '٩' ? (char) (c - '٠' + '0') : c);
        return Base64.getEncoder().encodeToString(b.toString().getBytes(UTF_8));
    }

    /** Lowercase hex SHA-256 of encodedUser ":" encodedPassword, as the app sends it. */
    private static String credential(JSONObject user) throws JSONException {
        try {
            String text = encode(user.getString("userName")) + ":" + encode(user.getString("password"));
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

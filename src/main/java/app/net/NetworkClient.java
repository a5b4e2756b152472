/*
 * Sends HTTP GET and JSON POST requests and turns every failure into a user-facing Persian message
 * instead of throwing. Before any request, a shared static baseUrl is settled by probing the
 * server address from ServerPrefs, where a body starting with "true" counts as reachable. post and
 * fetch return either a response body or one of these message strings, so callers must tell them
 * apart by content. Each request stores its connection in one field, which is how disconnect
 * cancels the request in flight.
 */
package app.net;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import util.AppUtils;

public class NetworkClient {

    private static final String TAG = NetworkClient.class.getSimpleName();
    private HttpURLConnection connection;
    /**
     * Shared by all instances. It becomes an empty string whenever the configured address already
     * has a scheme, even if that probe failed, and stays null only after a failed https probe, so
     * the next call probes again.
     */
    public static String baseUrl;
    /**
     * Indexed by classifyError: 0 for an unreachable network, 1 for a refused or timed-out
     * connect, 3 for a closed or cut-off stream, and 2 for anything else.
     */
    private static final String[] messages = {
            "عدم دسترسی به اینترنت. لطفا اتصال داده خود را روشن کنید",
            "خطا در برقراری ارتباط با سرور موبایل",
            "خطای نامشخص در برقراری ارتباط",
            "لغو درخواست"
    };


    /**
     * The probe's message is discarded here. The probe is a blocking request on the calling
     * thread, and it runs only while no base has been settled.
     */
    public NetworkClient() {
        if (baseUrl == null) {
            resolveBaseUrl();
        }
    }

    // Probes the configured server over https, or over the scheme the address names; returns null on success, otherwise the last response or error message
    private String resolveBaseUrl() {
        String host = ServerPrefs.getServerAddress();
        if (host.startsWith("http://") || host.startsWith("https://")) {
            // An explicit scheme is used as given, so the prefix is empty, and this branch never
            // stores a protocol in ServerPrefs.
            baseUrl = "";
            String result = doGet(host);
            return (result != null && result.startsWith("true")) ? null : result;
        }
        String result = doGet("https://" + host);
        if (result != null && result.startsWith("true")) {
            baseUrl = "https://";
            ServerPrefs.setProtocol(baseUrl);
            return null;
        }
        baseUrl = null;
        return result;
    }


    /**
     * Always returns the same generic server message, so callers cannot tell which status came
     * back. For example, a 404 only logs "Status Code: 404 Not Found Request".
     */
    private String logHttpError(String url, int code) {
        String log = "Response from '" + url + "'\nStatus Code: " + code;
        switch (code) {
            case 400:
                log += " Bad Request";
                break;
            case 401:
                log += " Unauthorized Request";
                break;
            case 403:
                log += " Forbidden Request";
                break;
            case 404:
                log += " Not Found Request";
                break;
            case 405:
                log += " Method Not Allowed";
                break;
            default:
                log += " unhandled status.";
                break;
        }
        Log.w(TAG, log);
        return messages[1];
    }

    /**
     * Re-adds a newline after every line, so a body "true" comes back as "true\n". On a read
     * error, the text read so far is returned, and the stream is closed either way.
     */
    private String readStream(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null)
                sb.append(line).append('\n');
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    // Maps an exception message to an index into messages
    private int classifyError(String message) {
        if (message == null) {
            return 2;
        }
        // Matching ignores case, so "Connection refused" maps to index 1.
        message = message.toLowerCase();
        if (message.contains("network is unreachable")) {
            return 0;
        } else if (message.contains("connection refused") || message.contains("connect timed out")) {
            return 1;
        } else if (message.contains("unexpected end of stream") || message.contains("socket closed")) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * The specific IOException subclasses are checked before the final branch. Any other
     * exception, including non-IO ones, is logged as "IOException" and classified by its message.
     */
    private String errorMessage(Exception e) {
        if (e instanceof MalformedURLException) {
            AppLog.error(TAG, "MalformedURLException: " + e.getMessage());
            return "فرمت درخواست ارسالی صحیح نیست";
        } else if (e instanceof ProtocolException) {
            AppLog.error(TAG, "ProtocolException: " + e.getMessage());
            return "خطا در پروتکل های لایه های زیرین. لطفا با پشتیبانی تماس بگیرید";
        } else if (e instanceof SocketTimeoutException) {
            AppLog.error(TAG, "SocketTimeoutException: " + e.getMessage());
            return "پایان زمان درخواست";
        } else {
            AppLog.error(TAG, "IOException: " + e.getMessage());
            return messages[classifyError(e.getMessage())];
        }
    }

    /**
     * Returns the body only for status 200. Any other status gives null with nothing logged, and
     * exceptions give a separate text when AppUtils reports no network. Only a connect timeout is
     * set, so reads can wait indefinitely.
     */
    private String doGet(String location) {
        String res = null;
        try {
            URL url = new URL(location);
            // Overwrites the shared connection field, so disconnect now targets this request.
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            connection.setRequestProperty("User-Agent", "exampleDirectMobileBank/1.0 (Android)");
            connection.setConnectTimeout(5000);

            AppLog.debug(TAG, "GET Requesting for " + url);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                res = readStream(new BufferedInputStream(connection.getInputStream()));
            }
        } catch (Exception e) {
            res = AppUtils.isNetworkConnected() ? errorMessage(e) : "اتصال اینترنت قطع است";

        }
        return res;
    }

    /**
     * Forcibly closes the current connection, used to cancel the current request.
     * Errors from disconnecting are ignored since the connection state is unknown.
     */
    public void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * If the base cannot be settled, returns the probe's message, or a fixed failure text when
     * there is none. urlPath is opened as a full URL and is not joined with baseUrl.
     */
    public String post(String urlPath, String parameters) {
        if (baseUrl == null) {
            String result = resolveBaseUrl();
            if (baseUrl == null) {
                return result == null ? "اتصال به سرور برقرار نشد" : result;
            }
        }
        String res;
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", "mobileBank-app-v0.1");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            // Must equal the number of bytes written below; both use getBytes() with the same
            // default charset, so they match.
            connection.setFixedLengthStreamingMode(parameters.getBytes().length);
            connection.setConnectTimeout(3000);
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            // The body has to be fully written and closed before getResponseCode is called,
            // because that call completes the exchange.
            BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
            bos.write(parameters.getBytes());
            bos.flush();
            bos.close();
            AppLog.debug(TAG, "POST Requesting for " + urlPath);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                res = readStream(new BufferedInputStream(is));
            } else {
                // Any status other than 200 yields the generic server message, never the response
                // body.
                res = logHttpError(urlPath, responseCode);
            }
        } catch (Exception e) {
            res = errorMessage(e);
        }
        return res;
    }

    public String fetch(String location) {
        if (baseUrl == null) {
            String result = resolveBaseUrl();
            if (baseUrl == null) {
                return result == null ? "اتصال به سرور برقرار نشد" : result;
            }
        }
        // Uses the same gate as post, then issues a GET to location exactly as given.
        return doGet(location);
    }
}

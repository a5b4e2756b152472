/*
 * Process-wide static values that start null until set. ServerTask reads the address each time it
 * builds a URL.
 */
package app.net;

/** The server's address (host[:port], or a full URL) and the protocol NetworkClient found for it. */
public class ServerPrefs {
    private static String serverUrl;
    private static String protocol;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerAddress() {
        return serverUrl;
    }

    public static void setProtocol(String value) {
        protocol = value;
    }
}

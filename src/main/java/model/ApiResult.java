package model;

/**
 * The outcome of a server call: the server's success flag, code (-2 = wrong user name or password)
 * and message. A reply that is not JSON is NetworkClient's error text, kept as the message with code -1.
 */
public class ApiResult {
    private final boolean success;
    private final int code;
    private final String message;

    public ApiResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

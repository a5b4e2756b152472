package model;

import org.json.JSONObject;

public class ClientInfo {
    private final JSONObject json;

    private ClientInfo(JSONObject json) {
        this.json = json;
    }

    public static ClientInfo fromJson(JSONObject o) {
        return new ClientInfo(o);
    }

    public long getClientId() {
        return json.optLong("clientId");
    }

    public String getFullName() {
        return json.optString("fullName");
    }
}

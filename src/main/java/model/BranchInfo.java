package model;

import org.json.JSONObject;

/** The branch's current app version, its update link ("" = none) and site. */
public class BranchInfo {
    private final JSONObject json;

    private BranchInfo(JSONObject json) {
        this.json = json;
    }

    public static BranchInfo fromJson(JSONObject o) {
        return new BranchInfo(o);
    }

    public String getVersion() {
        return json.optString("version");
    }

    public boolean isForceUpdate() {
        return json.optBoolean("forceUpdate");
    }

    public String getDownloadUrl() {
        return json.optString("downloadUrl");
    }

    public boolean hasDownloadLink() {
        return !getDownloadUrl().isEmpty();
    }

    public String getUpdateMessage() {
        return json.optString("updateMessage");
    }

    public String getSiteUrl() {
        return json.optString("siteUrl");
    }
}

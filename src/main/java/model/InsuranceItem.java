package model;

import org.json.JSONObject;

/** The insurance debt of a loan or an account. */
public class InsuranceItem {
    private final JSONObject json;

    private InsuranceItem(JSONObject json) {
        this.json = json;
    }

    public static InsuranceItem fromJson(JSONObject o) {
        return new InsuranceItem(o);
    }

    public long getAmount() {
        return json.optLong("amount");
    }
}

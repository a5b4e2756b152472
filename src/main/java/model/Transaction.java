package model;

import org.json.JSONObject;

import java.util.Date;

/** An account statement row (dateTime in epoch millis). */
public class Transaction {
    private final JSONObject json;

    private Transaction(JSONObject json) {
        this.json = json;
    }

    public static Transaction fromJson(JSONObject o) {
        return new Transaction(o);
    }

    public int getType() {
        return json.optInt("type");
    }

    public boolean isPositive() {
        return json.optBoolean("positive");
    }

    public long getDebit() {
        return json.optLong("debit");
    }

    public long getCredit() {
        return json.optLong("credit");
    }

    public long getRemain() {
        return json.optLong("remain");
    }

    public String getSerialNo() {
        return json.optString("serialNo");
    }

    public long getSanadNo() {
        return json.optLong("sanadNo");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public Date getDateTime() {
        return new Date(json.optLong("dateTime"));
    }

    public String getTransactionType() {
        return json.optString("transactionType");
    }

    public String getEnvironment() {
        return json.optString("environment");
    }

    public String getComment() {
        return json.optString("comment");
    }
}

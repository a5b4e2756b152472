package model;

import org.json.JSONObject;

import java.util.Date;

/** A loan installment; delayDays > 0 was paid late, 0 on time, < 0 early or not yet due. */
public class Installment {
    private final JSONObject json;

    private Installment(JSONObject json) {
        this.json = json;
    }

    public static Installment fromJson(JSONObject o) {
        return new Installment(o);
    }

    public int getDelayDays() {
        return json.optInt("delayDays");
    }

    public long getPrincipal() {
        return json.optLong("principal");
    }

    public long getProfit() {
        return json.optLong("profit");
    }

    public long getRemain() {
        return json.optLong("remain");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public Date getDate() {
        return new Date(json.optLong("date"));
    }

    public String getTransactionType() {
        return json.optString("transactionType");
    }

    public long getSanadNo() {
        return json.optLong("sanadNo");
    }

    public String getComment() {
        return json.optString("comment");
    }
}

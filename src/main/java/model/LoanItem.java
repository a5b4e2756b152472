package model;

import org.json.JSONObject;

import java.io.Serializable;

public class LoanItem implements Serializable {
    private String loanNo;
    private long loanAmount;
    private long remainAmount;
    private long insAmount;
    private String type;
    private boolean completed;
    private long subLevelAmount;
    private String status;

    public static LoanItem fromJson(JSONObject o) {
        LoanItem loan = new LoanItem();
        loan.loanNo = o.optString("loanNo");
        loan.loanAmount = o.optLong("loanAmount");
        loan.remainAmount = o.optLong("remainAmount");
        loan.insAmount = o.optLong("insAmount");
        loan.type = o.optString("type");
        loan.completed = o.optBoolean("completed");
        loan.subLevelAmount = o.optLong("subLevelAmount");
        loan.status = o.optString("status");
        return loan;
    }

    public String getLoanNo() {
        return loanNo;
    }

    public long getLoanAmount() {
        return loanAmount;
    }

    public long getRemainAmount() {
        return remainAmount;
    }

    public long getInsAmount() {
        return insAmount;
    }

    public String getType() {
        return type;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean hasSubLevel() {
        return subLevelAmount > 0;
    }

    public long getSubLevelAmount() {
        return subLevelAmount;
    }

    public String getStatus() {
        return status;
    }
}

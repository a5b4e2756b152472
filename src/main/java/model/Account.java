package model;

import com.fath.mobilebank.R;

import java.io.Serializable;

/**
 * A deposit account of the client. state "selected" marks the account chosen in a spinner.
 */
public class Account implements Serializable {
    private final String accountNumber;
    private final long debit;
    private final String accountType;
    private final long takeAmount;
    private final String cardNo;
    private final boolean active;
    private final boolean hasTaker;
    private final String state;

    public Account(String accountNumber, long debit, String accountType, long takeAmount, String cardNo,
                   boolean active, boolean hasTaker, String state) {
        this.accountNumber = accountNumber;
        this.debit = debit;
        this.accountType = accountType;
        this.takeAmount = takeAmount;
        this.cardNo = cardNo;
        this.active = active;
        this.hasTaker = hasTaker;
        this.state = state;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public long getDebit() {
        return debit;
    }

    public String getAccountType() {
        return accountType;
    }

    public long getTakeAmount() {
        return takeAmount;
    }

    public String getCardNo() {
        return cardNo;
    }

    /** An account with a card shows its card number. */
    public boolean isCardNoVisible() {
        return cardNo != null && !cardNo.isEmpty();
    }

    public boolean isActive() {
        return active;
    }

    /** Whether others may take from the account (its taker mark shows). */
    public boolean isTakerVisible() {
        return hasTaker;
    }

    /** Turquoise for an active account, gray otherwise (a colour resource id). */
    public int getStatusColor() {
        return active ? R.color.turquoise : R.color.gray;
    }

    public String getState() {
        return state;
    }
}

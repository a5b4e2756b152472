package model;

/**
 * The fund's account at one bank: account, card and sheba numbers.
 */
public class BankAccount {
    private final String bankName;
    private final String accountNumber;
    private final String cardNumber;
    private final String shebaNumber;

    public BankAccount(String bankName, String accountNumber, String cardNumber, String shebaNumber) {
        this.bankName = bankName;
        this.accountNumber = accountNumber;
        this.cardNumber = cardNumber;
        this.shebaNumber = shebaNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getShebaNumber() {
        return shebaNumber;
    }
}

package model;

/**
 * An entry row of a statement list: an account transaction or a loan installment.
 */
public class StatementEntry extends ListItem {
    private Transaction transaction;
    private Installment installment;

    public StatementEntry(Transaction transaction) {
        super(1);
        this.transaction = transaction;
    }

    public StatementEntry(Installment installment) {
        super(1);
        this.installment = installment;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public Installment getInstallment() {
        return installment;
    }
}

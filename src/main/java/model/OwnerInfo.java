package model;

/**
 * An owner (or taker) of an account: name, national code and share in percent.
 */
public class OwnerInfo {
    private final String name;
    private final String nationalCode;
    private final int share;

    public OwnerInfo(String name, String nationalCode, int share) {
        this.name = name;
        this.nationalCode = nationalCode;
        this.share = share;
    }

    public String getName() {
        return name;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public int getShare() {
        return share;
    }
}

package model;

/**
 * A tutorial link: where it is shown (via) and the film's address.
 */
public class HelpLink {
    private final String via;
    private final String url;

    public HelpLink(String via, String url) {
        this.via = via;
        this.url = url;
    }

    public String getVia() {
        return via;
    }

    public String getUrl() {
        return url;
    }
}

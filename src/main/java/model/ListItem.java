package model;

/**
 * A row of a statement list; the type picks the row's view: 0 date header, 1 entry, any other
 * value the empty row.
 */
public class ListItem {
    private final int type;

    public ListItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

package model;

import java.util.Date;

/**
 * The header row of one day in a statement list.
 */
public class DateEntry extends ListItem {
    private final Date date;

    public DateEntry(Date date) {
        super(0);
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}

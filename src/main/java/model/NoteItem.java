package model;

import org.json.JSONObject;

/**
 * A short note: a title and its comment.
 */
public class NoteItem {
    private final String title;
    private final String comment;

    public NoteItem(String title, String comment) {
        this.title = title;
        this.comment = comment;
    }

    /**
     * Reads the keys "title" and "comment".
     */
    public static NoteItem fromJson(JSONObject o) {
        return new NoteItem(o.optString("title"), o.optString("comment"));
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }
}

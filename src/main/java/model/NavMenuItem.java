package model;

/**
 * An item of the bottom navigation menu.
 */
public class NavMenuItem {
    private final int id;
    private final String title;
    private final int iconRes;
    private final boolean visible;
    private final boolean enabled;

    public NavMenuItem(int id, String title, int iconRes, boolean visible, boolean enabled) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
        this.visible = visible;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

/*
 * Holds integer attribute identifiers as public static final fields, with no methods, for other
 * code to read directly.
 */
package app.attrs;

public final class AttrIds {
    public static final int drawerLayoutStyle;
    public static final int elevation = 2130903366;
    public static final int fontProviderAuthority = 2130903439;
    public static final int fontProviderCerts = 2130903440;
    public static final int fontProviderFetchStrategy = 2130903441;
    public static final int fontProviderFetchTimeout = 2130903442;
    public static final int fontProviderPackage = 2130903443;
    public static final int fontProviderQuery = 2130903444;
    public static final int font = 2130903437;
    public static final int fontStyle = 2130903446;
    public static final int fontVariationSettings = 2130903447;
    public static final int fontWeight = 2130903448;
    public static final int alpha = 2130903087;

    public static final int ttcIndex = 2130904008;

    static {
        // Because drawerLayoutStyle is assigned in this static block rather than inline, it is not
        // a compile-time constant, so callers read it from this class at run time instead of
        // having the value inlined as they do for the other fields.
        drawerLayoutStyle = 2130903359;
    }
}

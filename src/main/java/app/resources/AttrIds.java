/*
 * Holds fixed int ids for named attribute resources as public static final fields. All but one are
 * compile-time constants written inline.
 */
package app.resources;

/**
 * Attribute resource ids.
 */
public final class AttrIds {
    public static final int alpha = 0x7f03002f;

    public static final int font = 0x7f03018d;

    public static final int fontProviderAuthority = 0x7f03018f;

    public static final int fontProviderCerts = 0x7f030190;

    public static final int fontProviderFetchStrategy = 0x7f030191;

    public static final int fontProviderFetchTimeout = 0x7f030192;

    public static final int fontProviderPackage = 0x7f030193;

    public static final int fontProviderQuery = 0x7f030194;

    public static final int fontProviderSystemFontFamily = 0x7f030195;

    public static final int fontStyle = 0x7f030196;

    public static final int fontVariationSettings = 0x7f030197;

    public static final int fontWeight = 0x7f030198;

    public static final int lStar = 0x7f0301e5;

    /**
     * Declared blank and assigned in the static block, so unlike the others it isn't a
     * compile-time constant: callers read it at run time, and it can't serve as a switch case
     * label.
     */
    public static final int nestedScrollViewStyle;

    public static final int queryPatterns = 0x7f0302ea;

    public static final int shortcutMatchRequired = 0x7f03030f;

    public static final int ttcIndex = 0x7f0303c8;

    static {
        nestedScrollViewStyle = 0x7f0302a7;
    }
}

package unnamed;

/**
 * Fixed values, not changed at run time.
 */
public final class Config {
    /** Lines on one page of an event's instructions. */
    public static final int linesPerPage = 8;
    /** Index into ResourceLoader.languageCodes used until a language is chosen. */
    public static final int defaultLanguage = 0;
}

package app.ui;

/**
 * Global mutable settings read statically; changing useCompiledXml switches which files UiFactory
 * reads.
 */
public class GameConfig {
    public static int designLength = 1490;

    public static int itemSpacing = 70;
    public static int itemPadding = 14;

    public static String audioExtension = ".ogg";

    // When false, .xml assets are read from their .asq counterparts and decoded.
    public static boolean useCompiledXml = true;

    public static float defaultSpeed = 0.4f;
}

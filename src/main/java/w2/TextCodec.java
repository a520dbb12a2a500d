/*
 * Both methods ignore their argument and always throw UnsupportedOperationException, for any input
 * including null, so every caller must be ready to catch it.
 */
package w2;

/**
 * The game's codec for its encoded .asq assets. It is not written: the encoded assets stay
 * undecoded, so both methods throw, and UiFactory turns that into null. Levels are read as plain
 * XML instead (GameConfig.useCompiledXml).
 */
public class TextCodec {

    public static String decode(String encoded) {
        throw new UnsupportedOperationException("encoded assets are not decoded");
    }

    public static String transform(String encoded) {
        throw new UnsupportedOperationException("encoded assets are not decoded");
    }
}

import java.awt.Font;

/**
 * The fonts of the renderer; Tuffy falls back to the default face where it is not installed
 */
public class FontProvider {

    public static Font tuffy = new Font("Tuffy", Font.PLAIN, 16);
}

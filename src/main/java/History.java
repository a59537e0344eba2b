/*
 * Fills a TextDialog with the program's versions, the current one first.
 */
import java.awt.Frame;

/**
 * The program's version history
 */
public class History extends TextDialog {

    public History(Frame parent, boolean modal) {
        super(parent, modal, "jNav history",
                "jNav 1.1 (current version)\n"
                + "jNav 1.0: the first version.");
    }
}

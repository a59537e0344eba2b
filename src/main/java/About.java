/*
 * Fills a TextDialog with the program's name, version and maker, and with a short paragraph on
 * what the navigator shows.
 */
import java.awt.Frame;

/**
 * Names the program, its version and its maker
 */
public class About extends TextDialog {

    public About(Frame parent, boolean modal) {
        // The double newline sets the description apart as its own paragraph.
        super(parent, modal, "About jNav",
                "jNav 1.1\n© 2012 NavSoft\nwww.navsoft.example\n\n"
                + "A car navigator: the map around your position, turned with your heading, "
                + "the street you are on, and the route to your destination.");
    }
}

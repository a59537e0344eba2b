/*
 * Fills a TextDialog with instructions for the map view, each Navigation menu item, the zoom
 * boxes, the mouse wheel, and the update and exit items.
 */
import java.awt.Frame;

/**
 * Tells how to use the menus, the zoom boxes and the mouse wheel
 */
public class Help extends TextDialog {

    public Help(Frame parent, boolean modal) {
        // Double newlines leave a blank line between sections. Long lines are wrapped by the
        // dialog's word-wrapping text area, so the text only needs breaks between items.
        super(parent, modal, "jNav help",
                "The map turns with your heading; the arrow in the middle is your car, and the bar at "
                + "the bottom names the street you are on and its town.\n\n"
                + "Navigation > New destination...: type part of a street's name, pick the street and "
                + "press OK. The route is drawn once it is calculated and follows your car until "
                + "you arrive.\n"
                + "Navigation > Cancel navigation: drops the route.\n\n"
                + "Zoom: click the + box to see closer and the - box to see wider, or turn the mouse "
                + "wheel.\n\n"
                + "? > Update...: opens www.navsoft.example, where maps and new versions are.\n"
                + "File > Exit: closes jNav.");
    }
}

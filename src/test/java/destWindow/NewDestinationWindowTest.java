/*
 * Checks the destination window against the sample map database: text set in its search field
 * filters the street list, and OK or Cancel decides whether getDestPoint returns a point.
 */
package destWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dbManager.Database;

import java.awt.geom.Point2D;

import org.junit.Test;

/**
 * Choosing a destination among the sample map's streets
 */
public class NewDestinationWindowTest {

    static final Database db = new Database("map.ssd");

    @Test
    public void chosenStreetGivesAPointOnItsRoad() {
        NewDestinationWindow window = new NewDestinationWindow(db);
        window.searchField.setText("elm");
        // Only setText is called, with no key events, so the list must refilter on the text change
        // itself; "elm" must match exactly one street.
        assertEquals(1, window.streetList.getModel().getSize());
        assertEquals("Elm Street (Riverton)", window.streetList.getModel().getElementAt(0));
        window.streetList.setSelectedIndex(0);
        window.okBtn.doClick();
        Point2D dest = window.getDestPoint();
        // The point is checked by looking it up with roundToStreet and comparing the street name,
        // so any point on Elm Street passes.
        assertEquals("Elm Street", db.roundToStreet((int) dest.getX(), (int) dest.getY(), 1, 0, 0).getString("streetName"));
    }

    @Test
    public void cancelGivesNoDestination() {
        NewDestinationWindow window = new NewDestinationWindow(db);
        window.searchField.setText("st");
        // A street is selected first, so the null result comes from Cancel rather than from an
        // empty selection.
        window.streetList.setSelectedIndex(0);
        window.cancelBtn.doClick();
        assertNull(window.getDestPoint());
    }
}

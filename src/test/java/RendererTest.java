/*
 * Exercises the Renderer of a started MainWindow that shares one window and renderer across all
 * tests. Some tests paint frames into a 640 by 400 image and read pixel colours to find the road,
 * the park and the route. Because drawing follows position data that arrives with a delay, these
 * colour checks repaint until the colour appears. Other tests drive zoom clicks, wheel turns,
 * resizing and a vanished position file through the renderer's listener methods and then read its
 * DrawingSystem. The resize test restores 640 by 400 afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import shortPath.ShortestPath;

/**
 * The renderer of the started program, drawing the sample map around the GPS stand-in's position
 */
public class RendererTest {

    static final Path gps = Paths.get(System.getenv("JNAV_GPS_FILE"));
    /**
     * The BasicTheme colours of a primary road, a park and the highlighted route, as 24-bit RGB.
     */
    static final int ROAD = 0xf0a030, PARK = 0xa9d69a, ROUTE = 0xd0108f;
    static MainWindow window;
    static Renderer render;

    @BeforeClass
    public static void start() throws Exception {
        Files.writeString(gps, "-2626 4133 0");
        window = new MainWindow();
        window.addNotify(); // displayable, so that the renderer can make its offscreen image
        render = window.render;
        // Matches the image size in paintedColour, so pixel coordinates line up with the
        // component.
        render.setSize(640, 400);
    }

    /**
     * Paints a frame, as Swing does, and gives the colour at (x, y)
     */
    static int paintedColour(int x, int y) {
        BufferedImage image = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        render.paint(image.getGraphics());
        // Masks off the alpha byte so the value compares equal to the 24-bit constants.
        return image.getRGB(x, y) & 0xffffff;
    }

    static void waitForColour(int expected, int x, int y) throws InterruptedException {
        // Up to 300 repaints 20 ms apart, about 6 seconds.
        for (int i = 0; i < 300 && paintedColour(x, y) != expected; i++) Thread.sleep(20);
        // Compared as hex strings so that a failure prints readable colours.
        assertEquals(Integer.toHexString(expected), Integer.toHexString(paintedColour(x, y)));
    }

    @Test
    public void mapIsDrawnAroundTheCarWithRoadsOverZones() throws Exception {
        // at scale 0.5 the car (-2626, 4133) is at (320, 250): its road runs left and right, the
        // park lies 120 units north, over the town
        waitForColour(ROAD, 290, 250);
        waitForColour(PARK, 320, 190);
    }

    @Test
    public void routeIsDrawnOverTheRoadsUntilNavigationIsCancelled() throws Exception {
        // Builds a route to a destination and hands it to the renderer, which draws it over the
        // roads.
        ShortestPath spath = new ShortestPath(window.db, render.getRoutableMap());
        spath.setDest(-2750f, 4520f);
        render.newShortestPath(spath);
        waitForColour(ROUTE, 410, 250);
        // Cancelling through the menu item's action must remove the route at once, so the same
        // pixel shows the road colour again without waiting.
        window.actionPerformed(new ActionEvent(window.cancelNavMI, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals(Integer.toHexString(ROAD), Integer.toHexString(paintedColour(410, 250)));
    }

    @Test
    public void zoomBoxesAndWheelChangeTheScaleWithinTheLevels() {
        float start = render.system.getXScale();
        // (35, 62) lies in the plus box. Zooming in must raise the scale while y keeps the
        // opposite sign of x.
        render.mouseClicked(new MouseEvent(render, MouseEvent.MOUSE_CLICKED, 0, 0, 35, 62, 1, false));
        assertTrue(render.system.getXScale() > start);
        assertEquals(-render.system.getXScale(), render.system.getYScale(), 0f);
        // Clicks 25 pixels below the minus box's top, reaching the box wherever a resize has put
        // it.
        render.mouseClicked(new MouseEvent(render, MouseEvent.MOUSE_CLICKED, 0, 0, 35, render.zoomOutBtn.y + 25, 1, false));
        assertEquals(start, render.system.getXScale(), 0f);

        // Twenty outward steps surely reach the widest level, and the next step must leave the
        // scale there.
        for (int i = 0; i < 20; i++) render.mouseWheelMoved(wheel(-1));
        float widest = render.system.getXScale();
        assertTrue(widest > 0 && widest < start);
        render.mouseWheelMoved(wheel(-1));
        assertEquals(widest, render.system.getXScale(), 0f);
        // A rotation of 4 steps back in four levels and must land on the starting scale, so
        // exactly four levels lie below it.
        render.mouseWheelMoved(wheel(4));
        assertEquals(start, render.system.getXScale(), 0f);
    }

    static MouseWheelEvent wheel(int rotation) {
        return new MouseWheelEvent(render, MouseEvent.MOUSE_WHEEL, 0, 0, 300, 200, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation);
    }

    @Test
    public void resizeMovesTheCarAndTheMinusBox() {
        render.setSize(800, 600);
        render.componentResized(null);
        // For an 800 by 600 component, the car is placed at half the width (400) and five-eighths
        // of the height (375).
        assertEquals(400f, render.system.getXScreenPos(), 0f);
        assertEquals(375f, render.system.getYScreenPos(), 0f);
        // The minus box moves with the height; its top is at 513 for a height of 600.
        assertEquals(513, render.zoomOutBtn.y);
        // Restores the shared size so that the other tests' pixel positions still hold.
        render.setSize(640, 400);
        render.componentResized(null);
    }

    @Test
    public void withoutGpsReadingTheLastPositionIsKept() throws Exception {
        // Waits until a position has been drawn, so there is a last position to keep.
        waitForColour(ROAD, 290, 250);
        float x = render.system.getXPos();
        Path hidden = Paths.get(gps + ".hidden");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out, err = System.err;
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(OutputStream.nullOutputStream())); // DataCorrector's traces
        try {
            // Moving the file away leaves no reading for the next paint.
            Files.move(gps, hidden);
            paintedColour(0, 0);
        } finally {
            System.setOut(out);
            Files.move(hidden, gps);
            // Pauses briefly before restoring standard error, so late traces from the corrector
            // are still thrown away.
            Thread.sleep(100);
            System.setErr(err);
        }
        // The renderer must report the missing reading on standard output.
        assertTrue(printed.toString().contains("No GPS data avaiable"));
        // Without a reading, the view stays centred on its last position.
        assertEquals(x, render.system.getXPos(), 0f);
    }
}

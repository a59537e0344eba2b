/*
 * Checks that a DataCorrector started by beginWork moves an antenna's position onto the nearest
 * road of the sample map and reports that road's street name and town. Its answers change only
 * some time after the antenna moves, so each check polls a getter until the expected value
 * appears. One test moves the antenna through three cases: onto a named street, onto a street
 * without a name, and away from every road.
 */
import static org.junit.Assert.assertEquals;

import dbManager.Database;

import java.awt.geom.Point2D;
import java.util.function.Supplier;

import org.junit.Test;

/**
 * DataCorrector over the sample map: the street under the car and its position on it
 */
public class DataCorrectorTest {

    static final Database db = new Database("map.ssd");

    /**
     * An antenna that stands where the test puts it
     */
    static class MovedAntenna implements IAntenna {
        /**
         * Volatile, so a position set by the test thread is seen by whichever thread reads it.
         */
        volatile Point2D position;

        @Override
        public Point2D getCurrentPosition() {
            return position;
        }

        @Override
        public float getRotation() {
            return 0f;
        }
    }

    static void waitFor(String expected, Supplier<String> actual) throws InterruptedException {
        // Polls up to 500 times 10 ms apart, about 5 seconds, then asserts so that a timeout
        // reports both values.
        for (int i = 0; i < 500 && !expected.equals(actual.get()); i++) Thread.sleep(10);
        assertEquals(expected, actual.get());
    }

    @Test
    public void namesTheStreetUnderTheDummyAntenna() throws Exception {
        DataCorrector corrector = DataCorrector.beginWork(new DummyAntenna(), db);
        waitFor("Harbour Road", corrector::getStreetName);
        assertEquals("Riverton", corrector.getAdministrativeName());
    }

    @Test
    public void movesThePositionOntoTheNearestStreetOrFindsNone() throws Exception {
        MovedAntenna antenna = new MovedAntenna();
        antenna.position = new Point2D.Float(-2626f, 4150f);
        DataCorrector corrector = DataCorrector.beginWork(antenna, db);
        waitFor("Harbour Road", corrector::getStreetName);
        // The car at y 4150 is projected 17 units onto the road at y 4133, while its x of -2626 is
        // kept.
        assertEquals(4133f, corrector.getCurrentPosition().getY(), 0.01);
        assertEquals(-2626f, corrector.getCurrentPosition().getX(), 0.01);

        antenna.position = new Point2D.Float(-2150f, 3670f); // a road of a street with no name
        // A street without a name is reported as "--" with an empty town.
        waitFor("--", corrector::getStreetName);
        assertEquals("", corrector.getAdministrativeName());

        antenna.position = new Point2D.Float(-1000f, 1000f); // no road within 25 units
        // With no road in reach, the street name becomes empty.
        waitFor("", corrector::getStreetName);
    }
}

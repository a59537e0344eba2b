import dbManager.Database;
import dbManager.JSONData;

import java.awt.geom.Point2D;

/**
 * Wrapper of a IAntenna object which gives you the rounded location of the input
 * one, using the database
 * 
 */
public class DataCorrector implements IAntenna, Runnable {

    /**
     * Offset from the raw antenna position to the street-snapped one. The worker thread replaces
     * it with a new object on every pass, and getCurrentPosition() adds it to each fresh raw
     * reading. Both hold this DataCorrector's lock while they touch it.
     */
    protected Point2D lastPositionDelta;
    protected IAntenna antenna;
    // data about the current street
    protected String streetName;
    protected String administrativeName;
    protected int streetId;
    protected int segId;

    protected Database db;

    /**
     * Factory method; requires the std. antenna and a Database object
     * @param antenna
     * @param db a Database object to perform the rounding
     * @return 
     */
    public static DataCorrector beginWork(IAntenna antenna, Database db) {
        return new DataCorrector(antenna, db);
    }

    /**
     * Every field is set before the thread starts, so the first roundToStreet query passes segId
     * and streetId of 0.
     */
    protected DataCorrector(IAntenna antenna, Database db) {
        this.antenna = antenna;
        lastPositionDelta = new Point2D.Float(0f, 0f);

        streetName = "";
        administrativeName = "";
        streetId = 0;
        segId = 0;

        this.db = db;
        
        // starts its thread
        new Thread(this).start();
    }

    @Override
    public Point2D getCurrentPosition() throws Exception {
        // The raw position is read fresh on each call, but the offset comes from the worker's last
        // pass. For example, raw (100, 200) plus offset (-3, 5) gives (97, 205).
        Point2D pos;
        Point2D.Float f;

        // The worker reads the same antenna, so the reads take turns.
        synchronized (antenna) {
            pos = antenna.getCurrentPosition();
        }
        synchronized (this) {
            f = new Point2D.Float((float) (pos.getX() + lastPositionDelta.getX()), (float) (pos.getY() + lastPositionDelta.getY()));
        }

        return f;
    }

    @Override
    public float getRotation() throws Exception {
        synchronized (antenna) {
            return antenna.getRotation();
        }
    }

    /**
     * Uses continuosly (a lot) the database to get the rounded point basing on the 
     * input one.
     */
    @Override
    public void run() {
        // The loop has no pause between database queries.
        while (true) {
            try {
                Point2D pos;
                // get the actual position
                synchronized (antenna) {
                    pos = antenna.getCurrentPosition();
                }
                // now calculate the rounded position
                JSONData reply = db.roundToStreet((int) pos.getX(), (int) pos.getY(), 25, segId, streetId);

                try {
                    synchronized (this) {
                        // The offset is the snapped point minus the raw point. For example, raw
                        // (100, 200) with reply X=97, Y=205 gives (-3, 5).
                        lastPositionDelta = new Point2D.Float((float) (-pos.getX() + reply.getFloat("X")), (float) (-pos.getY() + reply.getFloat("Y")));
                    }
                    // These ids are passed back as hints to the next roundToStreet call.
                    segId = reply.getInteger("partId");
                    streetId = reply.getInteger("objId");
                    synchronized (streetName) {
                        streetName = reply.getString("streetName");
                        // A null name becomes "--", so an unnamed street is not shown as "no
                        // street found".
                        if (streetName == null) streetName = "--";
                    }
                    // get the name of the city
                    synchronized (administrativeName) {
                        administrativeName = reply.getString("administrativeName");
                        if (administrativeName == null) administrativeName = "";
                    }
                } catch (Exception e) { // the JSONData is empty
                    // When the reply cannot be read, the ids go back to 0 and the names to "",
                    // which the renderer shows as "No streets found". The offset keeps its
                    // previous value.
                    segId = 0;
                    streetId = 0;
                    synchronized (streetName) {
                        streetName = "";
                    }
                    synchronized (administrativeName) {
                        administrativeName = "";
                    }
                }
            } catch (Exception e) {
                // Antenna or database failures are printed, and the loop tries again a second
                // later.
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                }
            }
        }
    }
    
    /**
     * Returns the rounded street name
     * @return 
     */
    public String getStreetName() {
        String streetName;
        synchronized (this.streetName) {
            streetName = this.streetName;
        }
        return streetName;
    }
    
    public String getAdministrativeName() {
        String administrativeName;
        synchronized (this.administrativeName) {
            administrativeName = this.administrativeName;
        }
        return administrativeName;
    }
}

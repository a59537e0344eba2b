/*
 * Reads GPS data through a native library method that fills the x, y, rot and errno fields. Each
 * getter makes one native call, then returns its value when errno is zero and throws otherwise.
 */
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

/**
 * This class takes the GPS data from the GPSProvider
 */
public class GameGps implements IAntenna {

    private float x, y, rot;
    private int errno;

    /*
     * Connects to the library we've already written
     */
    static {
        // A missing native library shows an error dialog and ends the JVM during class
        // initialization.
        try {
            System.loadLibrary("GPSProvider");
        } catch (UnsatisfiedLinkError exc) {
            JOptionPane.showMessageDialog(null,"No GPS provider found.\nPlease go to www.navsoft.example and download the appropriated one.",
                    "GPS provider not found", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }
    
    private native void getPos();

    @Override
    public Point2D getCurrentPosition() throws Exception {
        getPos();
        if(errno == 0)
        return new Point2D.Float(x,y);
        
        throw(new Exception());
    }

    @Override
    public float getRotation() throws Exception {
        getPos();
        if(errno == 0)
        return rot;
        
        throw(new Exception());
    }
}

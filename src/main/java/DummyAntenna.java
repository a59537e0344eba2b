/*
 * Fixed-position test antenna: position never changes, and each rotation read grows the angle by a
 * tiny step.
 */
import java.awt.geom.Point2D;

/**
 * A dummy antenna for test purposes
 */
public class DummyAntenna implements IAntenna {

    float rot = 0f;
    
    @Override
    public Point2D getCurrentPosition() {
        return new Point2D.Float(-2626f, 4133f);
    }

    @Override
    public float getRotation() {
        rot += .0001f;
        return rot;
    }
}

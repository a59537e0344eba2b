import java.awt.geom.Point2D;

/**
 * A source of the car's position on the map and of its heading
 */
public interface IAntenna {

    /**
     * Returns the current position in map units
     * @throws Exception when there is no reading
     */
    Point2D getCurrentPosition() throws Exception;

    /**
     * Returns the heading, in radians
     * @throws Exception when there is no reading
     */
    float getRotation() throws Exception;
}

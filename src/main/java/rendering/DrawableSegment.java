/*
 * A linear item whose first two points are its ends.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class DrawableSegment extends LinearItem
{
    public DrawableSegment(JSONData json)
    {
        super(json);
    }
    public DrawableSegment(Point2D[] pts) {super(pts);}
    /**
     * get1 and get2 need at least two points, or array indexing throws.
     */
    public DrawablePoint get1()
    {
        return points[0];
    }
    public DrawablePoint get2()
    {
        return points[1];
    }
}

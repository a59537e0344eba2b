/*
 * A linear path that can be cut to start at a clicked location. isOver finds the path segment near
 * a point and, if it matches, drops the earlier points.
 */
package rendering;

import dbManager.Database;
import dbManager.JSONData;

import java.awt.geom.Point2D;

import shortPath.Direction;

public class HighlightedPath extends LinearItem
{
    /**
     * Stays null unless the two-argument constructor is used; isOver does not change it.
     */
    Direction[] dirs;
    public HighlightedPath(JSONData json)
    {
        super(json);
    }
    public HighlightedPath(Point2D[] pts)
    {
        super(pts);
    }
    public HighlightedPath(Point2D[] pts, Direction[] dirs)
    {
        super(pts);
        this.dirs = dirs;
    }
    /**
     * Each segment's distance to (x, y) is taken from index 2 of segmentPointDistanceSquared and
     * compared with eps*eps + 10, using coordinates cut to int. After the first match, checking
     * goes on only while the following segments keep matching, so beginAt ends at the last segment
     * of the first run of matches. For example, if only segments 1 and 2 match, beginAt becomes 2.
     */
    public boolean isOver(float x, float y, int eps)
    {
        int beginAt=-1;
        for (int i=0; i<points.length-1; i++)
            if (beginAt==-1 || beginAt == i-1)
                if (Database.segmentPointDistanceSquared(new int[]{(int)points[i].getAbsX(), (int)points[i].getAbsY()},
                        new int[]{(int)points[i+1].getAbsX(), (int)points[i+1].getAbsY()}, 
                        new int[]{(int)x, (int)y})[2] < eps * eps + 10)
                    beginAt = i;
            
            
        if (beginAt > -1)
        {
            if (beginAt > 0)
            {
                // With 5 points and beginAt 2, the new array holds (x, y) followed by points 2, 3
                // and 4. When beginAt is 0, points is left unchanged.
                DrawablePoint[] ptsN = new DrawablePoint[points.length-beginAt+1];
                ptsN[0] = new DrawablePoint(x, y);
                for (int i=beginAt; i<points.length; i++) ptsN[i-beginAt+1] = points[i];
                points = ptsN;
            }
            return true;
        }
        return false;
    }
}

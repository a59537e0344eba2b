/*
 * Holds a shape as an ordered array of absolute map points, built from JSON or from Point2D
 * values. getTransformedItem turns those points into screen coordinates through a DrawingSystem.
 * Drawing is handed to the supplied ITheme, which receives the item itself and decides how it
 * looks.
 */
package rendering;

import dbManager.JSONData;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Comparator;

public class DrawableItem
{
    public class DrawableItemComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            // Arguments that are not DrawableItems compare as equal instead of throwing a
            // ClassCastException.
            if (!(o1 instanceof DrawableItem) || !(o2 instanceof DrawableItem)) return 0;
            DrawableItem di1 = (DrawableItem) o1; DrawableItem di2 = (DrawableItem) o2;
            
            return di1.drawingOrder-di2.drawingOrder;
        }       
    }
    protected DrawablePoint[] points;
    public void drawnRepresentation(DrawingSystem ds, ITheme it, Graphics2D grap)
    {
        it.themize(this, ds, grap);
    }
    /**
     * The returned screen points keep the same order and count as points.
     */
    public Point2D[] getTransformedItem(DrawingSystem ds)
    {
        return DrawablePoint.applyDrawingSystem(points, ds);
    }
    public static final int drawingOrder = 0;
    /**
     * Expects json to be an array whose elements each carry float fields X and Y; an empty array
     * gives an item with no points.
     */
    public DrawableItem(JSONData json)
    {
        JSONData[] jpts = json.getArray();
        points = new DrawablePoint[jpts.length];
        for (int i=0; i<jpts.length; i++)
        {
            points[i] = new DrawablePoint(jpts[i].getFloat("X"), jpts[i].getFloat("Y"));
        }
    }
    public DrawableItem(Point2D[] pts)
    {
        points = new DrawablePoint[pts.length];
        for (int i=0; i<pts.length; i++)
        {
            points[i] = new DrawablePoint((float) pts[i].getX(), (float) pts[i].getY());
        }
    }
}

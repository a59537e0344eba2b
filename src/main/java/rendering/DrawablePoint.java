/*
 * Stores one absolute map coordinate and maps it to screen space for a DrawingSystem. The static
 * overload does the work for both the single-point and the array forms.
 */
package rendering;

import java.awt.geom.Point2D;

public class DrawablePoint
{
    protected float absX, absY;
    public DrawablePoint(float absX, float absY)
    {
        this.absX = absX;
        this.absY = absY;
    }
    public Point2D applyDrawingSystem(DrawingSystem ds)
    {
        return applyDrawingSystem(absX, absY, ds);
    }
    protected static Point2D applyDrawingSystem(float absX, float absY, DrawingSystem ds)
    {
        // Subtract the view position, scale, rotate by ZRotation in radians, then add the screen
        // offset. With absolute (110,50), position (100,50), scale 2, rotation 0 and screen
        // position (400,300), the result is (420,300); with rotation π/2 it is (400,320).
        float newX = absX; float newY = absY;
         
        newX -= ds.getXPos(); newY -= ds.getYPos();
        newX *= ds.getXScale(); newY *= ds.getYScale();
        float rotX = (float)(newX*Math.cos(ds.getZRotation())-newY*Math.sin(ds.getZRotation()));

            float rotY = (float)(newX*Math.sin(ds.getZRotation())+newY*Math.cos(ds.getZRotation()));
        rotX += ds.getXScreenPos(); rotY += ds.getYScreenPos();
        
        return new Point2D.Float(rotX, rotY);
    }
    public static Point2D[] applyDrawingSystem(DrawablePoint[] pts, DrawingSystem ds)
    {
        Point2D[] transPts = new Point2D[pts.length];
        for (int i=0; i<pts.length; i++)
        {
            transPts[i] = applyDrawingSystem(pts[i].getAbsX(), pts[i].getAbsY(), ds);
        }
        return transPts;
    }
    public float getAbsX()
    {
        return absX;
    }
    public float getAbsY()
    {
        return absY;
    }
}

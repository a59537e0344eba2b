/*
 * Adds no behaviour; both constructors pass straight to DrawableItem.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class LinearItem extends DrawableItem
{
    public LinearItem(JSONData json)
    {
        super(json);
    }
    public LinearItem(Point2D[] pts)
    {
        super(pts);
    }
}

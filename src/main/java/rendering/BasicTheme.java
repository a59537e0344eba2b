/*
 * Draws one map item in a colour, and for roads a stroke width, chosen by the item's exact runtime
 * class. The item's points are first mapped to screen through the DrawingSystem by
 * getTransformedItem. An IconicItem becomes a 10-pixel dot at its first point. A LinearItem
 * becomes a polyline with round caps and joins. Any other item becomes a closed, filled polygon.
 */
package rendering;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Map;

/**
 * The default look: zones as filled areas, roads as lines whose width and colour tell their class,
 * the route as a wide line over the roads, and places of interest as small marks.
 */
public class BasicTheme implements ITheme
{
    /**
     * Looked up by exact class, so an unlisted subclass is drawn black.
     */
    protected static final Map<Class<?>, Color> colors = Map.ofEntries(
            Map.entry(GroundZone.class, new Color(0xeeeadf)),
            Map.entry(VillageZone.class, new Color(0xddd0c3)),
            Map.entry(IndustrialZone.class, new Color(0xd3c2d6)),
            Map.entry(WaterZone.class, new Color(0x8fbce6)),
            Map.entry(ParkZone.class, new Color(0xa9d69a)),
            Map.entry(HighwaySegment.class, new Color(0xe06020)),
            Map.entry(PrimarySegment.class, new Color(0xf0a030)),
            Map.entry(SecondarySegment.class, new Color(0xf0d060)),
            Map.entry(LocalSegment.class, new Color(0x808080)),
            Map.entry(ServiceSegment.class, new Color(0xb0b0b0)),
            Map.entry(HighlightedPath.class, new Color(0xd0108f)),
            Map.entry(IconicItem.class, new Color(0x2040c0)));
    /**
     * Widths in pixels per road class; a LinearItem of a class not listed here gets 2.
     */
    protected static final Map<Class<?>, Float> widths = Map.of(
            HighwaySegment.class, 12f, PrimarySegment.class, 10f, SecondarySegment.class, 8f,
            LocalSegment.class, 6f, ServiceSegment.class, 4f, HighlightedPath.class, 5f);
    @Override
    public void themize(DrawableItem item, DrawingSystem ds, Graphics2D g)
    {
        Point2D[] pts = item.getTransformedItem(ds);
        // An item without points draws nothing.
        if (pts.length == 0) return;
        g.setColor(colors.getOrDefault(item.getClass(), Color.black));
        if (item instanceof IconicItem)
        {
            // Shifted by 5 in each direction so the 10-pixel circle is centred on the point.
            g.fillOval((int) pts[0].getX() - 5, (int) pts[0].getY() - 5, 10, 10);
            return;
        }
        Path2D.Float shape = new Path2D.Float();
        shape.moveTo(pts[0].getX(), pts[0].getY());
        for (int i=1; i<pts.length; i++) shape.lineTo(pts[i].getX(), pts[i].getY());
        if (item instanceof LinearItem)
        {
            // Round caps and joins let the pieces of a road meet without gaps or spikes at bends.
            g.setStroke(new BasicStroke(widths.getOrDefault(item.getClass(), 2f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(shape);
        }
        else
        {
            // Closing joins the last point back to the first, so an area drawn from an open point
            // list still fills correctly.
            shape.closePath();
            g.fill(shape);
        }
    }
}

package rendering;

import java.awt.Graphics2D;

/**
 * The look of the map: how each kind of item is drawn.
 */
public interface ITheme
{
    public void themize(DrawableItem item, DrawingSystem ds, Graphics2D g);
}

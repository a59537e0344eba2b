/*
 * A filled map area whose class picks its fill colour in the theme.
 */
package rendering;

import dbManager.JSONData;

/**
 * An industrial area.
 */
public class IndustrialZone extends DrawableItem
{
    public IndustrialZone(JSONData json)
    {
        super(json);
    }
}

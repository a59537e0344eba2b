package rendering;

import dbManager.JSONData;

/**
 * A lake, a river or the sea.
 */
public class WaterZone extends DrawableItem
{
    public WaterZone(JSONData json)
    {
        super(json);
    }
}

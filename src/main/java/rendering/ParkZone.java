package rendering;

import dbManager.JSONData;

/**
 * A park or a wood.
 */
public class ParkZone extends DrawableItem
{
    public ParkZone(JSONData json)
    {
        super(json);
    }
}

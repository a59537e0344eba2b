package rendering;

import dbManager.JSONData;

/**
 * Open land, the lowest layer of the map.
 */
public class GroundZone extends DrawableItem
{
    public GroundZone(JSONData json)
    {
        super(json);
    }
}

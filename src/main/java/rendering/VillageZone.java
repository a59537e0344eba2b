package rendering;

import dbManager.JSONData;

/**
 * A built-up area of a town.
 */
public class VillageZone extends DrawableItem
{
    public VillageZone(JSONData json)
    {
        super(json);
    }
}

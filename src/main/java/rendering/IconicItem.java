package rendering;

import dbManager.JSONData;

/**
 * A place of interest, one point drawn over everything else.
 */
public class IconicItem extends DrawableItem
{
    public IconicItem(JSONData json)
    {
        super(json);
    }
}

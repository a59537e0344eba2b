package rendering;

import dbManager.JSONData;

/**
 * A motorway road (Type 1), drawn above all the other roads.
 */
public class HighwaySegment extends DrawableSegment
{
    public HighwaySegment(JSONData json)
    {
        super(json);
    }
}

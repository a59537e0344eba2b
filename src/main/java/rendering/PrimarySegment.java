package rendering;

import dbManager.JSONData;

/**
 * A main road (Type 2).
 */
public class PrimarySegment extends DrawableSegment
{
    public PrimarySegment(JSONData json)
    {
        super(json);
    }
}

package rendering;

import dbManager.JSONData;

/**
 * A secondary road (Type 3).
 */
public class SecondarySegment extends DrawableSegment
{
    public SecondarySegment(JSONData json)
    {
        super(json);
    }
}

package rendering;

import dbManager.JSONData;

/**
 * A local street (Type 4).
 */
public class LocalSegment extends DrawableSegment
{
    public LocalSegment(JSONData json)
    {
        super(json);
    }
}

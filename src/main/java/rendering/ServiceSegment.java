package rendering;

import dbManager.JSONData;

/**
 * A service road (Type 5), drawn under all the other roads.
 */
public class ServiceSegment extends DrawableSegment
{
    public ServiceSegment(JSONData json)
    {
        super(json);
    }
}

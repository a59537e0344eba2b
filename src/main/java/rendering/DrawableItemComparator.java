/*
 * Orders drawable items for painting by a fixed rank per class: ground, village, industrial, water
 * and park zones take 1 to 5, service through highway segments take 101 to 105, icons take 200,
 * and any other class takes 0. compare subtracts the two ranks, so lower ranks sort first.
 */
package rendering;

import java.util.Comparator;

public class DrawableItemComparator implements Comparator<DrawableItem>
{
    @Override
    public int compare(DrawableItem o1, DrawableItem o2)
    {
        return drawOrder(o1)-drawOrder(o2);
    }
    private int drawOrder(DrawableItem itm)
    {
        // Checks run top to bottom, so the first matching instanceof decides the rank.
        if (itm instanceof IconicItem) 
        return 200;
        if (itm instanceof HighwaySegment)
            return 105;
        if (itm instanceof PrimarySegment)
            return 104;
        if (itm instanceof SecondarySegment)
            return 103;
        if (itm instanceof LocalSegment)
            return 102;
        if (itm instanceof ServiceSegment) 
            return 101; 
        if (itm instanceof ParkZone) 
            return 5;
        if (itm instanceof WaterZone) 
            return 4;
        if (itm instanceof IndustrialZone) 
            return 3;
        if (itm instanceof VillageZone) 
            return 2;
        if (itm instanceof GroundZone) 
            return 1; 
        return 0;
    }
}

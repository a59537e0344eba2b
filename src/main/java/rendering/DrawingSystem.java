package rendering;

/**
 * The transform from map to screen: the geo position drawn at the screen position, the scale with
 * the sign of each axis (-1 on y puts north up on a screen whose y grows downward), and the
 * rotation around Z in radians.
 */
public class DrawingSystem
{
    protected int xSign, ySign;
    protected float xScale, yScale, zRotation;
    protected float xScreenPos, yScreenPos, xPos, yPos;
    public DrawingSystem(int xSign, int ySign, float scale, float xScreenPos, float yScreenPos,
            float zRotation, float xPos, float yPos)
    {
        this.xSign = xSign;
        this.ySign = ySign;
        xScale = yScale = scale;
        this.xScreenPos = xScreenPos;
        this.yScreenPos = yScreenPos;
        this.zRotation = zRotation;
        this.xPos = xPos;
        this.yPos = yPos;
    }
    /**
     * The scale with the axis's sign on it
     */
    public float getXScale()
    {
        return xSign * xScale;
    }
    public float getYScale()
    {
        return ySign * yScale;
    }
    /**
     * Takes the scale alone; the axis keeps its sign
     */
    public void setXScale(float xScale)
    {
        this.xScale = xScale;
    }
    public void setYScale(float yScale)
    {
        this.yScale = yScale;
    }
    public float getZRotation()
    {
        return zRotation;
    }
    public void setZRotation(float zRotation)
    {
        this.zRotation = zRotation;
    }
    public float getXScreenPos()
    {
        return xScreenPos;
    }
    public void setXScreenPos(float xScreenPos)
    {
        this.xScreenPos = xScreenPos;
    }
    public float getYScreenPos()
    {
        return yScreenPos;
    }
    public void setYScreenPos(float yScreenPos)
    {
        this.yScreenPos = yScreenPos;
    }
    public float getXPos()
    {
        return xPos;
    }
    public void setXPos(float xPos)
    {
        this.xPos = xPos;
    }
    public float getYPos()
    {
        return yPos;
    }
    public void setYPos(float yPos)
    {
        this.yPos = yPos;
    }
}

package com.lorrodor.shasta.ui3;

class ConfigEntry
{
    
    public static final int KIND_FIRST = 0;
    public static final int KIND_SECOND = 1;
    
    public static final int MODE_FIRST  = 0X0;
    public static final int MODE_SECOND = 0X1;
    public static final int MODE_THIRD  = 0X2;
    
    private String name;
    private String path;
    private boolean enabled;
    private int index;
    private int width;
    private int height;
    private int priority;
    private int offsetX;
    private int offsetY;
    
    private ConfigEntry()
    {
        super();
    }

    /* (non-Javadoc)
     * @return the enabled
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /* (non-Javadoc)
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /* (non-Javadoc)
     * @return the width
     */
    public int getWidth()
    {
        return width;
    }

    /* (non-Javadoc)
     * @param width the width to set
     */
    public void setWidth(int width)
    {
        this.width = width;
    }

    /* (non-Javadoc)
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /* (non-Javadoc)
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /* (non-Javadoc)
     * @return the offsetX
     */
    public int getOffsetX()
    {
        return offsetX;
    }

    /* (non-Javadoc)
     * @param offsetX the offsetX to set
     */
    public void setOffsetX(int offsetX)
    {
        this.offsetX = offsetX;
    }

    /* (non-Javadoc)
     * @return the height
     */
    public int getHeight()
    {
        return height;
    }

    /* (non-Javadoc)
     * @param height the height to set
     */
    public void setHeight(int height)
    {
        this.height = height;
    }

    /* (non-Javadoc)
     * @return the path
     */
    public String getPath()
    {
        return path;
    }

    /* (non-Javadoc)
     * @param path the path to set
     */
    public void setPath(String path)
    {
        this.path = path;
    }

    /* (non-Javadoc)
     * @return the offsetY
     */
    public int getOffsetY()
    {
        return offsetY;
    }

    /* (non-Javadoc)
     * @param offsetY the offsetY to set
     */
    public void setOffsetY(int offsetY)
    {
        this.offsetY = offsetY;
    }

    /* (non-Javadoc)
     * @return the index
     */
    public int getIndex()
    {
        return index;
    }

    /* (non-Javadoc)
     * @param index the index to set
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    /* (non-Javadoc)
     * @return the priority
     */
    public int getPriority()
    {
        return priority;
    }

    /* (non-Javadoc)
     * @param priority the priority to set
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }
    
}

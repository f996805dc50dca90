/*
 * Plain holder for a start and an end LayoutItem, set through the two-argument constructor or the
 * setters; nothing is checked, so either end may be null.
 */
package com.lorrodor.shasta.align;


import com.lorrodor.shasta.layout.LayoutItem;
public class Connection
{
    
    private LayoutItem start;
    private LayoutItem end;
    
    public Connection()
    {
        
    }
    
    public Connection(LayoutItem start, LayoutItem end)
    {
        this.start = start;
        this.end = end;
    }
    
    public LayoutItem getStart()
    {
        return start;
    }
    
    public void setStart(LayoutItem start)
    {
        this.start = start;
    }
    
    public LayoutItem getEnd()
    {
        return end;
    }
    
    public void setEnd(LayoutItem end)
    {
        this.end = end;
    }
    
}

package com.lorrodor.shasta.align;

public class Connection
{
    
    private AlignItem start;
    private AlignItem end;
    
    public Connection()
    {
        
    }
    
    public Connection(AlignItem start, AlignItem end)
    {
        this.start = start;
        this.end = end;
    }
    
    public AlignItem getStart()
    {
        return start;
    }
    
    public void setStart(AlignItem start)
    {
        this.start = start;
    }
    
    public AlignItem getEnd()
    {
        return end;
    }
    
    public void setEnd(AlignItem end)
    {
        this.end = end;
    }
    
}

package com.lorrodor.shasta.soap;

import java.io.IOException;

public class TargetException extends IOException
{


    /**
     * Constructor
     */ 
    public TargetException()
    {
        super();
    }


    /**
     * Constructor
     * 
     * @param s  an error message
     */ 
    public TargetException( String s )
    {
        super( s );
    }


}

package com.lorrodor.shasta.soap;

import java.util.EventObject;

public class TransferEvent extends EventObject
{


    private int sentBytes;
    private int totalBytes;
    private boolean cancelled;

    
    /**
     * Constructor
     * 
     * @param  transport     the transport
     * @param  totalBytes    the total number of bytes to send
     * @param  sentBytes     the number of bytes sent
     */
    public TransferEvent( HttpSoapTransport transport, int totalBytes, int sentBytes )
    {
        super( transport );
        this.sentBytes = sentBytes;
        this.totalBytes = totalBytes;
        this.cancelled = false;
    }
    
    
    /**
     * Gets the transport
     * 
     * @return     the transport
     */
    public HttpSoapTransport getTransport()
    {
        return (HttpSoapTransport) getSource();
    }
    

    /**
     * Gets the number of bytes so far sent
     * 
     * @return     the number of bytes
     */
    public int getSentBytes()
    {
        return this.sentBytes;
    }
    
    
    /**
     * Gets the total number of bytes to send
     * 
     * @return     the number of bytes
     */
    public int getTotalBytes()
    {
        return this.totalBytes;
    }
           
    
    /**
     * Gets the cancel toggle
     * 
     * @return       true if cancelled, false otherwise
     */
    public boolean isCancelled()
    {
        return this.cancelled;
    }


    /**
     * Sets the cancel toggle
     * 
     * @param  cancelled     true if cancelled, false otherwise
     */
    public void setCancelled( boolean cancelled )
    {
        this.cancelled = cancelled;
    }

    
}

/*
 * Streams a serialized SOAP request to the HTTP output while reporting progress to the owning
 * transport's listeners. HttpSoapTransport.createTransportMessage builds it with that transport as
 * owner, and writeTo then reads the owner's listener list and calls fireProgress around each chunk
 * it writes.
 */
package com.lorrodor.shasta.soap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.mail.MessagingException;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.TransportMessage;

/**
 * Progress message
 */
class ProgressMessage extends TransportMessage
{
    
    
    final HttpSoapTransport owner;
    
    
    public ProgressMessage(HttpSoapTransport owner, String msg,
            SOAPContext soapContext, Hashtable headers)
            throws MessagingException, IOException, SOAPException
    {
        super(msg, soapContext, headers);
        this.owner = owner;
    }
    
    
    /* (non-Javadoc)
     * @see org.apache.soap.transport.TransportMessage#writeTo(java.io.OutputStream)
     */
    @Override
    public void writeTo (OutputStream os) throws IOException
    {
        boolean val = SoapCallFactory.flag;
        // With no listeners, the inherited single write is used and no events are fired.
        if ( HttpSoapTransport.getListeners(this.owner).size() == 0 )
        {
            super.writeTo( os );
        }
        else
        {
            // send the payload
            int chunk_size = 4096;
            // The bytes and offset fields come from TransportMessage. A 10000-byte payload is
            // written as chunks of 4096, 4096 and 1808, with events at sent 0, 4096, 8192 and
            // 10000.
            int remaining = bytes.length - offset;
            int sent = 0;
            
            this.owner.fireProgress( new TransferEvent(owner, remaining, sent) );
            
            while ( sent < remaining )
            {
                // back off the last segment if need be
                int cur_size = chunk_size;
                // When SoapCallFactory.flag is set, the method returns here before writing or
                // flushing anything.
                if ( val ) return;
                {
                    if ( sent+cur_size > remaining )
                    {
                        cur_size = remaining - sent;
                    }

                    os.write( bytes, sent+offset, cur_size );
                    sent += cur_size;
                    TransferEvent event = new TransferEvent(this.owner, remaining, sent);
                    this.owner.fireProgress( event );
                    
                    // A listener may set cancelled on this event, since fireProgress hands the
                    // same event to each listener; the write then stops with TargetException, an
                    // IOException, after that chunk has gone out.
                    if ( event.isCancelled() )
                    {
                        throw new TargetException();
                    }
                }
                if ( val ) break;
            }

            // flush output stream
            os.flush();
            this.owner.fireProgress( new TransferEvent(this.owner, remaining, remaining) );
        }
    }       
    
    
    
}

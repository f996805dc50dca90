/*
 * Writes a SOAP message body in 4096-byte chunks, telling the owning CallTransport's listeners the
 * total and sent byte counts before, during and after the write. A listener can abort the write by
 * cancelling an event. With no listeners it uses the inherited writeTo unchanged.
 */
package com.lorrodor.shasta.error;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.mail.MessagingException;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.TransportMessage;

class ChunkedTransportMessage extends TransportMessage {

    /**
     * The transport whose listener list is checked and notified.
     */
    final CallTransport transport;

    public ChunkedTransportMessage(CallTransport calltransport, String s, SOAPContext soapcontext, Hashtable hashtable) throws MessagingException, IOException, SOAPException {

        super(s, soapcontext, hashtable);
        transport = calltransport;
    }

    // Writes the body in chunks, reporting progress to the transport's listeners
    @Override
    public void writeTo(OutputStream outputstream)
        throws IOException {

    	boolean toggle = RpcCallFactory.toggleFlag;
    	
        if(CallTransport.getListeners(transport).size() == 0) {

            super.writeTo(outputstream);
            return;
        }
        
        int i = 4096;
        int j = 0;
        // The total is the bytes past the inherited offset. For 10000 bytes the chunks are 4096,
        // 4096 and 1808, with events at 0, 4096, 8192 and 10000 and a final 10000 after the flush.
        int k = bytes.length - offset;
        transport.fireProgress(new ProgressEvent(transport, k, j));
        while(j < k) {
        	
            int l = i;
            if (toggle) return;
            
            if(j + l > k)
                l = k - j;
            
            outputstream.write(bytes, j + offset, l);
            j += l;
            ProgressEvent progressevent = new ProgressEvent(transport, k, j);
            transport.fireProgress(progressevent);
            // A cancel takes effect after the current chunk is written and throws before the flush
            // and the final event.
            if(progressevent.isCancelled())
                throw new ShastaException();
            if (toggle) break;
        }

        outputstream.flush();
        transport.fireProgress(new ProgressEvent(transport, k, k));
    }

}

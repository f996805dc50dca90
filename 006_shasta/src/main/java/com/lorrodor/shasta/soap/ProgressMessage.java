/*
 * Writes a request body in chunks and reports progress through its owning ClientSession after each
 * chunk, so listeners can track an upload or abort it by flagging the event they receive.
 */
package com.lorrodor.shasta.soap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.mail.MessagingException;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.TransportMessage;

class ProgressMessage extends TransportMessage
{
  final ClientSession owner;

public ProgressMessage(ClientSession owner, String s, SOAPContext sOAPContext, Hashtable hashtable) throws MessagingException, IOException, SOAPException
  {
    super(s, sOAPContext, hashtable);

    this.owner = owner;
  }

  /**
   * Writes the message body in 4096-byte chunks, notifying the owner's
   * listeners after each chunk; throws if a listener aborts the transfer.
   */
  @Override
public void writeTo(OutputStream os) throws IOException
  {        
        
    boolean stopEarly = ClientSession.stopEarly;

    // With no listeners the superclass writes the whole body and no events fire.
    if (owner.listeners.size() == 0)
    { 
      super.writeTo(os);

      return;
    }

    // Counts from the inherited offset to the end of bytes. For example, 10000 bytes at offset 0
    // go out as 4096, 4096 and 1808, with events at 0, 4096, 8192 and 10000, then one more 10000
    // event after the flush.
    int numWritten = 0,
        numToWrite = 4096,
        totalBytes = bytes.length - offset;

    owner.notifyListeners(new ProgressEvent(owner,
                                            totalBytes,
                                            numWritten));
    while (numWritten < totalBytes)
    {
      if (stopEarly)
      { 
        return;
      }

      int size = numToWrite;

      if (numWritten + size > totalBytes)
      { 
        size = totalBytes - numWritten;
      }

      os.write(bytes, (numWritten + offset), size);

      numWritten += size;

      ProgressEvent evt = new ProgressEvent(owner, totalBytes, numWritten);

      owner.notifyListeners(evt);

      // Abort is checked only after a chunk is written and reported, so bytes already sent stay
      // sent; throwing skips the flush and the final event.
      if (evt.isAborted())
      {
        throw new TransferAbortedException();
      }

      if (stopEarly)
      { 
        break; 
      }
    }

    os.flush();
    
    owner.notifyListeners(new ProgressEvent(owner,
                                            totalBytes,
                                            totalBytes));
  }
}

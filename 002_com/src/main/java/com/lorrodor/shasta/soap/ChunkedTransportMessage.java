/*
 * Writes a saved SOAP message to the HTTP output stream in 4096-byte slices and reports progress
 * to the owning Session's listeners before the first slice, after each slice and once at the end.
 * With no listeners registered, the inherited single write is used and no events are fired. A
 * listener stops the upload by calling setCancelled(true) on the ProgressInfo it receives, and
 * writeTo then throws TargetException after that slice.
 */
package com.lorrodor.shasta.soap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.mail.MessagingException;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.TransportMessage;

class ChunkedTransportMessage extends TransportMessage
{
  /**
   * The Session that raises the progress events, and the source recorded in every ProgressInfo.
   */
  final Session transport;

  public ChunkedTransportMessage(Session transport, String s, SOAPContext context, Hashtable headers)
    throws MessagingException, IOException, SOAPException
  {
    super(s, context, headers);
    this.transport = transport;
  }

  @Override
  public void writeTo(OutputStream outputstream)
    throws IOException
    {

        boolean cancelled = Session.cancelled;
        // The check reads the live listener Vector, so listeners added after construction still
        // count.
        if (Session.getListeners(transport).size() == 0)
        {
          super.writeTo(outputstream);
          return;
        }
        int numBytesToWrite = 4096;
        int numBytesWritten = 0;
        // bytes and offset are the inherited message buffer, which Session.send fills by calling
        // save() before posting; only the bytes after offset are written and counted.
        int totalSize = bytes.length - offset;
        transport.fireProgress(new ProgressInfo(transport, totalSize, numBytesWritten));
        while (numBytesWritten < totalSize)
        {
            if (cancelled)
            {
                return;
            }
          // This trims the last slice to what remains. For example, 10000 bytes go out as 4096,
          // 4096 and 1808.
          if (numBytesWritten + numBytesToWrite > totalSize)
            numBytesToWrite = totalSize - numBytesWritten;
          outputstream.write(bytes, offset + numBytesWritten, numBytesToWrite);
          numBytesWritten += numBytesToWrite;
          ProgressInfo progressinfo = new ProgressInfo(transport, totalSize, numBytesWritten);
          transport.fireProgress(progressinfo);
          // This is checked after the listeners return, so the current slice has already been
          // written when the exception is thrown.
          if (progressinfo.isCancelled())
            throw new TargetException();
          if (cancelled)
          {
            break;
          }
        }
        outputstream.flush();
        // The closing event reports transferred equal to total, which lets listeners treat it as
        // completion.
        transport.fireProgress(new ProgressInfo(transport, totalSize, totalSize));
    }
}

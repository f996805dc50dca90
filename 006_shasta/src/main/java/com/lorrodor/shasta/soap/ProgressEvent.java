/*
 * Carries one upload progress report: the ClientSession as source, bytes written so far, total
 * bytes, and an aborted flag. A listener may set the flag to make ProgressMessage stop the
 * transfer.
 */
package com.lorrodor.shasta.soap;

import java.util.EventObject;

public class ProgressEvent extends EventObject
{
  private int bytesTransferred;
  private int totalBytes;
  private boolean aborted;

  public ProgressEvent(ClientSession transport, int totalBytes, int bytesTransferred)
  {
    super(transport);

    this.bytesTransferred = bytesTransferred;
    this.totalBytes = totalBytes;
    aborted = false;
  }

  public ClientSession getTransport()
  { 
    return (ClientSession)getSource();     
  }

  public int getBytesTransferred()
  { 
    return (bytesTransferred); 
  }

  public int getTotalBytes()
  { 
    return (totalBytes);       
  }

  public boolean isAborted()
  { 
    return (aborted); 
  }
  
  public void setAborted(boolean b)
  { 
    aborted = b;      
  }
}

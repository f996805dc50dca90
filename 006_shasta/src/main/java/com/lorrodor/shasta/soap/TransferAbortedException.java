/*
 * IOException that ProgressMessage.writeTo throws when a listener marks a progress event aborted.
 */
package com.lorrodor.shasta.soap;

import java.io.IOException;

public class TransferAbortedException extends IOException
{	 
  public TransferAbortedException()
  { 
    super();
  }
  
  public TransferAbortedException(String message)
  { 
    super(message);
  }         
}

/*
 * Runnable that calls confirm on the dialog held by its ListDoubleClickAdapter's owner.
 */
package com.lorrodor.shasta.ui3;

final class OwnerRunnable
    implements Runnable
{
  final ListDoubleClickAdapter owner;

  OwnerRunnable( ListDoubleClickAdapter owner )
  {
    this.owner = owner;
  }
  
  public void run()
  {
    owner.owner.confirm();
  }
}

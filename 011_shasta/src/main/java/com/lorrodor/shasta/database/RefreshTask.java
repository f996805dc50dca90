/*
 * A Runnable whose run calls approve on the dialog reached through its DoubleClickAdapter owner.
 */
package com.lorrodor.shasta.database;

class RefreshTask implements Runnable
{
  final DoubleClickAdapter owner;
  RefreshTask (DoubleClickAdapter parent) { owner = parent; }

  public void run ()
  {

    owner.dialog.approve ();

  }
}

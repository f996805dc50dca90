/*
 * Runnable that, when run, hands its PendingUpdate's value to that update's handler.
 */
package com.lorrodor.shasta.view;

class DeferredRunnable
         implements Runnable

{
  final PendingUpdate owner;

  DeferredRunnable(PendingUpdate owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    owner.handler.handle(owner.value);

  }

}

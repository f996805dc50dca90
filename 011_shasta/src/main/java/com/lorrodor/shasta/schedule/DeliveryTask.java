/*
 * Runs a single delivery on a thread by passing its stored dispatcher and envelope to
 * Dispatcher.deliver.
 */
package com.lorrodor.shasta.schedule;

class DeliveryTask implements Runnable {

   private Envelope payload;
   final Dispatcher dispatcher;
   
   public DeliveryTask(final Dispatcher dispatcher, final Envelope envelope) {
      this.dispatcher = dispatcher;
      payload = envelope;
   }
   
   @Override
   public void run() {
      Dispatcher.deliver(dispatcher, payload);
   }
}

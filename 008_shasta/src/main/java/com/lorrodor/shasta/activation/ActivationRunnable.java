/*
 * Defers one ActivationEvent: run hands the stored request to the ActivationManager singleton's
 * process method.
 */
package com.lorrodor.shasta.activation;

class ActivationRunnable implements Runnable {

  private ActivationEvent request;

  public ActivationRunnable(ActivationEvent request) {
    this.request = request;
  }

  @Override
  public void run() {
    ActivationManager.getInstance().process(request);
  }

}

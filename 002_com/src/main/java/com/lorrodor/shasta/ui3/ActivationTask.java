/*
 * Runnable that passes the stored QActivation to its AboutDialog's showActivation, so that call
 * can be handed off and run wherever the Runnable is executed.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.activation.QActivation;

class ActivationTask
  implements Runnable
{
  // private member data
  private QActivation activation;

  final AboutDialog host;

  // public methods

  public ActivationTask( AboutDialog host, QActivation activation )
  {
    super();

    this.host = host;
    this.activation = activation;
  }

  // implements Runnable interface

  public void run()
  {
    this.host.showActivation( this.activation );
  }
}

/*
 * Action listener that calls connect on the shared AppSettings instance for every event it
 * receives; the event's details are not consulted.
 */
package com.lorrodor.shasta.ui2;

class ConnectAction implements java.awt.event.ActionListener
{
   final ActionOwner owner;

   /**
    * Constructor
    */
    ConnectAction(com.lorrodor.shasta.ui2.ActionOwner owner) {
      super();
      this.owner = owner;
   }

   /*
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(java.awt.event.ActionEvent e)
   {
      com.lorrodor.shasta.core.AppSettings.getInstance().connect();
   }

}

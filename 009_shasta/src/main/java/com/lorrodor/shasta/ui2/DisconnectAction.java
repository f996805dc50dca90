/*
 * Action listener that calls disconnect on the shared AppSettings instance for every event it
 * receives; the event's details are not consulted.
 */
package com.lorrodor.shasta.ui2;

class DisconnectAction implements java.awt.event.ActionListener
{
   final ActionOwner owner;

   /**
    * Constructor
    */
    DisconnectAction(com.lorrodor.shasta.ui2.ActionOwner owner) {
      super();
      this.owner = owner;
   }

   /*
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(java.awt.event.ActionEvent e)
   {
      com.lorrodor.shasta.core.AppSettings.getInstance().disconnect();
   }
}

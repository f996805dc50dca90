/*
 * Forwards activation changes of type zero to ViewletRegistry.refreshActivation for the registry
 * it was built with, and ignores events of any other type.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.activation.ActivationEvent;
import com.lorrodor.shasta.activation.ActivationListener;

class ActivationHandler implements ActivationListener{
   final ViewletRegistry owner;
   ActivationHandler(ViewletRegistry owner){
      this.owner= owner;
   }
   @Override
   public void onChange(ActivationEvent event){
      if(event.getType()==0){
         ViewletRegistry.refreshActivation(owner);
      }
   }
}

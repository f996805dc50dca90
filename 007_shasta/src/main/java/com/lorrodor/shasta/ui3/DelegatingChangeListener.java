package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A ChangeListener that passes every change event to
 * {@link PropertyDialog#onSpinnerChanged}.
 */
class DelegatingChangeListener implements ChangeListener {
   
       final PropertyDialog owner;
   
       DelegatingChangeListener(PropertyDialog owner) {
          this.owner = owner;
       }
   
       /**
          *
          * {@inheritDoc}
          */
        public void stateChanged(ChangeEvent e) {
            owner.onSpinnerChanged(e);
        }
}

/*
 * Runnable that, when run, makes its target viewlet the current selection with itself as the
 * source, then reports the target as updated to the document manager.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

class DeferredNotifier 
  implements Runnable {
  private TextViewlet target;
  final TextViewletAction owner;
  
  public DeferredNotifier(TextViewletAction paramOwner, TextViewlet paramTextLabel) {
    this.owner = paramOwner;
    this.target = paramTextLabel;
  }
  
  @Override
  public void run() {
    // Selection is set first, so the target is already selected when the update notice is sent.
    SelectionManager.getInstance()
      .select(this, this.target);
    DocumentManager.getInstance()
      .notifyUpdated(this.target);
  }
}

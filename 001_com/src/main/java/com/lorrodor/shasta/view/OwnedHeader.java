/*
 * An editor kit bound to an owner pane and a header viewlet that reports no custom views while the
 * owner pane has no parent.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui2.RichEditorKit;

class OwnedHeader extends RichEditorKit {
 
  final AntialiasedPane owner;
  final TextViewlet header;

  OwnedHeader(final AntialiasedPane owner, final TextViewlet header) {
    super();
    this.owner = owner;
    this.header = header;
  }

  @Override
  public boolean isUseCustomViews() {
    if (owner.getParent() == null) {
      return false;
    }
    return super.isUseCustomViews();
  }

}

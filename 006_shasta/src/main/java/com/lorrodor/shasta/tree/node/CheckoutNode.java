/*
 * Presents a FileItem as a local file node: the item's file feeds the LocalFileNode base for
 * disk-based behaviour, while the display name, both icons and the checkout item all come from the
 * FileItem itself.
 */
package com.lorrodor.shasta.tree.node;

import com.lorrodor.shasta.view.FileItem;
import com.lorrodor.shasta.view.ProfileItem;

import javax.swing.Icon;

public class CheckoutNode
extends LocalFileNode
implements Viewlet
{
  private FileItem checkout;
  
  public CheckoutNode(FileItem checkout)
  {
    super(checkout.getFile());
    this.checkout = checkout;
  }
  
  @Override
  public ProfileItem getCheckout()
  {
    return checkout;
  }
  
  @Override
  public String getDisplayName()
  {
    return checkout.getName();
  }
  
  @Override
  public Icon getSmallIcon()
  {
    return checkout.getSmallIcon();
  }
  
  @Override
  public Icon getLargeIcon()
  {
    return checkout.getLargeIcon();
  }
}

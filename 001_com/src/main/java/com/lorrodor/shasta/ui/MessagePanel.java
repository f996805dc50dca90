/*
 * Fixed form panel that shows one resource message as link text 350 wide, with glue below that
 * fills the remaining space. applyNode and refreshNode are empty, so it neither reads from nor
 * writes to the element it is given.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;

final class MessagePanel
extends FormPanel
{
  private static final String message;
  
  /**
   * The resource key is built once when the class loads, and every instance shares the message
   * looked up with it.
   */
  static
  {
    QResourceManager resources = QResourceManager.getInstance();
    char[] chars = "".toCharArray();
    for (int j = 0; j < chars.length; j++)
    {
      chars[j] = ((char)(chars[j] ^ "\037E3\023T".charAt(j % 5)));
    }
    message = resources.getString(new String(chars).intern());
  }
  
  public MessagePanel()
  {
    super(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0D;
    // Fill 2 is HORIZONTAL, so the message spans the width while the glue below takes the height.
    constraints.fill = 2;
    add(DialogFactory.createLinkTextWidth(message, 350), constraints);
    constraints.gridy += 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.fill = 1;
    add(Box.createGlue(), constraints);
  }
  
  @Override
  public void applyNode(ElementType element) {}
  
  @Override
  public void refreshNode(ElementType element) {}
}

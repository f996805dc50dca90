/*
 * Opens a fixed link target through LinkHandler whenever the attached control fires an action. The
 * target is resolved once by the static initializer, and the event itself is not inspected.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.resource.LinkHandler;

class UrlActionListener
  implements ActionListener
{
  private static final String resourceKey;
  final CredentialsDialog owner;
  
  UrlActionListener(CredentialsDialog d)
  {
    this.owner = d;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    LinkHandler.getInstance().openLink(resourceKey);
  }
  
  // Decodes the XOR-obfuscated link target
  static
  {
    // resourceKey is static, so every instance opens the same target.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 121 : 5 : 3 : 27 : 107);
    }
    resourceKey = new String(chars).intern();
  }
}

/*
 * a Swing action whose name and icon come from QResourceManager, looked up with two keys decoded
 * in the static block. Firing it calls ConfigFlags.performAction with the owner passed in at
 * construction.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResourceAction extends AbstractAction {
  final ConfigFlags owner;
  private static final String[] resourceKeys;
  static {
    String[] arr = new String[2]; int ix = 0;
    resourceKeys = arr;
    arr[ix++] = xorDecode("".toCharArray());
    arr[ix++] = xorDecode("".toCharArray());
  }

  public ResourceAction(ConfigFlags owner) {
    // resourceKeys[1] looks up the name and resourceKeys[0] the icon; the static block has filled
    // both by then.
    super(QResourceManager.getInstance().getString(resourceKeys[1]),
          QResourceManager.getInstance().getImage(resourceKeys[0]));

    this.owner = owner;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    ConfigFlags.performAction(owner);
  }

  // reverses the XOR masking of an embedded string
  private static String xorDecode(char[] chars) {
    // decodes in place with a key that cycles every five positions: 74, 32, 104, 125, 86.
    for (int ix = 0, iLim = chars.length; ix < iLim; ix++) {
      chars[ix] ^= (char)(ix % 5 == 0 ? 74 :
                          ix % 5 == 1 ? 32 :
                          ix % 5 == 2 ? 104 :
                          ix % 5 == 3 ? 125 : 86);
    }

    return (new String(chars)).intern();
  }
}

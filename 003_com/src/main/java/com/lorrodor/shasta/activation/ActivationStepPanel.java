/*
 * Base page for the activation wizards. Every page built through it gets one class-wide icon,
 * looked up once through the resource manager when the class loads. The class also holds a shared
 * static counter that the dialogs read when choosing their flow.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;

import javax.swing.Icon;

public class ActivationStepPanel extends SectionPanel {
  protected static Icon defaultIcon;
  /**
   * Shared counter read by the dialogs' page logic; InternetActivationDialog.initPages may raise
   * it.
   */
  public static int instanceCount;

  static {
    QResourceManager qResourceManager = QResourceManager.getInstance();
    char[] data = "".toCharArray();
    // Builds the icon's resource name by XORing each character with a key chosen by its index
    // modulo 5, then looks the image up.
    for (int i = 0, iEnd = data.length; i < iEnd; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x1F;
          break;
        case 1:
          key = 0x51;
          break;
        case 2:
          key = 0x7E;
          break;
        case 3:
          key = 0x48;
          break;
        default:
          key = 0x6A;
      }
      data[i] ^= key;
    }
    String s = new String(data).intern();
    defaultIcon = qResourceManager.getImage(s);
  }

  public ActivationStepPanel(String title, String iconPath) {
    super(title, iconPath, defaultIcon, true);
  }

  public ActivationStepPanel(String title, String iconPath, boolean separator) {
    super(title, iconPath, defaultIcon, separator);
  }

  public Icon getIcon() {
    return defaultIcon;
  }
}

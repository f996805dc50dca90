/*
 * A ready-made IconMessagePanel that always shows ActionIcons.altIcon with a label and a tooltip.
 * Both strings come from ResourceManager. The keys for them are held masked in the source and
 * unmasked by decode while the class initialises.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.resource.ResourceManager;

// =================================================================================
// class CheckedAction
// =================================================================================

public class CheckedAction extends IconMessagePanel {

  // ===============================================================================
  // static
  // ===============================================================================

  private static final String LABEL =
      ResourceManager
          .getInstance()
          .getString(decode(""));

  /**
   * LABEL and TOOLTIP are both resolved once during class initialisation, so ResourceManager must
   * be usable before the first CheckedAction is constructed.
   */
  private static final String TOOLTIP =
      ResourceManager
          .getInstance()
          .getString(decode(""));

  // ===============================================================================
  // constructors
  // ===============================================================================

  public CheckedAction() {
    super(ActionIcons.altIcon, LABEL, TOOLTIP);
  }

  // ===============================================================================
  // implementation
  // ===============================================================================

  // reverses the XOR masking of the resource keys
  private static String decode(String encoded) {
    // The position of each character modulo 5 picks one of five XOR constants. For example, index
    // 7 gives 7 % 5 = 2 and is XORed with 56. Because XOR undoes itself, running the same pass
    // over a result restores the input.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 125;
          break;
        case 1:
          chars[i] ^= 108;
          break;
        case 2:
          chars[i] ^= 56;
          break;
        case 3:
          chars[i] ^= 121;
          break;
        default:
          chars[i] ^= 91;
      }
    }
    // Interning makes every equal decoded key share one String instance.
    return new String(chars).intern();
  }
}

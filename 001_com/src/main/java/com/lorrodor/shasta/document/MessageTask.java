/*
 * Runnable that shows an error dialog from a fixed resource message key. The message is formatted
 * with the name and code given at construction. Unlike ErrorMessageTask, both arguments are fixed
 * when the task is built, so nothing is looked up when run executes.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

class MessageTask implements Runnable {
  final String first;
  final String second;
  final DocumentRef document;
  private static final String message = unscramble(
          "".toCharArray());

  MessageTask(DocumentRef ref, String name, String code) {
    super();

    document = ref;
    first = name;
    second = code;
  }

  @Override
  public void run() {
    Dialogs.showError(
            QResourceManager.getInstance().getFormattedString(
                    message, new String[]{first, second}));
  }

  /**
   * Uses the same in-place, index-mod-5 XOR scheme as the other tasks, but with its own five
   * constants, so the keys are not interchangeable between classes.
   */
  private static String unscramble(char[] p_xored) {
    for (int i = 0, n = p_xored.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 31);
          break;
        case 1:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 83);
          break;
        case 2:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 115);
          break;
        case 3:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 69);
          break;
        default:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 102);
          break;
      }
    }

    return new String(p_xored).intern();
  }
}

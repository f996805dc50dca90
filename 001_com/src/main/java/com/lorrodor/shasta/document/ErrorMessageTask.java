/*
 * Runnable that shows an error dialog built from a resource-formatted message filled with the
 * given name and the path of the document held by the DocumentRef. The constructor only stores the
 * reference and the name. The path is looked up through DocumentRef.getDocument when run executes,
 * not when the task is built.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

class ErrorMessageTask implements Runnable {
  final String name;
  final DocumentRef document;
  private static final String message = unscramble(
          "".toCharArray());

  ErrorMessageTask(DocumentRef document, String name) {
    super();

    this.document = document;
    this.name = name;
  }

  @Override
  public void run() {
    Dialogs.showError(
            QResourceManager.getInstance().getFormattedString(
                    message, new String[]{name, DocumentRef.getDocument(
                            document).getPath()}));
  }

  /**
   * Reverses a per-position XOR on the array in place, choosing one of five constants by index mod
   * 5, then returns the interned result.
   */
  private static String unscramble(char[] p_xored) {
    for (int i = 0, n = p_xored.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 38);
          break;
        case 1:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 12);
          break;
        case 2:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 78);
          break;
        case 3:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 106);
          break;
        default:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 113);
          break;
      }
    }

    return new String(p_xored).intern();
  }
}

/*
 * Runnable that opens a message dialog whose text is a resource pattern formatted with the name of
 * a file. setFile has to be called before run, since run reads file.getName(). getResult works
 * only after run, because the dialog is created there. The package constructor ignores its
 * TaskRunner argument and only delegates to the private one.
 */
package com.lorrodor.shasta.export;

import java.io.File;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.filechooser.MessageDialog;
import com.lorrodor.shasta.resource.QResourceManager;

class ImportProgressTask implements Runnable
{
  private ImportProgressTask()
  {
  }

  public void run()
  {
    QResourceManager resMgr = QResourceManager.getInstance();
    String message = resMgr.getFormattedString(messagePattern, file.getName());
    dialog = new MessageDialog(BaseApplication.getInstance().getFrame(),
      dialogTitle, message);
    dialog.setVisible(true);
  }

  public int getResult()
  {
    // Before run this field is null, so calling getResult earlier throws NullPointerException.
    return dialog.getResult();
  }

  public void setFile(File file)
  {
    this.file = file;
  }

  private File file;
  private MessageDialog dialog;
  private static final String messagePattern = decode(prepare(""));
  private static final String dialogTitle = QResourceManager.getInstance()
    .getString(decode(prepare("")));

  ImportProgressTask(TaskRunner runner)
  {
    this();
  }

  // Decodes an XOR-masked string constant.
  private static char[] prepare(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x49;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 22;
          break;
        case 1:
          key = 80;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 78;
          break;
        default:
          key = 73;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}

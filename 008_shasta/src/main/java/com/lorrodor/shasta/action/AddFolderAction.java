/*
 * Registers a user-chosen directory as a FileSettingItem. At class load the static block fills
 * three strings used for the action name and icons, and the title string is resolved through
 * QResourceManager. strings must be set before INSTANCE is built because the constructor reads it.
 * On action, a directory chooser opens on the document temp directory. The chosen directory is
 * created if missing, then added to AppContext and saved at once.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.dialog4.FileSettingItem;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.DefaultDirChooser;

import java.awt.event.ActionEvent;
import java.io.File;

public class AddFolderAction extends BaseAction
{
	public static final AddFolderAction INSTANCE;
  private static final String title;
  private static final String[] strings;

  static {
		String[] result = new String[3];
    String[] target = result;
    int slot = 0;
    String input = "";
    int state = -1;
    // Three passes fill the slots in order. State -1 writes slot 0, state 0 writes slot 1, and
    // state 1 writes slot 2 and leaves the loop. Each value first goes through toScrambledChars
    // and then unscrambleToString.
    decode:
    do {
			int current = state;
      String value = unscrambleToString(toScrambledChars(input));
      switch (current) {
			case 0:
				target[slot] = value;
        target = result;
        slot = 2;
        input = "";
        state = 1;
        break;
			case 1:
				target[slot] = value;
        break decode;
			default:
				target[slot] = value;
        target = result;
        slot = 1;
        input = "";
        state = 0;
      }
    } while (true);
    strings = result;
    INSTANCE = new AddFolderAction();
    title = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
  }

  public AddFolderAction() {
    super ( strings[1] );
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[0]);
  }

  public void actionPerformed(ActionEvent actionEvent) {
		logExecution();
    PersistentFileChooser fc = new DefaultDirChooser(title);
		fc.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
    // Any result other than 0 leaves without creating or recording anything.
    if (fc.showDialog(AppConfig.getInstance().getFrame(), title) != 0) {
			return;
    }

    File dir = fc.getSelectedFile();
    // mkdirs also creates missing parent directories, and its result is not checked.
    if (!dir.exists())
      dir.mkdirs();

    FileSettingItem item = new FileSettingItem();
    item.setName(dir.getName());
    item.setPath(dir.getAbsolutePath());
		AppContext.getInstance().addEntry(item);
    // The entry is saved right after it is added, so it persists without a separate save step.
    AppContext.getInstance().save();
  }

  /**
   * XORs each char in place with a five-character key, chosen by position modulo 5; index 7, for
   * example, uses key char 2. The result is interned.
   */
  private static String unscrambleToString(char[] chars) {
    for (int ln = chars.length, i = 0; i < ln; i++)
      chars[i] = (char)( (int)chars[i] ^
                                    ("\006\026=7t".charAt(i % 5) ));
    return new String(chars).intern();
  }
  /**
   * Only a one-character string gets an extra XOR with 116. Empty and longer strings pass through
   * unchanged.
   */
  private static char[] toScrambledChars(String str) {
		char[] result = str.toCharArray();
    if (result.length == 1)
      result[0] ^= 116;
    return result;
  }
}

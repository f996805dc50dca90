/*
 * Provides an action that edits and registers a SettingsItem. The static block fills three strings
 * with the same three-pass state loop as AddFolderAction, but XORs inline with a different
 * five-character key. Slot 2 becomes the action name, slot 1 the small icon and slot 0 the
 * disabled icon. The item is added to ImageRegistry and saved only when edit returns true.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialog2.ImageRegistry;
import com.lorrodor.shasta.dialog2.SettingsItem;

import java.awt.event.ActionEvent;

public class ImportAction extends ShastaAction
{
	public static final ImportAction INSTANCE;
  private static final String[] strings;

  static {
		String[] result = new String[3];
    String[] target = result;
    int slot = 0;
    String input = "";
    int state = -1;
    // The states run -1, 0, 1 in that order and fill slots 0, 1 and 2.
    decode:
    do {
			int current = state;
      char[] chars = input.toCharArray();
      for (int ln = chars.length, i = 0; i < ln; i++)
        chars[i] = (char)((int)chars[i] ^
                          ("i\u006bQ2M".charAt(i%5)));
      String value = new String(chars).intern();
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
    }
    while (true);
    strings = result;
    INSTANCE = new ImportAction();
  }

  public ImportAction() {
    super(strings[2]);
		setSmallIconByName(strings[1]);
		setDisabledIconByName(strings[0]);
  }

  public void actionPerformed(ActionEvent actionEvent) {
		logName();
		SettingsItem item = new SettingsItem();
		if (item.edit(AppConfig.getInstance().getFrame())) {
			ImageRegistry.getInstance().add(item);
      ImageRegistry.getInstance().save();
		}
	}
}

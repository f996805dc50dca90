/*
 * Action that lets the user pick a directory, creates it if it does not exist yet, and registers
 * it with the item registry for folder syncing. A single shared instance is built in the static
 * initializer, and its label, icon and tooltip come from the strings array. The dialog title is
 * looked up once through the resource manager. When the dialog is approved, the chosen directory
 * becomes a FileEntry whose name and absolute path are handed to startFolderSync, and then the
 * registry is saved.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.account.FileEntry;
import com.lorrodor.shasta.account.ItemRegistry;
import com.lorrodor.shasta.base.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;

public class AddFolderAction extends BaseAction {
    public static final AddFolderAction INSTANCE;
    private static final String dialogTitle;
    /**
     * Field initializers and static blocks run in textual order, so this array is filled before
     * the static block below builds INSTANCE, whose constructor reads it.
     */
    private static String strings[] = {
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars(""))
    };

    static {
        INSTANCE = new AddFolderAction();
        dialogTitle = ResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    }

    public AddFolderAction() {
        // strings[2] is the action name, strings[0] the icon key and strings[1] the tooltip.
        super(strings[2]);
        setIcon(strings[0]);
        setToolTip(strings[1]);
    }

    public void actionPerformed(ActionEvent actionevent) {
        PersistentFileChooser persistentfilechooser = new DirectoryChooser(dialogTitle);
        persistentfilechooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
        // Only a return value of 0 continues; any other dialog result leaves the registry
        // untouched.
        if (persistentfilechooser.showDialog(Application.getInstance().getFrame(), dialogTitle) == 0) {
            File file = persistentfilechooser.getSelectedFile();
            // Creating the directory and any missing parents lets a typed-in, not yet existing
            // folder be synced.
            if (!file.exists())
                file.mkdirs();
            FileEntry fileentry = new FileEntry();
            fileentry.setName(file.getName());
            fileentry.setPath(file.getAbsolutePath());
            ItemRegistry.getInstance().startFolderSync(fileentry);
            ItemRegistry.getInstance().save();
        }
    }

    /**
     * Only a one-character string is changed, by XOR with 'S'; a string of any other length comes
     * back as its raw characters.
     */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 'S');
        return chars;
    }

    private static String decodeChars(char[] chars) {
        // Works in place on the given array, XOR-ing each character with a key picked by index
        // modulo 5, for example index 7 gives 7 % 5 = 2 and key 102.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}

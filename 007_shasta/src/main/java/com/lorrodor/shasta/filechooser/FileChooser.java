/*
 * Provides a Swing file chooser that shows itself inside a modal FileChooserDialog and remembers
 * the last directory for each directory key in XmlPreferences. When the class loads, it fetches
 * button labels and tooltips from QResourceManager and places them in the UIManager defaults,
 * where the standard chooser UI reads them. The constructors install an extension filter and then
 * call setDirectoryKey, which makes the stored directory current; if none is stored, the
 * DocumentManager temp dir is used. Each show method sets the button text and dialog type, then
 * wraps this component in a dialog owned by the parent. runChooser then writes the current
 * directory back under the same key.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

public class FileChooser extends JFileChooser {

    /**
     * These labels are resolved once at class load and shared by every instance. The show methods
     * reapply them on each call because the same chooser can alternate between open and save.
     */
    private static final String openButtonText = QResourceManager
            .getInstance().getString(
                    decodeString(toXorChars("")));

    private static final String openButtonToolTip = QResourceManager
            .getInstance().getString(
                    decodeString(toXorChars("")));

    private static final String saveButtonText = QResourceManager
            .getInstance().getString(decodeString(toXorChars("")));

    private static final String saveButtonToolTip = QResourceManager
            .getInstance().getString(decodeString(toXorChars("")));

    static {
        // Static initializers run in textual order, so the four label fields above are already set
        // here; moving this block above them would put null values into UIManager.
        UIManager.put(decodeString(toXorChars("")), saveButtonText);
        UIManager.put(decodeString(toXorChars("")), openButtonText);
        UIManager.put(decodeString(toXorChars("")), QResourceManager
                .getInstance().getString(decodeString(toXorChars(""))));
        UIManager.put(decodeString(toXorChars("")), saveButtonToolTip);
        UIManager.put(decodeString(toXorChars("")), openButtonToolTip);
        UIManager.put(decodeString(toXorChars("")), QResourceManager
                .getInstance().getString(decodeString(toXorChars(""))));
        UIManager.put(decodeString(toXorChars("")), QResourceManager
                .getInstance().getString(decodeString(toXorChars(""))));
        UIManager.put(decodeString(toXorChars("")), QResourceManager
                .getInstance().getString(decodeString(toXorChars(""))));
        UIManager.put(decodeString(toXorChars("")), QResourceManager
                .getInstance().getString(decodeString(toXorChars(""))));
        UIManager.put(decodeString(toXorChars("")), QResourceManager
                .getInstance().getString(decodeString(toXorChars(""))));
        UIManager.put(decodeString(toXorChars("")), QResourceManager
                .getInstance().getString(decodeString(toXorChars(""))));
        UIManager.put(decodeString(toXorChars("")), QResourceManager
                .getInstance().getString(decodeString(toXorChars(""))));
    }

    /**
     * Title passed to the FileChooserDialog wrapper when a dialog is shown.
     */
    private String dialogTitle;
    /**
     * Index 0 is the directory key that the constructors start with; index 1 is a prefix joined to
     * the directory key to form the preferences key.
     */
    private static final String fieldKeys[] = { decodeString(toXorChars("")),
            decodeString(toXorChars("")) };
    private String directoryKey;

    public FileChooser(String dialogTitle) {
        // The cast to String selects the single-extension constructor, since a bare null would
        // match both the String and String[] overloads; a null extension installs no filter.
        this(dialogTitle, (String) null, null);
    }

    public FileChooser(String dialogTitle, String ext) {
        this(dialogTitle, ext, "");
    }

    public FileChooser(String dialogTitle, String ext, String description) {
        this.dialogTitle = dialogTitle;
        if (ext != null) {
            ExtensionFileFilter filter = new ExtensionFileFilter(null);
            filter.addExtension(ext);
            filter.setDescription(description);
            this.setFileFilter(filter);
        }
        // Called last so the directory loaded from preferences becomes current after the filter is
        // set.
        setDirectoryKey(FileChooser.fieldKeys[0]);
    }

    public FileChooser(String dialogTitle, String[] ext, String description) {
        this.dialogTitle = dialogTitle;
        ExtensionFileFilter filter = new ExtensionFileFilter(null);
        // Unlike the single-extension constructor, ext is not null-checked, so a null array throws
        // NullPointerException at ext.length.
        for (int i = 0; i != ext.length; i++) {
            filter.addExtension(ext[i]);
            if (StandardDialog.skipLoops)
                return;
        }
        filter.setDescription(description);
        this.setFileFilter(filter);
        setDirectoryKey(FileChooser.fieldKeys[0]);
    }

    @Override
    public int showOpenDialog(Component parent) {
        setApproveButtonText(openButtonText);
        setApproveButtonToolTipText(openButtonToolTip);
        setDialogType(JFileChooser.OPEN_DIALOG);
        // Only a Frame or Dialog can own the wrapper dialog; a null or other parent returns
        // CANCEL_OPTION without showing anything.
        if (parent instanceof Frame) {
            return this.showInFrame((Frame) parent);
        } else if (parent instanceof Dialog) {
            return this.showInDialog((Dialog) parent);
        } else
            return CANCEL_OPTION;
    }

    public int showCustomDialog(Component parent, String filename,
            String filter) {
        // Despite its name, filter is used as a directory path. It is made current first so that
        // filename resolves against it; for example, directory /tmp/out and filename a.txt
        // preselect /tmp/out/a.txt.
        if (filter != null)
            setCurrentDirectory(new File(filter));
        if (filename != null) {
            File selectedFile = getCurrentDirectory();
            this.setSelectedFile(new File(selectedFile.getPath()
                    + File.separator + filename));
        }
        setApproveButtonText(saveButtonText);
        setApproveButtonToolTipText(saveButtonToolTip);
        setDialogType(JFileChooser.SAVE_DIALOG);
        if (parent instanceof Frame) {
            return this.showInFrame((Frame) parent);
        } else if (parent instanceof Dialog) {
            return this.showInDialog((Dialog) parent);
        }
        return CANCEL_OPTION;
    }

    @Override
    public int showSaveDialog(Component parent) {
        // Passing no filename and no directory keeps the directory chosen from preferences.
        return showCustomDialog(parent, null, null);
    }

    public String getDirectoryKey() {
        return directoryKey;
    }

    public void setDirectoryKey(String directoryKey) {
        // Changing the key immediately switches the chooser to the directory stored under the new
        // key.
        this.directoryKey = directoryKey;
        File defaultDirectory = getPreferenceDirectory();
        if (defaultDirectory != null)
            setCurrentDirectory(defaultDirectory);
    }

    public File getPreferenceDirectory() {
        String defaultDir = getBaseDirectory().getAbsolutePath();
        // The key is the shared prefix followed by the directory key, so each key keeps its own
        // remembered folder.
        String key = FileChooser.fieldKeys[1] + getDirectoryKey();
        String dir = XmlPreferences.getInstance().getStringOrDefault(key, defaultDir);
        File result = new File(dir);
        // A missing stored or default path is created before it is returned, so the chooser can
        // open in an existing folder.
        if (!result.exists())
            result.mkdirs();
        return result;
    }

    public File getBaseDirectory() {
        return DocumentManager.getInstance().getTempDir();
    }

    public void saveDirectory(File dir) {
        String key = FileChooser.fieldKeys[1] + getDirectoryKey();
        // Writes under the same composite key that getPreferenceDirectory reads, so the next
        // chooser with this key starts here.
        XmlPreferences.getInstance().setElementText(key, dir.getAbsolutePath());
    }

    private int showInDialog(Dialog dialog) {
        FileChooserDialog chooser = new FileChooserDialog(dialog,
                dialogTitle, true, this);
        return runChooser(chooser);
    }

    private int showInFrame(Frame frame) {
        FileChooserDialog chooser = new FileChooserDialog(frame,
                dialogTitle, true, this);
        return runChooser(chooser);
    }

    private int runChooser(StandardDialog dialog) {

        dialog.setResizable(true);
        boolean result = dialog.showModal();
        // The directory is saved whether the user approves or cancels.
        saveDirectory(getCurrentDirectory());
        if (result)
            return JFileChooser.APPROVE_OPTION;
        else
            return CANCEL_OPTION;
    }

    static String getSaveButtonText() {
        return saveButtonText;
    }
/**
 * Turns the constant into a char array; only a one-character constant gets an extra XOR with 0x65
 * before decodeString runs.
 */
private static char[] toXorChars(String constant) {
   char[] x = constant.toCharArray();
   if (x.length == 1) {
      x[0] ^= 0x65;
   }

   return x;
}

// Reverses the XOR obfuscation of string constants.
private static String decodeString(char[] x) {
   // XORs each char in place with a key cycling through five values by i % 5 (index 7 uses the
   // third value, 95), then interns the result so equal keys share one String.
   int i = 0;
   char[] chars = x;

   for(int length = x.length; i < length; ) {
      switch(i % 5) {
      case 0:
         chars[i] ^= 105;
         break;
      case 1:
         chars[i] ^= 85;
         break;
      case 2:
         chars[i] ^= 95;
         break;
      case 3:
         chars[i] ^= 87;
         break;
      default:
         chars[i] ^= 101;
      }

      ++i;
   }

   return (new String(chars)).intern();
}
}

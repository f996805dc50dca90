/*
 * Pushes localized chooser strings into Swing defaults once per class load, then shows each
 * chooser inside a modal FileChooserDialog owned by the caller's Frame or Dialog. The static block
 * reads strings from QResourceManager and stores them with UIManager.put, which changes the
 * defaults for every JFileChooser in the application, not just this class. Constructors install an
 * optional extension filter and then call setSettingsKey, which restores the directory stored for
 * that key and creates it on disk when it is missing. Each dialog run writes the current directory
 * back under the same key, whether or not the user approved.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

/**
 * The localized file chooser using preferences to store the open/save directory
 * for each settings key, i.e. the dialog opens always in the directory
 * it was used last.
 */

public class LocalizedFileChooser extends JFileChooser {
    private static final String              saveButtonText;
    private static final String              saveButtonToolTip;
    private String                           title                 = null;
    private String                           settingsKey;
    private static final String              openButtonText;
    private static final String              openButtonToolTip;
    /**
     * Element 0 is the prefix of the preference name used to store directories, and element 1 is
     * the settings key that every constructor assigns.
     */
    private static final String[] keys;

    static {
        keys = new String[] {
                LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars(""))
        };

        // Resolved once at class load; the show methods reapply them per call, because one
        // instance can alternate between open and save.
        openButtonText = QResourceManager.getInstance().getString(
                LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")));
        openButtonToolTip = QResourceManager.getInstance().getString(
                LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")));
        saveButtonText = QResourceManager.getInstance().getString(
                LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")));
        saveButtonToolTip = QResourceManager.getInstance().getString(
                LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")));

        // update JFileChooser properties
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                LocalizedFileChooser.saveButtonText);
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                LocalizedFileChooser.openButtonText);
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                QResourceManager.getInstance().getString(
                        LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars(""))));
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                LocalizedFileChooser.saveButtonToolTip);
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                LocalizedFileChooser.openButtonToolTip);
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                QResourceManager.getInstance().getString(
                        LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars(""))));
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                QResourceManager.getInstance().getString(
                        LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars(""))));
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                QResourceManager.getInstance().getString(
                        LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars(""))));
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                QResourceManager.getInstance().getString(
                        LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars(""))));
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                QResourceManager.getInstance().getString(
                        LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars(""))));
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                QResourceManager.getInstance().getString(
                        LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars(""))));
        UIManager.put(LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars("")),
                QResourceManager.getInstance().getString(
                        LocalizedFileChooser.xorToString(LocalizedFileChooser.toXorChars(""))));
    }

    @Override  // javax.swing.JFileChooser
    public int showOpenDialog(Component parent) {
        this.setApproveButtonText(LocalizedFileChooser.openButtonText);
        this.setApproveButtonToolTipText(LocalizedFileChooser.openButtonToolTip);
        // 0 is JFileChooser.OPEN_DIALOG.
        this.setDialogType(0);
        if((parent instanceof Frame)) {
            return this.runInFrame((Frame)parent);
        }

        if((parent instanceof Dialog)) {
            return this.runInDialog((Dialog)parent);
        }

        // Any other parent, including null, shows nothing and returns 1 (CANCEL_OPTION), and the
        // stored directory is left unchanged.
        return 1;
    }

    /**
     * The suffix argument is used as the starting directory and path as a file name inside it;
     * either may be null.
     */
    public int showSaveDialogAt(Component parent, String path, String suffix) {
        if(suffix != null) {
            // This must run before the selected file is built, so that the file name is joined to
            // the new directory, e.g. suffix "/tmp/out" and path "a.txt" give "/tmp/out/a.txt"
            // with a "/" separator.
            this.setCurrentDirectory(new File(suffix));
        }

        if(path != null) {
            File currentDirectory = this.getCurrentDirectory();
            this.setSelectedFile(new File(currentDirectory.getPath() + File.separator + path));
        }

        this.setApproveButtonText(LocalizedFileChooser.saveButtonText);
        this.setApproveButtonToolTipText(LocalizedFileChooser.saveButtonToolTip);
        // 1 is JFileChooser.SAVE_DIALOG.
        this.setDialogType(1);
        if((parent instanceof Frame)) {
            return this.runInFrame((Frame)parent);
        }

        if((parent instanceof Dialog)) {
            return this.runInDialog((Dialog)parent);
        }

        return 1;
    }

    @Override  // javax.swing.JFileChooser
    public int showSaveDialog(Component parent) {
        // Passing two nulls keeps the current directory and selection as they are.
        return this.showSaveDialogAt(parent, null, null);
    }

    public String getSettingsKey() {
        return this.settingsKey;
    }

    /**
     * Changing the key also moves the chooser to the directory stored for that key, or to the base
     * directory when nothing is stored yet.
     */
    public void setSettingsKey(String key) {
        this.settingsKey = key;
        File directory = this.getSettingsDirectory();
        if(directory != null) {
            this.setCurrentDirectory(directory);
        }
    }

    public LocalizedFileChooser(String title, String extension, String desc) {
        super();
        this.title = title;
        if(extension != null) {
            ExtensionFileFilter filter = new ExtensionFileFilter(null);
            filter.addExtension(extension);
            filter.setDescription(desc);
            this.setFileFilter(filter);
        }

        this.setSettingsKey(LocalizedFileChooser.keys[1]);
    }

    public LocalizedFileChooser(String title, String[] extensions, String desc) {
        super();
        int flag = LoggerFactory.stopFlag;
        this.title = title;
        ExtensionFileFilter filter = new ExtensionFileFilter(null);
        int index = 0;
        // A null array throws here, and an empty array installs a filter with no extensions.
        while(index != extensions.length) {
            filter.addExtension(extensions[index]);
            ++index;
            // The flag is checked only after an extension has been added; a nonzero value returns
            // before the description, the filter and the settings key are set, so the chooser
            // keeps JFileChooser's default directory.
            if(flag != 0) {
                return;
            }
        }

        filter.setDescription(desc);
        this.setFileFilter(filter);
        this.setSettingsKey(LocalizedFileChooser.keys[1]);
    }

    public LocalizedFileChooser(String title, String extension) {
        // The description is passed on as an empty string rather than null.
        this(title, extension, "");
    }

    public LocalizedFileChooser(String title) {
        this(title, ((String)null), null);
    }

    private int runInDialog(Dialog owner) {
        return this.runChooser(new FileChooserDialog(owner, this.title, true, this));
    }

    private int runInFrame(Frame owner) {
        return this.runChooser(new FileChooserDialog(owner, this.title, true, this));
    }

    private int runChooser(BaseDialog chooser) {
        chooser.setResizable(true);
        // The dialog's approval state is read straight after it is built and made resizable.
        boolean approved = chooser.isApproved();
        // The directory is saved on both approve and cancel, so the next chooser with this key
        // opens where the user last browsed.
        this.saveDirectory(this.getCurrentDirectory());
        // Maps approval onto JFileChooser.APPROVE_OPTION (0) and CANCEL_OPTION (1).
        int result = approved ? 0 : 1;
        return result;
    }

    protected File getSettingsDirectory() {
        String defaultPath = this.getBaseDirectory().getAbsolutePath();
        // Names are the prefix followed by the settings key, so choosers that share a key share
        // one remembered directory.
        String preferenceKey = LocalizedFileChooser.keys[0] + this.getSettingsKey();
        String path = PreferenceStore.getInstance().getStringOrDefault(preferenceKey, defaultPath);
        File directory = new File(path);
        // A stored path that no longer exists is recreated with mkdirs; if creation fails, the
        // File is still returned.
        if(!directory.exists()) {
            directory.mkdirs();
        }

        return directory;
    }

    protected void saveDirectory(File dir) {
        String preferenceKey = LocalizedFileChooser.keys[0] + this.getSettingsKey();
        // Stores an absolute path, so a relative current directory is resolved against the working
        // directory before saving.
        PreferenceStore.getInstance().setString(preferenceKey, dir.getAbsolutePath());
    }

    protected File getBaseDirectory() {
        // Default location used when no directory has been stored for the key.
        return DocumentManager.getInstance().getTempDir();
    }

    // XOR-decodes an encoded string constant
    private static String xorToString(char[] text) {
        // Rewrites the passed array in place; the mask repeats every five characters, so index 5
        // uses the same mask as index 0.
        int length = text.length;
        for(int index = 0; index < length; ++index) {
            int mask;
            switch(index % 5) {
                case 0: {
                    mask = 67;
                    break;
                }
                case 1: {
                    mask = 24;
                    break;
                }
                case 2: {
                    mask = 30;
                    break;
                }
                case 3: {
                    mask = 68;
                    break;
                }
                default: {
                    mask = 9;
                    break;
                }
            }

            text[index] = ((char)(text[index] ^ mask));
        }

        // Interning returns the shared canonical String for equal contents.
        return new String(text).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character string has its first character flipped with 9; for longer strings
        // the XOR with 0 leaves it unchanged, and toCharArray returns a fresh copy, so the
        // caller's literal is never modified.
        int mask = chars.length == 1 ? 9 : 0;
        chars[0] = ((char)(chars[0] ^ mask));
        return chars;
    }

    /**
     * Package-private access to the localized save button text resolved at class load.
     */
    static String getSaveButtonText() {
        return LocalizedFileChooser.saveButtonText;
    }
}

/*
 * Extends the Swing file chooser so that it opens inside the application's own FileChooserDialog,
 * uses localized button texts, and remembers the last directory per key. When the class loads,
 * static initializers read strings from ResourceManager and put them into UIManager defaults. Each
 * constructor sets an optional extension filter and then calls setKey, which restores the
 * directory saved in Settings under a prefix plus the key. The show methods set the approve text
 * and dialog type, wrap this chooser in a FileChooserDialog for a Frame or Dialog parent, and
 * after the dialog closes, runDialog saves the current directory back under the same key.
 */
package com.lorrodor.shasta.bb.dialog;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

public class FileChooser extends JFileChooser
{
    /**
     * Static fields are initialized in textual order, so these four localized texts exist before
     * the static block below puts them into UIManager.
     */
    private static final String openApproveText = ResourceManager.getInstance().
        getString(decodeString(toXorChars("")));
    private static final String openApproveTooltip = ResourceManager.getInstance().
        getString(decodeString(toXorChars("")));
    private static final String saveApproveText =
        ResourceManager.getInstance().getString(decodeString(toXorChars("")));;
    private static final String saveApproveTooltip = ResourceManager.getInstance().getString(decodeString(toXorChars("")));


    /**
     * UIManager.put changes the process-wide Swing defaults, so every component whose UI reads
     * these keys after this class has loaded picks up these values.
     */
    static
    {
        //set strings for the file chooser
        UIManager.put(decodeString(toXorChars(
            "")), saveApproveText);
        UIManager.put(decodeString(toXorChars(
            "")), openApproveText);
        UIManager.put(decodeString(toXorChars(
            "")), ResourceManager.getInstance().getString(
                decodeString(toXorChars(""))));
        UIManager.put(decodeString(toXorChars(
            "")), saveApproveTooltip);
        UIManager.put(decodeString(toXorChars(
            "")), openApproveTooltip);
        UIManager.put(decodeString(toXorChars(
            "")),
                ResourceManager.getInstance().getString(
                decodeString(toXorChars(
            ""))));
        UIManager.put(decodeString(toXorChars(
            "")),
                ResourceManager.getInstance().getString(
                decodeString(toXorChars(
            ""))));
        UIManager.put(decodeString(toXorChars(
            "")),
                ResourceManager.getInstance().getString(
                decodeString(toXorChars(
            ""))));
        UIManager.put(decodeString(toXorChars(
            "")),
                ResourceManager.getInstance().getString(
                decodeString(toXorChars(
            ""))));
        UIManager.put(decodeString(toXorChars(
            "")),
                ResourceManager.getInstance().getString(
                decodeString(toXorChars(
            ""))));
        UIManager.put(decodeString(toXorChars(
            "")),
                ResourceManager.getInstance().getString(
                decodeString(toXorChars(
            ""))));
        UIManager.put(decodeString(toXorChars(
            "")),
                ResourceManager.getInstance().getString(
                decodeString(toXorChars(
            ""))));
    }

    private String title;
    private String key;


    /**
     * Passes a null extension, so no file filter is installed and only the title and the
     * remembered directory are set.
     */
    public FileChooser(String title)
    {
        this(title, (String)null, null);
    }

    /**
     * Uses an empty description for the single-extension filter.
     */
    public FileChooser(String title, String extension)
    {
        this(title, extension, "");
    }

    public FileChooser(String title, String extension, String description)
    {
        this.title = title;
        // Only installs a filter when an extension is given; the filter is created without a file
        // view.
        if (extension != null)
        {
            ExtensionFileFilter filter = new ExtensionFileFilter(
                null);
            filter.addExtension(extension);
            filter.setDescription(description);
            setFileFilter(filter);
        }
        // Runs after the filter setup and restores the directory remembered for the default key
        // strings[0].
        setKey(strings[0]);
    }

    /**
     * All extensions go into one filter that shares one description; a null array throws
     * NullPointerException at the loop.
     */
    public FileChooser(String title, String[] extensionList, String description)
    {
        boolean flag = LoggerFactory.stopFlag != 0;
        this.title = title;
        ExtensionFileFilter filter = new ExtensionFileFilter(
            null);
        for (int i=0; i != extensionList.length; ++i)
        {
            filter.addExtension(extensionList[i]);
            if (flag)
            {
                return;
            }
        }
        filter.setDescription(description);
        setFileFilter(filter);
        setKey(strings[0]);
    }


    /**
     * The approve text, tooltip and dialog type are set on every call, because the same instance
     * may have been shown as a save dialog before.
     */
    @Override
    public int showOpenDialog(Component parent)
    {
        setApproveButtonText(openApproveText);
        setApproveButtonToolTipText(openApproveTooltip);
        setDialogType(OPEN_DIALOG);

        // Only Frame and Dialog parents are supported; any other component, or null, returns
        // CANCEL_OPTION without showing anything.
        if (parent instanceof Frame)
        {
            return showFrameWindow((Frame)parent);
        }
        else if (parent instanceof Dialog)
        {
            return showDialogWindow((Dialog)parent);
        }
        return CANCEL_OPTION;
    }

    /**
     * Opens a file chooser to save a file
     * @param parent the parent component for the modal dialog
     * @param fileName the name of a file in the chooser,
     * if null the default is to use the already selected one
     * @return APPROVE_OPTION or CANCEL_OPTION
     */
    public int showSaveDialogWithName(Component parent, String fileName, String fileDirectory)
    {
        //set current directory if one is given
        if (fileDirectory != null)
        {
            // Set before the file name is handled, so the name is resolved against this directory;
            // for example a directory of docs and a name of a.txt selects docs + File.separator +
            // a.txt.
            setCurrentDirectory(new File(fileDirectory));
        }

        //set file name
        if (fileName != null)
        {
            File directory;

            // When no directory is passed, the directory restored by setKey or left from the
            // previous use is the one used.
            directory = getCurrentDirectory();
            setSelectedFile(new File(
                directory.getPath() + File.separator + fileName));
        }

        setApproveButtonText(saveApproveText);
        setApproveButtonToolTipText(saveApproveTooltip);
        setDialogType(SAVE_DIALOG);

        if (parent instanceof Frame)
        {
            return showFrameWindow((Frame)parent);
        }
        else if (parent instanceof Dialog)
        {
            return showDialogWindow((Dialog)parent);
        }
        return CANCEL_OPTION;
    }

    @Override
    public int showSaveDialog(Component parent)
    {
        // Shows the save dialog with the name and directory left as they are.
        return showSaveDialogWithName(parent, null, null);
    }

    public String getKey()
    {
        return key;
    }

    /**
     * The key must be stored before loadDirectory runs, because loadDirectory builds its Settings
     * key from getKey().
     */
    public void setKey(String key)
    {
        File currentDirectory;

        this.key = key;
        //set the current directory
        currentDirectory = loadDirectory();
        if (currentDirectory != null)
        {
            setCurrentDirectory(currentDirectory);
        }
    }

//-implementation------------------------------------------------------

    protected File loadDirectory()
    {
        // Looks up strings[1] + key in Settings, falling back to the temp directory from
        // getHomeDirectory, and creates the directory if it does not exist; the result of mkdirs
        // is not checked.
        String defaultDirectory;
        String result;
        File directory;

        defaultDirectory = getHomeDirectory().getAbsolutePath();
        result = strings[1] + getKey();
        result = Settings.getInstance().getStringOr(result, defaultDirectory);
        directory = new File(result);
        if (!directory.exists()) directory.mkdirs();
        return directory;
    }

    /**
     * Subclasses can override this to change the fallback directory used when nothing is saved
     * yet.
     */
    protected File getHomeDirectory()
    {
        return DocumentManager.getInstance().getTempDir();
    }

    /**
     * Writes under the same strings[1] + key composition that loadDirectory reads, so the next
     * chooser created with this key starts in this directory.
     */
    protected void saveDirectory(File directory)
    {
        String key;

        key = strings[1] + getKey();
        Settings.getInstance().setString(key, directory.getAbsolutePath());
    }

    private int showDialogWindow(Dialog parent)
    {
        FileChooserDialog theDialog;

        // The dialog is given this chooser itself, so the selection and current directory stay
        // readable on this object after it closes.
        theDialog = new FileChooserDialog(
            parent, title, true, this);
        return runDialog(theDialog);
    }

    private int showFrameWindow(Frame parent)
    {
        FileChooserDialog theDialog;

        theDialog = new FileChooserDialog(
            parent, title, true, this);
        return runDialog(theDialog);
    }

    /**
     * The directory is saved whether the user approved or cancelled; a true result from showModal
     * maps to APPROVE_OPTION and anything else to CANCEL_OPTION.
     */
    private int runDialog(BaseDialog dialog)
    {
        boolean result;

        dialog.setResizable(true);
        result = dialog.showModal();
        //save chosen directory as new home
        saveDirectory(getCurrentDirectory());
        if (result)
        {
            return APPROVE_OPTION;
        }
        else
        {
            return CANCEL_OPTION;
        }
    }

    /**
     * Package-level access to the localized save button text loaded when the class was
     * initialized.
     */
    static String getSaveApproveText() {
        return saveApproveText;
    }

    /**
     * Index 0 is the default key used by the constructors, and index 1 is the prefix of every
     * Settings key that stores a directory.
     */
    private static String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };


  /**
   * Only one-character strings are changed, by an XOR with 10 before decodeString runs; since
   * decodeString also XORs position 0 with 22, such a char ends up XORed with 10 ^ 22 = 28
   * overall.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 10;
    }
    return chars;
  }


  /**
   * The initial value 10 is always overwritten, because the switch assigns a mask for every
   * position modulo 5 before the XOR.
   */
  private static String decodeString(char[] ch) {
    int ch_mask = 10;

    for (int i = 0, length = ch.length; i < length; ++i) {
      switch (i % 5) {
        case 0:
          ch_mask = 22;
          break;
        case 1:
          ch_mask = 90;
          break;
        case 2:
          ch_mask = 55;
          break;
        case 3:
          ch_mask = 40;
          break;
        default:
          ch_mask = 10;
      }
      ch[i] ^= ch_mask;
    }
    return (new String(ch)).intern();
  }


}

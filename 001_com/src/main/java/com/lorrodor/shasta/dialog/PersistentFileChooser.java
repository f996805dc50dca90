/*
 * Wraps the Swing file chooser so that each chooser remembers the last directory it was left in,
 * stored per preference key, and shows itself inside a resizable modal FileChooserDialog instead
 * of the standard Swing dialog. The static factories build the chooser and attach an extension
 * filter. Construction then sets the default preference key, which looks up the remembered
 * directory in PreferenceStore and makes it current. The show methods set the approve button texts
 * and dialog type, run the modal dialog, and on return store the current directory under the same
 * key. A static block copies localized chooser texts from QResourceManager into UIManager when the
 * class loads.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.ui4.LocalFileSystemView;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class PersistentFileChooser extends JFileChooser
{
    /**
     * Suffix of the preference entry that holds this chooser's directory; changing it through
     * setPreferenceKey also reloads the current directory.
     */
    private String preferenceKey;
    /**
     * Title handed to FileChooserDialog each time the chooser is shown.
     */
    private String title;

    /**
     * Two fixed keys built by decodeString: index 0 is the default preference key set by both
     * constructors, and index 1 is the prefix joined to the preference key to name the
     * PreferenceStore entry.
     */
    private static final String[] encodedStrings = new String[] {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    /**
     * Static fields are set in text order before the static block runs, so the four button texts
     * and tooltips are ready when that block copies them into UIManager.
     */
    private static final String openButtonText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String openButtonToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String saveButtonText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String saveButtonToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    public static PersistentFileChooser createFileChooser(String title)
    {
        // A null extension makes the constructor install no filter at all.
        return createFileChooser(title, (String) null, null);
    }

    public static PersistentFileChooser createFileChooser(String title, String fileFilterExtension)
    {
        // The single-extension filter gets an empty description.
        return createFileChooser(title, fileFilterExtension, "");
    }

    public static PersistentFileChooser createFileChooser(String title, String fileFilterExtension, String fileFilterDescription)
    {
        // A null view makes JFileChooser use the default file system view; if building on it
        // throws any exception, the same chooser is built again on a LocalFileSystemView.
        try
        {
            return new PersistentFileChooser(null, title, fileFilterExtension, fileFilterDescription);
        }
        catch (Exception e)
        {
            return new PersistentFileChooser(new LocalFileSystemView(), title, fileFilterExtension, fileFilterDescription);
        }
    }

    /**
     * Same fallback as the single-extension factory; every entry of the array goes into one
     * filter, so all extensions share one description.
     */
    public static PersistentFileChooser createFileChooser(String title, String[] fileFilterExtensions, String fileFilterDescription)
    {
        try
        {
            return new PersistentFileChooser(null, title, fileFilterExtensions, fileFilterDescription);
        }
        catch (Exception e)
        {
            return new PersistentFileChooser(new LocalFileSystemView(), title, fileFilterExtensions, fileFilterDescription);
        }
    }

    protected PersistentFileChooser(FileSystemView view, String title, String fileFilterExtension, String fileFilterDescription)
    {
        super(view);
        this.title = title;
        // A non-null extension gets a single-extension filter with the given description; a null
        // one leaves the chooser's filters as the superclass set them.
        if (fileFilterExtension != null)
        {
            FileFilter2 filter = new FileFilter2(null);
            filter.addExtension(fileFilterExtension);
            filter.setDescription(fileFilterDescription);
            this.setFileFilter(filter);
        }
        // Runs last so that the remembered directory replaces whatever start directory the
        // superclass chose.
        this.setPreferenceKey(encodedStrings[0]);
    }

    protected PersistentFileChooser(FileSystemView view, String title, String[] fileFilterExtensions, String fileFilterDescription)
    {
        super(view);
        this.title = title;

        FileFilter2 filter = new FileFilter2(null);
        for (String fileFilterExtension : fileFilterExtensions)
        {
            filter.addExtension(fileFilterExtension);
        }
        filter.setDescription(fileFilterDescription);
        this.setFileFilter(filter);
        this.setPreferenceKey(encodedStrings[0]);
    }

    @Override
    public int showOpenDialog(Component parent)
    {
        // Open mode uses the resource-backed open texts; only a Frame or Dialog parent gets a
        // dialog, and any other parent, null included, returns CANCEL_OPTION without showing
        // anything.
        this.setApproveButtonText(openButtonText);
        this.setApproveButtonToolTipText(openButtonToolTip);
        this.setDialogType(OPEN_DIALOG);
        if (parent instanceof Frame)
        {
            return openInFrame((Frame) parent);
        }
        else if (parent instanceof Dialog)
        {
            return openInDialog((Dialog) parent);
        }
        else
        {
            return CANCEL_OPTION;
        }
    }

    public int showDialog(Component parent, String defaultFileName, String directory)
    {
        // The directory is applied before the default name because the name is joined to the
        // current directory: directory /tmp and name a.txt give /tmp/a.txt on Unix, and a null
        // directory joins the name to whatever directory is current.
        if (directory != null)
        {
            this.setCurrentDirectory(new File(directory));
        }
        if (defaultFileName != null)
        {
            File currentDirectory = this.getCurrentDirectory();
            String filePath = currentDirectory.getPath() + File.separator + defaultFileName;
            this.setSelectedFile(new File(filePath));
        }
        this.setApproveButtonText(saveButtonText);
        this.setApproveButtonToolTipText(saveButtonToolTip);
        this.setDialogType(SAVE_DIALOG);
        // Same parent rule as showOpenDialog: a Frame or Dialog shows the chooser, and anything
        // else returns CANCEL_OPTION.
        if (parent instanceof Frame)
        {
            return openInFrame((Frame) parent);
        }
        else if (parent instanceof Dialog)
        {
            return openInDialog((Dialog) parent);
        }
        else
        {
            return CANCEL_OPTION;
        }
    }

    @Override
    public int showSaveDialog(Component parent)
    {
        // Save mode with no preset directory or file name.
        return showDialog(parent, null, null);
    }

    static
    {
        // Install the localized chooser texts as UI defaults
        UIManager.put(decodeString(decodeChars("")), saveButtonText);
        UIManager.put(decodeString(decodeChars("")), openButtonText);
        // This entry and the later ones read their text straight from QResourceManager rather than
        // from the cached fields.
        UIManager.put(decodeString(decodeChars("")), QResourceManager.getInstance().getString(decodeString(decodeChars(""))));

        UIManager.put(decodeString(decodeChars("")), saveButtonToolTip);
        UIManager.put(decodeString(decodeChars("")), openButtonToolTip);

        UIManager.put(decodeString(decodeChars("")), QResourceManager.getInstance().getString(decodeString(decodeChars(""))));
        UIManager.put(decodeString(decodeChars("")), QResourceManager.getInstance().getString(decodeString(decodeChars(""))));
        UIManager.put(decodeString(decodeChars("")), QResourceManager.getInstance().getString(decodeString(decodeChars(""))));
        UIManager.put(decodeString(decodeChars("")), QResourceManager.getInstance().getString(decodeString(decodeChars(""))));
        UIManager.put(decodeString(decodeChars("")), QResourceManager.getInstance().getString(decodeString(decodeChars(""))));
        UIManager.put(decodeString(decodeChars("")), QResourceManager.getInstance().getString(decodeString(decodeChars(""))));
        UIManager.put(decodeString(decodeChars("")), QResourceManager.getInstance().getString(decodeString(decodeChars(""))));
    }

    public String getPreferenceKey()
    {
        return preferenceKey;
    }

    /**
     * Switching the key at once moves the chooser to that key's remembered directory, or to the
     * document directory when nothing is stored.
     */
    public void setPreferenceKey(String preferenceKey)
    {
        this.preferenceKey = preferenceKey;
        File file = this.getRememberedDirectory();
        if (file != null)
        {
            this.setCurrentDirectory(file);
        }
    }

    /**
     * Reads the path stored under prefix plus preference key, falling back to the document
     * directory's absolute path, and tries to create the folder when it does not exist, so the
     * returned File may name a folder made by this call.
     */
    public File getRememberedDirectory()
    {
        String defaultPath = this.getDefaultDirectory().getAbsolutePath();
        String key = encodedStrings[1] + this.getPreferenceKey();
        String path = PreferenceStore.getInstance().getStringOr(key, defaultPath);
        File directory = new File(path);
        if (!directory.exists())
        {
            directory.mkdirs();
        }
        return directory;
    }

    public File getDefaultDirectory()
    {
        return DocumentManager.getInstance().getDocumentDirectory();
    }

    /**
     * Writes the absolute path to the same prefix-plus-key entry that getRememberedDirectory
     * reads.
     */
    public void rememberDirectory(File directory)
    {
        String key = encodedStrings[1] + this.getPreferenceKey();
        PreferenceStore.getInstance().setString(key, directory.getAbsolutePath());
    }

    /**
     * Empty hooks, this one and onShowEnd; they do nothing unless a subclass overrides them.
     */
    public void onShowStart()
    {
    }

    public void onShowEnd()
    {
    }

    /**
     * The Dialog and Frame variants differ only in the owner type passed to FileChooserDialog;
     * both build a modal dialog holding this chooser and its title.
     */
    private int openInDialog(Dialog parent)
    {
        BaseDialog baseDialog = new FileChooserDialog(parent, title, true, this);
        return runChooser(baseDialog);
    }

    private int openInFrame(Frame parent)
    {
        BaseDialog baseDialog = new FileChooserDialog(parent, title, true, this);
        return runChooser(baseDialog);
    }

    /**
     * The current directory is stored whether the user approved or cancelled, so the next chooser
     * with the same key opens where this one was left; a true result from showModal maps to
     * APPROVE_OPTION and a false one to CANCEL_OPTION.
     */
    private int runChooser(BaseDialog baseDialog)
    {
        baseDialog.setResizable(true);
        boolean result = baseDialog.showModal();
        this.rememberDirectory(this.getCurrentDirectory());
        int answer = JFileChooser.CANCEL_OPTION;
        if (result)
        {
            answer = JFileChooser.APPROVE_OPTION;
        }
        return answer;
    }

    /**
     * Package-level access to the cached save button text.
     */
    static String getSaveButtonText()
    {
        return saveButtonText;
    }

    /**
     * Returns the string's chars; a one-char string has that char XORed with 0x6a before
     * decodeString runs, and longer or shorter strings pass through unchanged.
     */
    private static char[] decodeChars(String s)
    {
        char[] d = s.toCharArray();
        if (d.length == 1)
        {
            d[0] ^= 0x6a;
        }
        return d;
    }

    /**
     * XORs each char in place with one of five key values chosen by its index modulo 5, then
     * returns the interned string.
     */
    private static String decodeString(char[] d)
    {
        int keyIndex;
        int length = d.length;

        for (int i = 0; i < length; i++)
        {
            // keyIndex first holds the position in the five-value cycle and is then overwritten
            // with the key for that position.
            keyIndex = i % 5;

            char c = d[i];
            switch (keyIndex)
            {
                case 0:
                    keyIndex = 0x18;
                    break;

                case 1:
                    keyIndex = 0x08;
                    break;

                case 2:
                    keyIndex = 0x64;
                    break;

                case 3:
                    keyIndex = 0x40;
                    break;

                default:
                    keyIndex = 0x6a;
                    break;
            }
            d[i] = (char) (c ^ keyIndex);
        }
        return new String(d).intern();
    }
}

package com.lorrodor.shasta.dialog2;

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
 * Custom file chooser.
 */

public class ShastaFileChooser extends JFileChooser
{

  private static final String openApproveText;
  private static final String openApproveTooltip;
  private static final String saveApproveText;
  private static final String saveApproveTooltip;

  private String dialogTitle;
  private String category;

  // Decoded string table: [0] is the default category, [1] the preference key prefix.
  private static final String[] STRINGS;

  /**
   * Constructor.
   * @param dialogTitle The title of the dialog.
   */

  public ShastaFileChooser(String dialogTitle)
  {
    this(dialogTitle, (String) null, null);
  }

  /**
   * Constructor.
   * @param dialogTitle The title of the dialog.
   * @param extension The extension to filter on.
   */

  public ShastaFileChooser(String dialogTitle, String extension)
  {
    this(dialogTitle, extension, "");
  }

  /**
   * Constructor.
   * @param dialogTitle The title of the dialog.
   * @param extension The extension to filter on.
   * @param description The file description.
   */

  public ShastaFileChooser(String dialogTitle, String extension, String description)
  {
    this.dialogTitle = dialogTitle;

    if (extension != null)
    {
      ExtensionFileFilter filter = new ExtensionFileFilter(null);

      filter.addExtension(extension);

      filter.setDescription(description);

      setFileFilter(filter);
    }

    this.setCategory(STRINGS[0]);
  }

  /**
   * Constructor.
   * @param dialogTitle The title of the dialog.
   * @param extension The extensions to filter on.
   * @param description The file description.
   */

  public ShastaFileChooser(String dialogTitle, String[] extension, String description)
  {
    this.dialogTitle = dialogTitle;

    ExtensionFileFilter filter = new ExtensionFileFilter(null);

    for (int loop = 0; loop != extension.length; loop++)
    {
      filter.addExtension(extension[loop]);
    }
    filter.setDescription(description);
    setFileFilter(filter);

    this.setCategory(STRINGS[0]);
  }

  /**
   * Open the dialog.
   * @param parent Parent component.
   * @return Dialog result.
   */

  @Override
  public int showOpenDialog(Component parent)
  {
    setApproveButtonText(openApproveText);

	setApproveButtonToolTipText(openApproveTooltip);

    setDialogType(OPEN_DIALOG);

    if (parent instanceof Frame)
    {
      return runInFrame((Frame) parent);
    }
    else if (parent instanceof Dialog)
    {
      return runInDialog((Dialog) parent);
    }
    return JFileChooser.CANCEL_OPTION;
  }

  /**
   * Show the save dialog, optionally preselecting a file name and a directory.
   * @param parent Parent component.
   * @param fileName File name to populate the file name field with.
   * @param defaultDir The default directory.
   * @return Dialog result.
   */

  public int showSaveDialogFor(Component parent, String fileName, String defaultDir)
  {
    if (defaultDir != null)
    {
      setCurrentDirectory(new File(defaultDir));
    }

    if (fileName != null)
    {
      File file = getCurrentDirectory();

      String path = file.getPath();

      File candidateFile = new File(path + File.separator + fileName);

      setSelectedFile(candidateFile);
    }

    setApproveButtonText(saveApproveText);

    setApproveButtonToolTipText(saveApproveTooltip);

    setDialogType(SAVE_DIALOG);

    if (parent instanceof Frame)
    {
      return runInFrame((Frame) parent);
    }
    else if (parent instanceof Dialog)
    {
      return runInDialog((Dialog) parent);
    }
    return JFileChooser.CANCEL_OPTION;
  }

  /**
   * {@inheritDoc}
   * @param parent Parent component.
   * @return Dialog result.
   */

  @Override
  public int showSaveDialog(Component parent)
  {
    return(showSaveDialogFor(parent, null, null));
  }

  public String getCategory()
  {
    return category;
  }

  /**
   * Set the category and switch to the directory last used for it.
   * @param category The category.
   */

  public void setCategory(String category)
  {
    this.category = category;

    File directory = getLastDirectory();

    if (directory != null)
    {
      setCurrentDirectory(directory);
    }
  }

  /**
   * Get the directory last used for the current category, creating it if needed.
   * @return Last used directory.
   */

  public File getLastDirectory()
  {
    String path = getDefaultDirectory().getAbsolutePath();

    String def = STRINGS[1] + getCategory();

    PreferenceStore s = PreferenceStore.getInstance();

    String last = s.getStringOrDefault(def, path);

    File retVal = new File(last);

    if (!retVal.exists())
    {
      retVal.mkdirs();
    }
    return retVal;
  }

  public File getDefaultDirectory()
  {
    DocumentManager manager = DocumentManager.getInstance();

    return manager.getTempDir();
  }

  /**
   * Store the directory as the last one used for the current category.
   * @param directory The directory.
   */

  public void rememberDirectory(File directory)
  {
    String category = STRINGS[1] + getCategory();

    PreferenceStore s = PreferenceStore.getInstance();

    s.setString(category, directory.getAbsolutePath());
  }

  private int runInDialog(Dialog parent)
  {
    FileChooserDialog dialog = new FileChooserDialog(parent, dialogTitle, true, this);

    return runChooserDialog(dialog);
  }

  private int runInFrame(Frame parent)
  {
    FileChooserDialog dialog = new FileChooserDialog(parent, dialogTitle, true, this);

    return runChooserDialog(dialog);
  }

  private int runChooserDialog(BaseDialog dialog)
  {
    dialog.setResizable(true);

    boolean result = dialog.showModal();

    rememberDirectory(getCurrentDirectory());

    return (result == true) ? JFileChooser.APPROVE_OPTION : JFileChooser.CANCEL_OPTION;
  }

  static {
    STRINGS = new String[] {
      xorToString(toXorChars("")),
      xorToString(toXorChars(""))
    };

    openApproveText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    openApproveTooltip = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    saveApproveText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    saveApproveTooltip = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    // Localize the standard file chooser texts.
    UIManager.put(xorToString(toXorChars("")), saveApproveText);
    UIManager.put(xorToString(toXorChars("")), openApproveText);
    UIManager.put(xorToString(toXorChars("")), QResourceManager.getInstance().getString(xorToString(toXorChars(""))));
    UIManager.put(xorToString(toXorChars("")), saveApproveTooltip);
    UIManager.put(xorToString(toXorChars("")), openApproveTooltip);

    UIManager.put(xorToString(toXorChars("")), QResourceManager.getInstance().getString(xorToString(toXorChars(""))));
    UIManager.put(xorToString(toXorChars("")), QResourceManager.getInstance().getString(xorToString(toXorChars(""))));
    UIManager.put(xorToString(toXorChars("")), QResourceManager.getInstance().getString(xorToString(toXorChars(""))));
    UIManager.put(xorToString(toXorChars("")), QResourceManager.getInstance().getString(xorToString(toXorChars(""))));
    UIManager.put(xorToString(toXorChars("")), QResourceManager.getInstance().getString(xorToString(toXorChars(""))));
    UIManager.put(xorToString(toXorChars("")), QResourceManager.getInstance().getString(xorToString(toXorChars(""))));
    UIManager.put(xorToString(toXorChars("")), QResourceManager.getInstance().getString(xorToString(toXorChars(""))));
  }

  static String getSaveApproveText()
  {
    return saveApproveText;
  }

  private static char[] toXorChars(String xorString) {
	  char[] chars = xorString.toCharArray();
	  if (chars.length == 1) {
	      chars[0] ^= 64;
	  }
	  return chars;
  }

  private static String xorToString(char[] chars) {
	  for (int i = 0, length = chars.length; i < length; i++) {
	      switch (i % 5) {
	      case 0:
	          chars[i] ^= 45;
	          break;
	      case 1:
	          chars[i] ^= 51;
	          break;
	      case 2:
	          chars[i] ^= 81;
	          break;
	      case 3:
	          chars[i] ^= 62;
	          break;
	      default:
	          chars[i] ^= 64;
	      }
	  }
	  return new String(chars).intern();
	}

}

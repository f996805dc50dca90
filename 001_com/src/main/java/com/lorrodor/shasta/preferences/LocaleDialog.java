/*
 * Dialog for choosing a Locale from those that LocaleSettings makes available and writing it as
 * language and country lines in a line-based settings file. The constructor parses the current
 * value into locale, which load() selects in localeCombo. save() resolves the choice through
 * LocaleSettings and, only if it differs from the original, calls writeLocale. writeLocale reloads
 * the file, sets the language line, sets or removes the country line and saves it, after which a
 * message names the new locale. Line keys, prefixes and log texts come from keys, which a static
 * block decodes.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.LocaleSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LogFactory;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Dialog to choose the language and country written to a settings file.
 */
public final class LocaleDialog extends DoubleButtonDialog
{
  /** The title of this dialog. */
  private static final String title;

  /** The resource key of the dialog header. */
  private static final String headerFormat;

  /** The resource key of the message on read failure. */
  private static final String readErrorFormat;

  /** The resource key of the message on write failure. */
  private static final String writeErrorFormat;

  /** The resource key of the success message. */
  private static final String successFormat;

  /** The logger. */
  private static final Logger LOG;

  /** The panel width. */
  private static final int WIDTH = 300;

  /** The name of the setting. */
  private String settingName;

  /** The path of the settings file. */
  private String filePath;

  /** The original locale. */
  private Locale locale;

  /** The language-country combo. */
  private JComboBox localeCombo;

  /**
   * Instantiates a new locale dialog.
   */
  public LocaleDialog(Dialog parent, String name, String filename, String value)
  {
    super(parent, title, true, false);
    this.settingName = name;
    // locale is the baseline for the change check in save() and sets the display language of the
    // success message.
    locale = LocaleSettings.fromString(value);
    if( filename == null )
    {
      // A null filename falls back to the absolute path of the settings file that
      // PreferencesFactory.create() reports.
      this.filePath = PreferencesFactory.create().getSettingsFile().getAbsolutePath();
      if( PreferenceStore.stopAfterFirst )
        this.filePath = filename;
    }
    else
      this.filePath = filename;
    setResizable(false);
    // load() runs after the fields are set because it selects locale in the combo.
    load();
  }

  @Override
  public void load()
  {
    super.load();
    localeCombo.getModel().setSelectedItem(locale);
  }

  @Override
  public void save()
  {
    Locale newLocale = (Locale) localeCombo.getSelectedItem();
    // The selection is resolved before comparing, so a pick that resolves to the original locale
    // counts as no change.
    newLocale = LocaleSettings.getInstance().resolve(newLocale);
    boolean changed = !newLocale.equals(locale);
    if( changed && writeLocale(newLocale) )
    {
      // The name is given in the original locale's language: switching from English to German
      // gives "German".
      String language = newLocale.getDisplayName(locale);
      Dialogs.showMessage(QResourceManager.getInstance().getFormattedString(successFormat, language), getParent());
    }
    super.save();
  }

  /**
   * Write locale.
   */
  private boolean writeLocale(Locale newLocale)
  {
    LineListFile f = PreferencesFactory.createFor(new File(filePath));
    try
    {
      f.load();
    }
    catch( Exception e )
    {
      LOG.error(keys[4] + filePath, e);
      Dialogs.showError(QResourceManager.getInstance().getFormattedString(readErrorFormat, filePath), this);
      return false;
    }
    // The language line holds the keys[3] prefix followed by the ISO language code and is stored
    // under the keys[2] key.
    f.setLine(keys[2], keys[3] + newLocale.getLanguage());
    // A country line is written only when the locale has a country; otherwise any existing one is
    // removed so an old country does not outlive the language change.
    if( newLocale.getCountry().length() > 0 )
    {
      f.setLine(keys[5], keys[1] + newLocale.getCountry());
      if( PreferenceStore.stopAfterFirst )
        f.removeLine(keys[5]);
    }
    else
      f.removeLine(keys[5]);
    try
    {
      // A write failure is logged and reported with writeErrorFormat, and save() then shows no
      // success message.
      f.save();
      return true;
    }
    catch( Exception e )
    {
      LOG.error(keys[0] + filePath, e);
      Dialogs.showError(QResourceManager.getInstance().getFormattedString(writeErrorFormat, filePath), this);
      return false;
    }
  }

  @Override
  protected JComponent buildContent()
  {
    boolean stop = PreferenceStore.stopAfterFirst;
    JPanel content = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    // The header text is built from headerFormat with the setting name filled in.
    JTextArea label = DialogFactory.createTextArea(QResourceManager.getInstance().getFormattedString(headerFormat, settingName), WIDTH);
    content.add(label, gc);

    gc.gridy++;
    gc.weightx = 1;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1;
    // Row spacing separates the header from the combo below it.
    gc.insets.top = LayoutMetrics.getRowSpacing().height;
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    localeCombo = new JComboBox(model);
    localeCombo.setRenderer(new LocaleCellRenderer(null));
    // Available locales are added to the model in iteration order before the combo is placed in
    // the second row.
    Iterator iterator = LocaleSettings.getInstance().getAvailableLocales().iterator();
    while( true )
    {
      if( iterator.hasNext() )
      {
        model.addElement((Locale) iterator.next());
        if( stop )
          break;
        continue;
      }
      content.add(localeCombo, gc);
      break;
    }
    if( BaseAction.toggled )
      PreferenceStore.stopAfterFirst = !stop;
    return content;
  }

  /** Decoded line keys, prefixes and log texts. */
  private static final String keys[] = new String[6];

  /**
   * Static initializers run in textual order, after the keys array above has been created; every
   * value comes from xorDecode.
   */
  static
  {
    headerFormat = xorDecode(toXorChars(""));
    successFormat = xorDecode(toXorChars(""));
    readErrorFormat = xorDecode(toXorChars(""));
    writeErrorFormat = xorDecode(toXorChars(""));
    keys[0] = xorDecode(toXorChars(""));
    keys[1] = xorDecode(toXorChars(""));
    keys[2] = xorDecode(toXorChars(""));
    keys[3] = xorDecode(toXorChars(""));
    keys[4] = xorDecode(toXorChars(""));
    keys[5] = xorDecode(toXorChars(""));
  }

  static
  {
    // The title is looked up in QResourceManager under a decoded key, and the logger is created
    // with a decoded name.
    title = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    LOG = LogFactory.getLogger(xorDecode(toXorChars("")));
  }

  /**
   * A one-character input is XORed once with 0x39 here and then again by xorDecode, with 0x56 at
   * index 0.
   */
  private static char[] toXorChars(String s) {
    final char[] charArray = s.toCharArray();
    if (charArray.length == 1) {
      charArray[0] = (char) (charArray[0] ^ (byte) 0x39);
    }
    return charArray;
  }

  /**
   * Each char is XORed in place with a value chosen by its index modulo 5, cycling 0x56, 0x6C,
   * 0x49, 0x21 and 0x39; index 6 gives 6 % 5 = 1 and so 0x6C. The result is interned.
   */
  private static String xorDecode(char[] cArr) {
    int cArrLength = cArr.length;
    for (int i = 0; cArrLength > i; i++) {
      int xorOperator;
      switch (i % 5) {
        case 0:
          xorOperator = 0x56;
          break;
        case 1:
          xorOperator = 0x6C;
          break;
        case 2:
          xorOperator = 0x49;
          break;
        case 3:
          xorOperator = 0x21;
          break;
        default:
          xorOperator = 0x39;
          break;
      }
      cArr[i] = (char) (cArr[i] ^ xorOperator);
    }
    return new String(cArr).intern();
  }
}

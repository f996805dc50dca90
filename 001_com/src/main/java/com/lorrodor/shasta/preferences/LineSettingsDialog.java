/*
 * Dialog that edits two integer line settings and a block of free text stored in a line-based
 * settings file. load() reads the file through LineListFile, sets the two spinners from the values
 * given to the constructor, and joins the lines that carry none of the known prefixes into the
 * text area, keeping that joined text as originalText. save() rejects a first value that is not
 * below the second, and when something has changed it calls writeSettings. writeSettings reloads
 * the file, removes the entries split from originalText, rewrites the two prefixed value lines and
 * appends the new text split into entries. Prefixes, separators and log texts come from keys,
 * which a static block fills through xorDecode.
 */
package com.lorrodor.shasta.preferences;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.util.BoundsUtil;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * The Class LineSettingsDialog is used to browse and update multiple "line"
 * settings, and a block text item, in a text settings file.
 */
public final class LineSettingsDialog extends DoubleButtonDialog
{
  /** The title of this dialog. */
  private static final String title;

  /** The title for the "settings" panel. */
  private static final String panelBorderTitle;

  /** The label for the "settings" text area. */
  private static final String settingsLabel;

  /** The label for the first line value. */
  private static final String firstValueLabel;

  /** The label for the second line value. */
  private static final String secondValueLabel;

  /** The label for a spinner unit. */
  private static final String unitLabel;

  /** The title for the "text" panel. */
  private static final String textPanelBorderTitle;

  /** The label for the text area. */
  private static final String textAreaLabel;

  /** The resource key of the message on read failure. */
  private static final String readErrorFormat;

  /** The resource key of the message on write failure. */
  private static final String writeErrorFormat;

  /** The resource key of the success message. */
  private static final String successFormat;

  /** The message on invalid range. */
  private static final String invalidRangeMessage;

  /** The logger. */
  private static final Logger LOG;

  /** The panel width. */
  private static final int WIDTH = 300;

  /** The name of the setting. */
  private String displayName;

  /** The path of the settings file. */
  private String filePath;

  /** The first value. */
  private int firstValue;

  /** The second value. */
  private int secondValue;

  /** The original text. */
  private String originalText;

  /** The first value spinner. */
  private JSpinner firstSpinner;

  /** The second value spinner. */
  private JSpinner secondSpinner;

  /** The text area. */
  private JTextArea textArea;

  /**
   * Instantiates a new line settings dialog.
   */
  public LineSettingsDialog(Dialog parent, String name, String filename, int first, int second)
  {
    super(parent, title, true, false);
    BoundsUtil.register(this);
    this.displayName = name;
    // A null filename falls back to the absolute path of the file that PreferencesFactory.create()
    // reports.
    if( filename == null )
    {
      this.filePath = PreferencesFactory.create().getFile().getAbsolutePath();
      if( PreferenceStore.guard )
        this.filePath = filename;
    }
    else
      this.filePath = filename;
    // The constructor values, not the file, are the baseline for the spinners and for the change
    // check in save().
    firstValue = first;
    secondValue = second;
    // load() runs last so that filePath and both values are set before it reads them.
    load();
  }

  @Override
  public void load()
  {
    boolean stop = PreferenceStore.guard;
    super.load();
    LineListFile f = PreferencesFactory.createFor(new File(filePath));
    try
    {
      // On any read exception the error is logged and shown, and load returns before touching the
      // spinners, the text area or originalText.
      f.load();
    }
    catch( Exception e )
    {
      LOG.error(keys[2] + filePath, e);
      Dialogs.showError(QResourceManager.getInstance().getFormattedString(readErrorFormat, filePath), this);
      return;
    }
    // Lines without one of the known prefixes make up the free text.
    StringBuffer text = new StringBuffer();
    for( String s : f.getLines() )
    {
      if( s.startsWith(keys[3]) )
        continue;
      if( s.startsWith(keys[0]) )
        continue;
      if( s.startsWith(keys[1]) )
        continue;
      if( s.startsWith(keys[4]) && !stop )
        continue;
      // Kept lines are joined with a single space, so lines a and b give "a b"; the separator is
      // added only once text is non-empty, so there is no leading space.
      if( text.length() != 0 )
        text.append(" ");
      text.append(s);
      if( stop )
        break;
    }
    // originalText is the baseline for the change check in save() and the source of the entries
    // that writeSettings removes before it writes the new text.
    originalText = text.toString();
    firstSpinner.setValue(firstValue);
    secondSpinner.setValue(secondValue);
    textArea.setText(originalText);
  }

  @Override
  public void save()
  {
    // The spinner models are built with int arguments, so getValue returns an Integer and the
    // casts hold.
    int first = (Integer) firstSpinner.getValue();
    int second = (Integer) secondSpinner.getValue();
    // Trimming means leading or trailing whitespace on its own does not count as a change against
    // originalText.
    String text = textArea.getText().trim();
    // Equal values are rejected too: first 100 and second 100 show the invalid-range message and
    // return before super.save() is reached.
    if( first >= second )
    {
      Dialogs.showInfo(invalidRangeMessage, this);
      return;
    }
    // True if either spinner differs from its constructor value or the trimmed text differs from
    // originalText; with no change the file is left alone but super.save() still runs.
    boolean result = first != firstValue || second != secondValue || !text.equals(originalText);
    // The success message appears only when writeSettings returns true; its failure paths have
    // already shown their own error.
    if( result && writeSettings(first, second, text) )
      Dialogs.showInfo(QResourceManager.getInstance().getFormattedString(successFormat, displayName));
    super.save();
  }

  /**
   * Write settings.
   */
  private boolean writeSettings(int first, int second, String newText)
  {
    boolean stop = PreferenceStore.guard;
    // The file is loaded again here, so the edit applies to its current contents; a read failure
    // returns false before anything changes.
    LineListFile f = PreferencesFactory.createFor(new File(filePath));
    try
    {
      f.load();
    }
    catch( Exception e )
    {
      LOG.error(keys[2] + filePath, e);
      Dialogs.showError(QResourceManager.getInstance().getFormattedString(readErrorFormat, filePath), this);
      return false;
    }
    // Each entry split from the old text is removed from the line list by value; once the iterator
    // is exhausted, both value lines are set and entries switches to the new text's entries for
    // the append loop.
    List<String> entries = splitEntries(originalText);
    Iterator<String> iterator = entries.iterator();
    while( true )
    {
      if( iterator.hasNext() )
      {
        f.getLines().remove(iterator.next());
        if( stop )
          break;
        continue;
      }
      // setLine receives the prefix as key and the whole line, the prefix followed by the number,
      // so 250 gives the prefix plus "250".
      f.setLine(keys[3], keys[3] + first + "");
      f.setLine(keys[0], keys[0] + second + "");
      entries = splitEntries(newText);
      break;
    }
    // New entries are appended at the end of the line list, after whatever lines remain.
    for( String entry : entries )
    {
      f.getLines().add(entry);
      if( stop )
        return true;
    }
    try
    {
      // The file is written only after all changes are applied in memory; a write failure is
      // logged under its own text and reported with writeErrorFormat.
      f.save();
      return true;
    }
    catch( Exception e )
    {
      LOG.error(keys[5] + filePath, e);
      Dialogs.showError(QResourceManager.getInstance().getFormattedString(writeErrorFormat, filePath), this);
      return false;
    }
  }

  /**
   * Split entries.
   */
  private List<String> splitEntries(String s)
  {
    boolean stop = PreferenceStore.guard;
    int start = 0;
    List<String> result = new LinkedList<String>();
    // Blank or whitespace-only input yields an empty list, so nothing is removed or added.
    s = s.trim();
    if( s.length() != 0 )
    {
      // replaceAll treats keys[6] as a regular expression and turns its matches into spaces;
      // keys[7] is then appended so the last entry also ends in a separator the loop can find.
      s = s.replaceAll(keys[6], " ");
      s += keys[7];
      int end = 0;
      while( end != -1 )
      {
        // Each entry is the trimmed text between separators, and start moves one character past
        // the separator found. With a one-character separator S, "aSb" becomes "aSbS" and yields
        // "a" and then "b" before indexOf returns -1; two adjacent separators add an empty entry.
        end = s.indexOf(keys[7], start);
        if( end != -1 )
        {
          String entry = s.substring(start, end).trim();
          if( stop )
            break;
          result.add(entry);
          start = end + 1;
        }
      }
    }
    return result;
  }

  @Override
  protected JComponent createContent()
  {
    // Two stacked sections: the spinner panel fills only horizontally, while the text panel gets
    // weighty 1 and BOTH fill so it takes any extra height, with a section gap from ThemeMetrics
    // above it.
    JPanel content = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.NORTHWEST;
    content.add(createSpinnerPanel(), gc);

    gc.gridy++;
    gc.weightx = 1;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    content.add(createTextPanel(), gc);

    return content;
  }

  private JPanel createSpinnerPanel()
  {
    JPanel content = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1;
    // The description spans all four columns above two rows of label, spinner and unit label.
    gc.gridwidth = 4;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    JTextArea label = DialogFactory.createTextArea(settingsLabel, WIDTH);
    content.add(label, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.gridwidth = 1;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    gc.insets.left = 0;
    content.add(new JLabel(firstValueLabel), gc);
    gc.gridx++;
    // This left inset stays set, so the unit label after the spinner gets the same spacing.
    gc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
    firstSpinner = DialogFactory.createSpinner();
    // Both spinners run from 0 to 4096 in steps of 10 and start at 0 until load() sets the passed
    // values.
    firstSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
    content.add(firstSpinner, gc);
    gc.gridx++;
    content.add(new JLabel(unitLabel), gc);

    gc.gridy++;
    // Every constraint is reset for the second row so it lines up with the first.
    gc.gridx = 0;
    gc.weightx = 0;
    gc.gridwidth = 1;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    gc.insets.left = 0;
    content.add(new JLabel(secondValueLabel), gc);
    gc.gridx++;
    gc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
    secondSpinner = DialogFactory.createSpinner();
    secondSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
    content.add(secondSpinner, gc);
    gc.gridx++;
    content.add(new JLabel(unitLabel), gc);

    content.setBorder(DialogFactory.createTitledBorder(panelBorderTitle));
    return content;
  }

  /**
   * Creates the text area panel.
   */
  private JPanel createTextPanel()
  {
    JPanel content = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    JTextArea label = DialogFactory.createTextArea(textAreaLabel, WIDTH);
    content.add(label, gc);

    gc.gridy++;
    gc.weightx = 1;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    // textArea is a field because load() writes it and save() reads it; word wrapping keeps long
    // joined text readable without horizontal scrolling.
    textArea = new JTextArea();
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setDocument(new PlainDocument());
    textArea.setAutoscrolls(true);
    textArea.setBorder(new EmptyBorder(1, 5, 1, 5));
    JScrollPane scrollPane = new JScrollPane(textArea);
    // The 50x100 preferred size is only a minimum hint; BOTH fill with weights of 1 stretches the
    // scroll pane over the space the dialog gives it.
    scrollPane.setPreferredSize(new Dimension(50, 100));
    content.add(scrollPane, gc);

    content.setBorder(DialogFactory.createTitledBorder(textPanelBorderTitle));
    return content;
  }

  /** Decoded line prefixes, log texts and separators. */
  private static final String keys[] = new String[8];

  /**
   * Static initializers run in textual order, after the keys array above has been created, so the
   * array exists when this block fills it and before any instance method reads it.
   */
  static
  {
    writeErrorFormat = xorDecode(toXorChars(""));
    successFormat = xorDecode(toXorChars(""));
    readErrorFormat = xorDecode(toXorChars(""));
    keys[0] = xorDecode(toXorChars(""));
    keys[1] = xorDecode(toXorChars(""));
    keys[2] = xorDecode(toXorChars(""));
    keys[3] = xorDecode(toXorChars(""));
    keys[4] = xorDecode(toXorChars(""));
    keys[5] = xorDecode(toXorChars(""));
    keys[6] = xorDecode(toXorChars(""));
    keys[7] = xorDecode(toXorChars(""));
  }

  /**
   * Display texts are looked up in QResourceManager under decoded resource keys; the format fields
   * set in the previous block are also passed to getFormattedString later.
   */
  static
  {
    title = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    panelBorderTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    settingsLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    firstValueLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    secondValueLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    unitLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    textPanelBorderTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    textAreaLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    invalidRangeMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    LOG = LoggerFactory.getLogger(xorDecode(toXorChars("")));
  }

  /**
   * A one-character input is XORed once with 0x7E here and then again by xorDecode, with 0x28 at
   * index 0.
   */
  private static char[] toXorChars(String s) {
    final char[] charArray = s.toCharArray();
    if (charArray.length == 1) {
      charArray[0] = (char) (charArray[0] ^ (byte) 0x7E);
    }
    return charArray;
  }

  /**
   * Each char is XORed in place with a value chosen by its index modulo 5, cycling 0x28, 0x79,
   * 0x30, 0x48 and 0x7E; index 7 gives 7 % 5 = 2 and so 0x30. Applying the same cycle twice
   * restores the input, and the result is interned.
   */
  private static String xorDecode(char[] cArr) {
    int cArrLength = cArr.length;
    for (int i = 0; cArrLength > i; i++) {
      int xorOperator;
      switch (i % 5) {
        case 0:
          xorOperator = 0x28;
          break;
        case 1:
          xorOperator = 0x79;
          break;
        case 2:
          xorOperator = 0x30;
          break;
        case 3:
          xorOperator = 0x48;
          break;
        default:
          xorOperator = 0x7E;
          break;
      }
      cArr[i] = (char) (cArr[i] ^ xorOperator);
    }
    return new String(cArr).intern();
  }
}

/*
 * A modal dialog for editing the initial and maximum heap sizes and the other JVM arguments kept
 * as lines of a config file. The constructor picks the config path and stores the caller's sizes,
 * then builds the controls and loads the file. Loading filters out reserved-prefix lines and joins
 * the rest into currentOptions. On accept, the sizes are validated, and writeOptions runs only
 * when something changed. It reloads the file, removes the previously loaded argument lines,
 * rewrites the heap lines by prefix, appends the new arguments and saves.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.WindowUtils;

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
 * A dialog that lets the user edit their jvm options.
 *
 */
public class JvmOptionsDialog extends TwoButtonDialog2 {
  private static final String title;

  private static final String groupTitle;

  private static final String heading;

  private static final String initialSizeLabel;

  private static final String maxSizeLabel;

  private static final String unitLabel;

  private static final String argumentsBorderTitle;

  private static final String argumentsHeading;

  private static final String readErrorMessage;

  private static final String writeErrorMessage;

  private static final String savedMessage;

  private static final String invalidRangeMessage;

  private static final Logger log;

  private static final int headingWidth = 300;

  /**
   * Used only as the argument of the saved message; the file actually read and written is
   * configPath.
   */
  private String filePath;

  /**
   * Path of the line file that is loaded during layout and rewritten on accept.
   */
  private String configPath;

  /**
   * Caller's heap sizes; accept compares the spinner values against these and the loaded arguments
   * to decide whether to write.
   */
  private int initialSize;

  private int maxSize;

  /**
   * Space-joined argument lines as loaded; writeOptions removes exactly these lines before adding
   * the new ones, so it must match what the file held.
   */
  private String currentOptions;

  private JSpinner initialSpinner;

  private JSpinner maxSpinner;

  private JTextArea argumentsArea;

  /**
   * Entries 0 to 3 are prefixes of lines kept out of the arguments text, with 1 and 0 also keying
   * the initial and maximum heap lines; entries 4 and 5 are the pattern and separator used by
   * parseOptions.
   */
  private static final String[] optionPrefixes;
/**
   * Constructor
   */
  public JvmOptionsDialog(final Dialog parent,
                          final String filePath,
                          final String cp,
                          final int initialSize,
                          final int maxSize) {
    super(parent, title, true, false);
    WindowUtils.centerOnScreen(this);

    this.filePath = filePath;

    // set up the JVM options file
    if (cp == null) {
      // If the config file path is not supplied, use the default path
      LineListFile defaultConfigFile = PreferencesFactory.create();
      this.configPath = defaultConfigFile.getFile().getAbsolutePath();
      if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
        configPath = cp;
      }
    } else {
      this.configPath = cp;
    }

    this.initialSize = initialSize;
    this.maxSize = maxSize;

    // Building and loading happen during construction, so the controls are filled before the
    // dialog is shown.
    layoutComponents();
  }

  /**
   * Loads the current options from the JVM options file into the controls.
   */
  @Override
protected void layoutComponents() {
        boolean ignoreErrors = (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0);
    // The spinners and text area are assigned only by createMainComponent's helpers, so they must
    // exist before the values are set below.
    super.layoutComponents();

    // The file is reloaded each time, so changes made to it since an earlier load are picked up.
    LineListFile lineListFile = PreferencesFactory.createFor(new File(configPath));
    try {
      lineListFile.load();
    }
    catch (Exception e) {
      // On a read failure the notice is shown and the method returns before the spinners and text
      // are set.
      DialogUtils.showNotice(QResourceManager.getInstance().getFormattedString(readErrorMessage, configPath), this);
      return;
    }

    // Collect all lines except the memory parameters
    StringBuffer temp = new StringBuffer();
    List<String> lines = lineListFile.getLines();
    Iterator<String> it = lines.iterator();
    while (it.hasNext()) {
      String line = it.next();
      // Lines with the reserved prefixes are left out of the arguments text, since the heap sizes
      // are shown in the spinners instead.
      if (line.startsWith(optionPrefixes[1])) continue;
      if (line.startsWith(optionPrefixes[0])) continue;
      if (line.startsWith(optionPrefixes[3])) continue;
      if (line.startsWith(optionPrefixes[2]) && (!ignoreErrors)) continue;
      // A space goes between kept lines, so remaining lines "a" and "b" become "a b".
      if (temp.length() != 0) {
        temp.append(" ");
      }
      temp.append(line);
      if (ignoreErrors) {
        break;
      }
    }
    currentOptions = temp.toString();

    initialSpinner.setValue(initialSize);
    maxSpinner.setValue(maxSize);
    argumentsArea.setText(currentOptions);
  }

  /**
   * Saves the changes to the properties file.
   */
  @Override
public void accept() {
    int newInitialSize = ((Integer)initialSpinner.getValue()).intValue();
    int newMaxSize = ((Integer)maxSpinner.getValue()).intValue();
    String newArgs = argumentsArea.getText().trim();

    // Equal values are rejected too: initial 512 and max 512 shows the alert and returns before
    // super.accept.
    if (newInitialSize >= newMaxSize) {
      DialogUtils.showAlert(invalidRangeMessage, this);
      return;
    }

    boolean writeSuccess = true;
    // The file is written only when a spinner value or the trimmed text differs from what was
    // loaded; otherwise super.accept runs without a write.
    if ((newInitialSize != initialSize) || (newMaxSize != maxSize) || (!newArgs.equals(currentOptions))) {
      // Something changed, save and notify the user.
      writeSuccess = writeOptions(newInitialSize, newMaxSize, newArgs);
      if (writeSuccess) {
        DialogUtils.showDialogOnCurrent(QResourceManager.getInstance().getFormattedString(savedMessage, filePath));
      }
    }

    // Reached even after a failed write, whose notice writeOptions has already shown.
    super.accept();
  }

  /**
   * Writes the given heap sizes and arguments to the JVM options file.
   */
  private boolean writeOptions(int IS, int MS, String args) {
        boolean ignoreErrors = (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0);

    boolean success = true;

    LineListFile lineListFile = PreferencesFactory.createFor(new File(configPath));
    try {
      lineListFile.load();
    }
    catch (Exception e) {
      DialogUtils.showNotice(QResourceManager.getInstance().getFormattedString(readErrorMessage, configPath), this);
      return false;
    }

    // Remove the previously read options from the file
    List<String> oldOptions = parseOptions(currentOptions);
    Iterator<String> it = oldOptions.iterator();
    while (true) {
      if (it.hasNext()) {
        String line = it.next();
        // List.remove(Object) drops only the first equal line, so each old argument removes one
        // occurrence.
        lineListFile.getLines().remove(line);
        if (ignoreErrors) {
          break;
        }
        continue;
      }

      // Append new initial size and max size heap params to file
      lineListFile.setLine(optionPrefixes[1], optionPrefixes[1] + IS+"");
      lineListFile.setLine(optionPrefixes[0], optionPrefixes[0] + MS+"");
      // The list now holds the new arguments, which the next loop appends to the end of the file's
      // lines.
      oldOptions = parseOptions(args);
      break;
    }
    it = oldOptions.iterator();
    while (it.hasNext()) {
      String line = it.next();
      lineListFile.getLines().add(line);
      if (ignoreErrors) {
        return true;
      }
    }

    try {
        lineListFile.save();
    }
    catch (Exception e) {
      DialogUtils.showNotice(QResourceManager.getInstance().getFormattedString(writeErrorMessage, configPath),
                             this);
      success = false;
    }

    return success;
  }

  /**
   * Splits the option string into separate options and returns them as a List.
   */
  private List<String> parseOptions(final String options) {
        boolean ignoreErrors = (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0);
    LinkedList<String> list = new LinkedList<String>();

    int idxStart = 0;
    int idxEnd = 0;

    String trimmed = options.trim();

    if (trimmed.length() == 0) {
      return list;
    }

    String formattedString = trimmed.replaceAll(optionPrefixes[4], " ");
    // A trailing separator makes the last piece end at a separator too, so pieces "a" and "b"
    // joined by one separator give ["a", "b"].
    formattedString += optionPrefixes[5];

    while ((idxEnd = formattedString.indexOf(optionPrefixes[5], idxStart)) != -1) {
      String str = formattedString.substring(idxStart, idxEnd).trim();
      if (ignoreErrors) {
        return list;
      }
      // Adjacent separators produce an empty string in the list.
      list.add(str);
      // Advancing by one assumes a one-character separator.
      idxStart = idxEnd + 1;
    }

    return list;
  }

  /**
   * Creates and Returns the main content of the dialog, if any.
   *
   * @return the main content of the dialog, if any.
   */
  @Override
  protected JComponent createMainComponent() {
    JPanel topPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;

    JPanel sizePanel = createSizePanel();
    topPanel.add(sizePanel, c);
    c.gridy++;

    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    // Section spacing separates the two groups.
    c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    JPanel argumentsPanel = createArgumentsPanel();
    topPanel.add(argumentsPanel, c);

    return topPanel;
  }

  /**
   * @return the panel with the initial and maximum heap size spinners
   */
  private JPanel createSizePanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.gridwidth = 4;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;

    panel.add(ComponentFactory.createTextArea(heading, headingWidth), c);
    c.gridy++;

    c.gridx = 0;
    c.weightx = 0.0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.insets.top = ThemeMetrics.getInstance().getRowGap();
    c.insets.left = 0;
    JLabel label = new JLabel(initialSizeLabel);
    panel.add(label, c);
    c.gridx++;

    c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
    initialSpinner = ComponentFactory.createSpinner();
    // The starting value 0 is replaced with the caller's size during layout.
    initialSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
    panel.add(initialSpinner, c);
    c.gridx++;

    label = new JLabel(unitLabel);
    panel.add(label, c);
    // Only gridy advances here; the next row resets gridx and the other constraints below.
    c.gridy++;

    c.gridx = 0;
    c.weightx = 0.0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.insets.top = ThemeMetrics.getInstance().getRowGap();
    c.insets.left = 0;
    label = new JLabel(maxSizeLabel);
    panel.add(label, c);
    c.gridx++;

    c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
    maxSpinner = ComponentFactory.createSpinner();
    maxSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
    panel.add(maxSpinner, c);
    c.gridx++;

    label = new JLabel(unitLabel);
    panel.add(label, c);

    panel.setBorder(ComponentFactory.createTitledBorder(groupTitle));

    return panel;
  }

  /**
   * @return the panel with the text area for the other JVM arguments
   */
  private JPanel createArgumentsPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;

    panel.add(ComponentFactory.createTextArea(argumentsHeading, headingWidth), c);
    c.gridy++;

    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.insets.top = ThemeMetrics.getInstance().getRowGap();
    argumentsArea = new JTextArea();
    argumentsArea.setLineWrap(true);
    argumentsArea.setWrapStyleWord(true);
    // A fresh PlainDocument replaces the default one before any text is set.
    argumentsArea.setDocument(new PlainDocument());
    argumentsArea.setAutoscrolls(true);

    argumentsArea.setBorder(new EmptyBorder(1, 5, 1, 5));

    JScrollPane scroller = new JScrollPane(argumentsArea);
    // The small preferred size is a minimum starting point; the weights let the area grow with the
    // dialog.
    scroller.setPreferredSize(new Dimension(50, 100));

    panel.add(scroller, c);

    panel.setBorder(ComponentFactory.createTitledBorder(argumentsBorderTitle));

    return panel;
  }

static{
readErrorMessage=fromXorChars(toXorChars(""));
savedMessage=fromXorChars(toXorChars(""));
writeErrorMessage=fromXorChars(toXorChars(""));
String[] decoded=new String[6];
decoded[0]=fromXorChars(toXorChars(""));
decoded[1]=fromXorChars(toXorChars(""));
decoded[2]=fromXorChars(toXorChars(""));
decoded[3]=fromXorChars(toXorChars(""));
decoded[4]=fromXorChars(toXorChars(""));
decoded[5]=fromXorChars(toXorChars(""));
optionPrefixes=decoded;
title=QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
groupTitle=QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
heading=QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
initialSizeLabel=QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
maxSizeLabel=QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
unitLabel=QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
argumentsBorderTitle=QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
argumentsHeading=QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
invalidRangeMessage=QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
log=LogConfig.getLogger(fromXorChars(toXorChars("")));
}

/**
 * Copies the string into a new char array; only a one-character string has that character XORed
 * with 17 before fromXorChars applies its own pass.
 */
private static char[] toXorChars(String s){
final char[] c=s.toCharArray();
if(c.length== 1){
c[0]^=17;
}
return c;
}

/**
 * XORs each character in place with a key chosen by its index modulo 5, so index 7 uses 7 % 5 = 2
 * and key 17, then returns the interned string.
 */
private static String fromXorChars(char[] c){
int count=0, offset=0;
while ((count=c.length)>offset){
c[offset]^=
switch(offset%5){
case 0:yield 54;
case 1:yield 18;
case 2:yield 17;
case 3:yield 10;
default:yield 17;
}
;
offset++;
}
return new String(c).intern();
}
}

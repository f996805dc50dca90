/*
 * Modal dialog that edits a line-based settings file holding two numeric values and a free-form
 * list of extra lines. reset reads the file and fills the two spinners from the constructor
 * values. It fills the text area with every line that does not start with one of the four reserved
 * prefixes, joined by spaces. accept requires the first value to be below the second. If anything
 * changed, saveSettings reloads the file, removes the lines parsed from the text last shown,
 * rewrites the two prefixed value lines, appends the newly parsed lines and saves. currentText
 * carries the loaded text from reset to saveSettings, so saving relies on reset having run first.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.Dialogs;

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

public class PropertiesEditDialog extends TwoButtonDialog
{
    private static final ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();

    /**
     * A null propFileName selects the default LineListFile's file. reset runs at the end, so the
     * content is built and filled before the dialog is shown.
     */
    public PropertiesEditDialog(Dialog d, String appName, String propFileName, int firstValue, int secondValue)
    {
        super(d, title, true, false);
        WindowUtils.centerOnOwner(this);
        fileName = appName;
        if (propFileName == null)
        {
            filePath = (new LineListFile()).getFile().getAbsolutePath();
            if (PreferenceStore.guard)
                filePath = propFileName;
        } else
        {
            filePath = propFileName;
        }
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        reset();
    }

    @Override
    public void reset()
    {
        boolean guard = PreferenceStore.guard;
        // The parent reset runs before the fields are filled, so the spinners and text area
        // already exist when they are set below.
        super.reset();
        LineListFile ls = new LineListFile(new File(filePath));
        try
        {
            ls.load();
        }
        catch (Exception e)
        {
            // On a read failure the spinners and text area keep their previous contents, and
            // currentText is not updated.
            Dialogs.showWarning(QResourceManager.getInstance().getFormattedString(readErrorMessage, filePath), this);
            return;
        }
        StringBuffer buffer = new StringBuffer();
        List l = ls.getLines();
        for (Iterator iterator = l.iterator(); iterator.hasNext();)
        {
            String line = (String)iterator.next();
            // Lines with a reserved prefix are left out of the text, because those values are
            // edited through the spinners or kept out of reach. The && binds only to the
            // strings[3] test.
            if (line.startsWith(strings[1]) || line.startsWith(strings[0]) || line.startsWith(strings[2]) || line.startsWith(strings[3]) && !guard)
            {
                continue;
            }
            // Lines are joined with single spaces. For example, the lines "a" and "b" become "a
            // b", and the separator never comes first.
            if (buffer.length() != 0)
            {
                buffer.append(" ");
            }
            buffer.append(line);
            if (guard)
            {
                break;
            }
        }

        // currentText is kept so that accept can detect edits and saveSettings can remove exactly
        // these lines.
        currentText = buffer.toString();
        firstSpinner.setValue(Integer.valueOf(firstValue));
        secondSpinner.setValue(Integer.valueOf(secondValue));
        textArea.setText(currentText);
    }

    @Override
    public void accept()
    {
        int firstValue2 = ((Integer)firstSpinner.getValue()).intValue();
        int secondValue2 = ((Integer)secondSpinner.getValue()).intValue();
        String text = textArea.getText().trim();
        // Equal values are rejected too. For example, 512 and 512 shows the range error and keeps
        // the dialog open.
        if (firstValue2 >= secondValue2)
        {
            Dialogs.showError(rangeErrorMessage, this);
            return;
        }
        // The file is written only when a spinner or the trimmed text differs from what was
        // loaded. The dialog closes whether or not the save succeeded.
        if (firstValue2 != firstValue || secondValue2 != secondValue || !text.equals(currentText))
        {
            if (saveSettings(firstValue2, secondValue2, text))
            {
                Dialogs.showInfo(QResourceManager.getInstance().getFormattedString(savedMessage, fileName));
            }
        }
        super.accept();
    }

    private boolean saveSettings(int firstValue2, int secondValue2, String text)
    {
        boolean guard = PreferenceStore.guard;
        // The file is read again rather than reused from reset, so changes made to it since the
        // dialog opened are kept.
        LineListFile ls = new LineListFile(new File(filePath));
        try
        {
            ls.load();
        }
        catch (Exception e)
        {
            Dialogs.showWarning(QResourceManager.getInstance().getFormattedString(readErrorMessage, filePath), this);
            return false;
        }
        // The old text is parsed the same way as the new text, so each old line removed matches a
        // line that was appended on an earlier save.
        List strIterable = parseLines(currentText);
        label0:
        {
            // Drop the previously known extra lines before writing the new ones.
            for (Iterator iterator = strIterable.iterator(); iterator.hasNext();)
            {
                String str = (String)iterator.next();
                // List.remove(Object) deletes only the first equal line, so a duplicated line
                // leaves its other copies in place.
                ls.getLines().remove(str);
                if (guard)
                {
                    break label0;
                }
            }

            // setLine replaces the line keyed by the prefix with prefix plus value. For example, a
            // first value of 128 gives strings[1] followed by "128".
            ls.setLine(strings[1], strings[1] + firstValue2 + "");
            ls.setLine(strings[0], strings[0] + secondValue2 + "");
            strIterable = parseLines(text);
        }
        // The new lines are appended at the end of the file, after all kept lines.
        for (Iterator iterator = strIterable.iterator(); iterator.hasNext();)
        {
            String li = (String)iterator.next();
            ls.getLines().add(li);
            if (guard)
            {
                return true;
            }
        }

        try
        {
            ls.save();
        }
        catch (Exception e)
        {
            Dialogs.showWarning(QResourceManager.getInstance().getFormattedString(writeErrorMessage, filePath), this);
            return false;
        }
        return true;
    }

    /**
     * Splits the text into trimmed tokens at each strings[4] occurrence, after replacing every
     * match of the regex strings[5] with a space. Blank input returns an empty list.
     */
    private List<String> parseLines(String text)
    {
        boolean guard = PreferenceStore.guard;
        List tokens = new LinkedList();
        String trimmed = text.trim();
        if (trimmed.length() != 0)
        {
            int found = 0;
            String adjusted = trimmed.replaceAll(strings[5], " ");
            // A separator is appended so the last token is also closed by a match, and the loop
            // needs no special case after it.
            adjusted = adjusted + strings[4];
            do
            {
                int found2 = adjusted.indexOf(strings[4], found);
                if (found2 == -1)
                {
                    break;
                }
                // An empty token comes out when two separators are adjacent.
                String token = adjusted.substring(found, found2).trim();
                if (guard)
                {
                    return tokens;
                }
                tokens.add(token);
                // Moving one past the match is right only when the separator is a single
                // character.
                found = found2 + 1;
            } while (!guard);
        }
        return tokens;
    }

    @Override
    protected JComponent createContent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        // fill 2 is HORIZONTAL and anchor 18 is NORTHWEST, so the spinner section stretches across
        // the top without growing vertically.
        c.fill = 2;
        c.anchor = 18;
        panel.add(createSpinnerPanel(), c);
        c.gridy++;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        // fill 1 is BOTH, and with weighty 1 the text section takes all extra height when the
        // dialog is resized.
        c.fill = 1;
        c.insets.top = layoutMetrics.getSectionSpacing().height;
        panel.add(createTextPanel(), c);
        return panel;
    }

    private JPanel createSpinnerPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        c.gridwidth = 4;
        c.anchor = 18;
        c.fill = 2;
        panel.add(ComponentFactory.createTextArea(intervalLabel, 300), c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0.0D;
        c.gridwidth = 1;
        // anchor 17 is WEST and fill 0 is NONE, so labels and spinners keep their preferred size
        // on the left.
        c.anchor = 17;
        c.fill = 0;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.insets.left = 0;
        panel.add(new JLabel(minLabel), c);
        c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        firstSpinner = ComponentFactory.createSpinner();
        // Both spinners accept 0 to 4096 in steps of 10. The initial 0 is replaced by reset.
        firstSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
        panel.add(firstSpinner, c);
        c.gridx++;
        panel.add(new JLabel(unitLabel), c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0.0D;
        c.gridwidth = 1;
        c.anchor = 17;
        c.fill = 0;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.insets.left = 0;
        panel.add(new JLabel(maxLabel), c);
        c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        secondSpinner = ComponentFactory.createSpinner();
        secondSpinner.setModel(new SpinnerNumberModel(0, 0, 4096, 10));
        panel.add(secondSpinner, c);
        c.gridx++;
        panel.add(new JLabel(unitLabel), c);
        panel.setBorder(ComponentFactory.createTitledBorder(settingsBorderTitle));
        return panel;
    }

    private JPanel createTextPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        c.anchor = 18;
        c.fill = 2;
        panel.add(ComponentFactory.createTextArea(textLabel, 300), c);
        c.gridy++;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.fill = 1;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // A fresh PlainDocument drops any document the text area had before, leaving unstyled text
        // only.
        textArea.setDocument(new PlainDocument());
        textArea.setAutoscrolls(true);
        textArea.setBorder(new EmptyBorder(1, 5, 1, 5));
        JScrollPane textPane = new JScrollPane(textArea);
        // The small preferred size lets the scroll pane's size come from the weights rather than
        // from the text length.
        textPane.setPreferredSize(new Dimension(50, 100));
        panel.add(textPane, c);
        panel.setBorder(ComponentFactory.createTitledBorder(textBorderTitle));
        return panel;
    }

    /**
     * Only a one-character input is XORed with 0x4B. Longer inputs are returned as their plain
     * char array.
     */
    private static char[] encode(String toEncode){
         char[] arrayForEncode = toEncode.toCharArray();
        if (arrayForEncode.length == 1)
            arrayForEncode[0] = (char)(arrayForEncode[0] ^ 0x4B);
        return arrayForEncode;
    }

    /**
     * Changes the array in place, XORing each character with a key char chosen by its index modulo
     * 5, then returns the interned string.
     */
    private static String decode(char[] toDecode) {
    	   int n = toDecode.length;
    	   for (int i = 0; n > i; i++)
    	  	 {
    	   switch (i % 5) {
    	   case 0: toDecode[i] = (char) (toDecode[i] ^ ' '); break;
    	   case 1: toDecode[i] = (char) (toDecode[i] ^ '\\'); break;
    	   case 2: toDecode[i] = (char) (toDecode[i] ^ '}'); break;
    	   case 3: toDecode[i] = (char) (toDecode[i] ^ '%'); break;
    	   case 4: toDecode[i] = (char) (toDecode[i] ^ 'K');
    	   }
    	   }
    	   String decoded = new String(toDecode).intern();
    	   return decoded;
    }

    private static final String title;

    private static final String settingsBorderTitle;

    private static final String intervalLabel;

    private static final String minLabel;

    private static final String maxLabel;

    private static final String unitLabel;

    private static final String textBorderTitle;

    private static final String textLabel;

    private static final String readErrorMessage;

    private static final String writeErrorMessage;

    private static final String savedMessage;

    private static final String rangeErrorMessage;

    private static final Logger logger;

    private static final int fieldWidth = 300;

    private String fileName;

    private String filePath;

    private int firstValue;

    private int secondValue;

    private String currentText;

    private JSpinner firstSpinner;

    private JSpinner secondSpinner;

    private JTextArea textArea;

    private final static String strings[];

    static
    {
        // Decode the obfuscated message keys and string table, then look up the resource texts.
        writeErrorMessage = decode(encode(""));
        savedMessage = decode(encode(""));
        readErrorMessage = decode(encode(""));

        String as2[] = new String[6];
        as2[0] = decode(encode(""));
        as2[1] = decode(encode(""));
        as2[2] = decode(encode(""));
        as2[3] = decode(encode(""));
        as2[4] = decode(encode(""));
        as2[5] = decode(encode(""));
        strings = as2;

        // Labels and titles are looked up once, at class load. The three message fields set above
        // stay as keys and are formatted with the file name or path when they are shown.
        QResourceManager rm = QResourceManager.getInstance();
        title = rm.getString(decode(encode("")));
        rm = QResourceManager.getInstance();
        settingsBorderTitle = rm.getString(decode(encode("")));
        rm = QResourceManager.getInstance();
        intervalLabel = rm.getString(decode(encode("")));
        rm = QResourceManager.getInstance();
        minLabel = rm.getString(decode(encode("")));
        rm = QResourceManager.getInstance();
        maxLabel = rm.getString(decode(encode("")));
        rm = QResourceManager.getInstance();
        unitLabel = rm.getString(decode(encode("")));
        rm = QResourceManager.getInstance();
        textBorderTitle = rm.getString(decode(encode("")));
        rm = QResourceManager.getInstance();
        textLabel = rm.getString(decode(encode("")));
        rm = QResourceManager.getInstance();
        rangeErrorMessage = rm.getString(decode(encode("")));
        logger = LoggerFactory.getLogger(decode(encode("")));
    }
}

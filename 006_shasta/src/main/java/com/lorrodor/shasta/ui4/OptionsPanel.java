/*
 * Lets the user pick one of three ZoomLevel2 values with mutually exclusive radio buttons, each
 * followed by two indented text rows, and moves that choice to and from a Document2 through the
 * PanelContract methods. A static initializer resolves the title and every label and text through
 * QResourceManager once per class load, using keys built by xorToString. The constructor lays out
 * a single GridBagLayout column with one component per row and a glue row at the end. load maps
 * the document's orientation onto the buttons, and store writes the selected button's value back.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

//
// The OptionsPanel class presents a set of three radio buttons in a group
// for selecting one of three choices for the current document.
//
public class OptionsPanel extends JPanel implements PanelContract
{

    /**
     * flags is passed through unchanged to DialogFactory.createTextArea for every text row.
     */
    public OptionsPanel(int flags) {
        super();

        boolean _debug = Flags.suppressLoops;

        ButtonGroup grabber;
        GridBagConstraints cons;

        // The group makes the three buttons mutually exclusive; selecting one clears the others.
        grabber = new ButtonGroup();

        setLayout(new GridBagLayout());
        cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;

        add(DialogFactory.createTextArea(groupTitle, flags), cons);

        cons.gridy += 1;
        // Each button keeps its preferred width (weightx 0, fill NONE) and sits the theme's title
        // gap below the row above it.
        cons.weightx = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets = new Insets(ThemeMetrics.getInstance().getTitleGap(), 0, 0, 0);
        option1Button = new JRadioButton(option1Label);
        grabber.add(option1Button);
        add(option1Button, cons);
        cons.gridy += 1;
        cons.weightx = 1.0;
        cons.insets.top = 0;
        // The hint and detail rows below a button are indented by the theme's sub-header left
        // inset and stretch to the panel's width.
        cons.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        cons.fill = GridBagConstraints.HORIZONTAL;
        add(DialogFactory.createTextArea(option1Hint, flags), cons);
        cons.gridy += 1;
        add(DialogFactory.createTextArea(option1Detail, flags), cons);

        cons.gridy += 1;
        cons.weightx = 0.0;
        cons.fill = GridBagConstraints.NONE;
        // Each button after the first sits the section spacing height plus 5 pixels below the
        // previous option's detail row, and its left inset goes back to 0 to line up with the
        // title.
        cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height + 5;
        cons.insets.left = 0;
        option2Button = new JRadioButton(option2Label);
        grabber.add(option2Button);
        add(option2Button, cons);
        cons.gridy += 1;
        cons.weightx = 1.0;
        cons.insets.top = 0;
        cons.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        cons.fill = GridBagConstraints.HORIZONTAL;
        add(DialogFactory.createTextArea(option2Hint, flags), cons);
        cons.gridy += 1;
        add(DialogFactory.createTextArea(option2Detail, flags), cons);

        cons.gridy += 1;
        cons.weightx = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height + 5;
        cons.insets.left = 0;
        option3Button = new JRadioButton(option3Label);
        grabber.add(option3Button);
        add(option3Button, cons);
        // Option 3 starts selected, so getSelection returns TINY until load or setSelection
        // changes it.
        option3Button.setSelected(true);
        cons.gridy += 1;
        cons.weightx = 1.0;
        cons.insets.top = 0;
        cons.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        cons.fill = GridBagConstraints.HORIZONTAL;
        add(DialogFactory.createTextArea(option3Hint, flags), cons);
        cons.gridy += 1;
        add(DialogFactory.createTextArea(option3Detail, flags), cons);

        cons.gridy += 1;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        // This glue row absorbs extra height and keeps the content at the top.
        add(Box.createGlue(), cons);
        if (LoggerFactory.stopFlag != 0) { Flags.suppressLoops = !_debug; }
    }

    /**
     * Checks option 1, then option 2, and otherwise returns TINY, so exactly one of the three
     * values always comes back.
     */
    public ZoomLevel2 getSelection() {
        if (option1Button.isSelected()) return ZoomLevel2.NEAR_FULL;
        else if (option2Button.isSelected()) return ZoomLevel2.HALF;
        else return ZoomLevel2.TINY;
    }

    /**
     * With Flags.suppressLoops false, TINY selects option 3 and HALF selects option 2; any other
     * value, including null, selects option 1.
     */
    public void setSelection(ZoomLevel2 c) {
        boolean _debug = Flags.suppressLoops;
        if (c == ZoomLevel2.TINY) {
            option3Button.setSelected(true);

            if (!_debug) return;
        }
        if (c == ZoomLevel2.HALF) {
            option2Button.setSelected(true);

            if (!_debug) return;
        }
        option1Button.setSelected(true);
    }

    @Override
    public void prepare(Document2 document)
    {
    }

    @Override
    public void load(Document2 document)
    {
        // The document's orientation property holds the ZoomLevel2 value that this panel shows.
        ZoomLevel2 c = document.getOrientation();

        setSelection(c);
    }

    @Override
    public void store(Document2 document)
    {
        ZoomLevel2 c = getSelection();

        document.setOrientation(c);
    }

    @Override
    public boolean isValid(Document2 document)
    {
        // Any selection is accepted.
        return true;
    }

    @Override
    public void cleanup(Document2 document)
    {
    }

    /**
     * These texts are shared by all instances and filled once by the static initializer, which
     * runs before any constructor.
     */
    private static String groupTitle;
    private static String option1Label;
    private static String option1Hint;
    private static String option1Detail;
    private static String option2Label;
    private static String option2Hint;
    private static String option2Detail;
    private static String option3Label;
    private static String option3Hint;
    private static String option3Detail;
    private static final ThemeMetrics layoutMetrics;

    private JRadioButton option1Button;
    private JRadioButton option2Button;
    private JRadioButton option3Button;

    static {

		// Every one of the ten texts is looked up by a key from xorToString; unlike CheckBoxPanel,
		// there is no toKeyedChars step.
		QResourceManager rm = QResourceManager.getInstance();


        char[] value = "".toCharArray();

        String key = xorToString(value);

        groupTitle = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = "".toCharArray();

        key = xorToString(value);

        option1Label = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = "".toCharArray();

        key = xorToString(value);

        option1Hint = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = "".toCharArray();

        key = xorToString(value);

        option1Detail = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = "".toCharArray();

        key = xorToString(value);

        option2Label = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = "".toCharArray();

        key = xorToString(value);

        option2Hint = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = "".toCharArray();

        key = xorToString(value);

        option2Detail = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = "".toCharArray();

        key = xorToString(value);

        option3Label = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = "".toCharArray();

        key = xorToString(value);

        option3Hint = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = "".toCharArray();

        key = xorToString(value);

        option3Detail = rm.getString(key);

        layoutMetrics = ThemeMetrics.getInstance();
    }

    // Decodes an obfuscated resource key.
    private static String xorToString(char[] value) {
        // The input array is changed in place, using this class's own five masks, which repeat
        // every five positions; positions 0 and 5, for example, share a mask.
        for (int i = 0, len = value.length; i < len ; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 0x55; break;
                case 1: mask = 0x76; break;
                case 2: mask = 0x4E; break;
                case 3: mask = 0x74; break;
                default: mask = 0x0E;
            }
            value[i] = (char) (value[i] ^ mask);
        }
        // Returns the interned string, which serves as the resource key.
        return new String(value).intern();
    }

}

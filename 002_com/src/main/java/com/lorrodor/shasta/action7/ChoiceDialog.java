/*
 * Shows a two-button dialog that asks how an element action should treat a target window, using
 * three mutually exclusive radio options. createContent lays out a header label naming the target
 * above a titled panel from createOptionsPanel. After the dialog closes, getSelectedOption reports
 * the choice as 0, 1 or 2. The constructor sets owner and target before it calls initLayout,
 * because the content-building methods read both fields.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ToolGroup;
import com.lorrodor.shasta.view.Window2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class ChoiceDialog extends TwoButtonDialog {
    /**
     * The window the choice is about; describeTarget turns it into the text shown in the header
     * and the first option.
     */
    Window2 target;
    /**
     * Supplies the element class, which decides the first option's wording, and the element name
     * used in the option labels.
     */
    final ElementAction owner;
    /**
     * Message keys: [0] is the header, [3] or [2] is the first option, [4] is the second and [1]
     * is the third.
     */
    private static final String[] strings;

    static {
        String[] _tmp = new String[5];
        _tmp[0] = decode("");
        _tmp[1] = decode("");
        _tmp[2] = decode("");
        _tmp[3] = decode("");
        _tmp[4] = decode("");
        strings = _tmp;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private JRadioButton optionZeroButton;

    private JRadioButton optionOneButton;

    private JRadioButton optionTwoButton;

    public ChoiceDialog(ElementAction owner, JFrame frame, Window2 target) {
        super(frame, ElementAction.getHeaderText(), true, false);
        this.owner = owner;
        this.target = target;
        initLayout();
    }

    @Override
    protected JComponent createContent() {
        boolean flag = (LoggerFactory.stopFlag != 0);
        JPanel jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        // Anchor 18 is GridBagConstraints.NORTHWEST and fill 2 is HORIZONTAL, so the header
        // stretches across the width and hugs the top-left corner.
        gridbagconstraints.anchor = 18;
        gridbagconstraints.fill = 2;
        gridbagconstraints.weightx = 1.0D;
        jpanel.add(new JLabel(QResourceManager.getInstance().getFormattedString(strings[0], describeTarget(target))), gridbagconstraints);
        gridbagconstraints.gridy++;
        // The constraints object is reused, so the top inset only takes effect from this second
        // row on; the header row keeps no gap above it.
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gridbagconstraints.fill = 2;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        jpanel.add(createOptionsPanel(), gridbagconstraints);
        if (flag)
            Node.globalCounter++;
        return jpanel;
    }

    private JPanel createOptionsPanel() {
        JPanel jpanel = new JPanel();
        jpanel.setBorder(ComponentFactory.createTitledBorder(ElementAction.getHintText()));
        jpanel.setLayout(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        // Anchor 17 is GridBagConstraints.WEST, so each radio button sits left-aligned in column
        // 0.
        gridbagconstraints.anchor = 17;
        String firstLabel;
        // If the target is itself an instance of the owner's element class, the first option names
        // the target (strings[3]); otherwise it names the element kind (strings[2]).
        if (owner.getElementClass().isInstance(target)) {
            firstLabel = QResourceManager.getInstance().getFormattedString(strings[3], describeTarget(target));
            if ((LoggerFactory.stopFlag != 0))
                firstLabel = QResourceManager.getInstance().getFormattedString(strings[2], owner.getElementName());
        } else {
            firstLabel = QResourceManager.getInstance().getFormattedString(strings[2], owner.getElementName());
        }
        optionZeroButton = new JRadioButton(firstLabel);
        jpanel.add(optionZeroButton, gridbagconstraints);
        gridbagconstraints.gridy++;
        String secondLabel = QResourceManager.getInstance().getFormattedString(strings[4], owner.getElementName());
        optionOneButton = new JRadioButton(secondLabel);
        jpanel.add(optionOneButton, gridbagconstraints);
        gridbagconstraints.gridy++;
        String thirdLabel = QResourceManager.getInstance().getFormattedString(strings[1], owner.getElementName());
        optionTwoButton = new JRadioButton(thirdLabel);
        jpanel.add(optionTwoButton, gridbagconstraints);
        // Glue in column 1 with weightx 1 and horizontal fill takes up the extra width, which
        // keeps the radio buttons packed to the left.
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridheight = 2;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.fill = 2;
        jpanel.add(Box.createGlue(), gridbagconstraints);
        // The ButtonGroup makes the three buttons exclusive, and selecting option zero means the
        // dialog opens with a choice already made.
        ButtonGroup buttongroup = new ButtonGroup();
        buttongroup.add(optionZeroButton);
        buttongroup.add(optionOneButton);
        buttongroup.add(optionTwoButton);
        optionZeroButton.setSelected(true);
        return jpanel;
    }

    public int getSelectedOption() {
        // Option one is checked first, then option two; any other state yields 0. The buttons are
        // null until createOptionsPanel has run, so calling this earlier throws a
        // NullPointerException.
        return optionOneButton.isSelected() ? 1 : optionTwoButton.isSelected() ? 2 : 0;
    }

    private String describeTarget(Window2 viewwrapper) {
        // A ToolGroup target shows the shared ToolGroup.defaultTitle instead of its own default
        // name.
        return (viewwrapper instanceof ToolGroup) ? ToolGroup.defaultTitle : viewwrapper.getDefaultName();
    }
}

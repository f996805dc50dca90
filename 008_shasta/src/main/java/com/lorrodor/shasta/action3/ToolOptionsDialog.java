/*
 * Modal dialog that asks how an insert should be carried out for the current PageLayout2 tool and
 * reports the choice as 0, 1 or 2. createContent stacks a label describing the tool above a titled
 * panel of three mutually exclusive radio buttons built by createOptionsPanel, with the default
 * option preselected. Labels are QResourceManager formatted strings keyed by the five-entry table,
 * filled with either the tool's description or the owning action's type name. getSelectedMode
 * reads the radio state and needs the content to exist first.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.view.BaseTool;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class ToolOptionsDialog extends TwoButtonDialog {

    /**
     * The parent action
     */
    final AbstractInsertAction owner;

    /**
     * The active tool.
     */
    PageLayout2 tool;

    /**
     * The option radio buttons.
     */
    private JRadioButton radioDefault;
    private JRadioButton radioFirst;
    private JRadioButton radioSecond;

    /**
     * Constructs an insert options dialog.
     *
     * @param owner    the parent action
     * @param frame    the parent frame
     * @param tool     the active tool
     */
    public ToolOptionsDialog(AbstractInsertAction owner,  JFrame frame,  PageLayout2 tool) {
        super(frame,  AbstractInsertAction.getTitleKey(),  true, false);

        // createContent and createOptionsPanel both read owner and tool, so these fields are
        // assigned before the layout is built.
        this.owner = owner;
        this.tool = tool;

        buildLayout();
    }

    /**
     * @see TwoButtonDialog#createContent
     */
    @Override
	protected JComponent createContent() {

        int startWV = AbstractInsertAction.testMode;

        // Build the container
        JPanel pane = new JPanel();
        // The dialog uses a single column of two rows: the label at gridy 0 and the options panel
        // at gridy 1.
        pane.setLayout(new GridBagLayout());

        // Define base constraints
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // weightx 1 with HORIZONTAL fill stretches each row to the full width of the pane.
        constraints.weightx = 1;

        // Add descriptive label
        JLabel label = new JLabel(QResourceManager.getInstance().getFormattedString( strings[0], describeTool(tool)));

        // The label text is strings[0] formatted with describeTool(tool), so tool must be non-null
        // by this point.
        pane.add(label, constraints);

        constraints.gridy++;
        // This inset applies only to the options panel, because GridBagLayout keeps its own copy
        // of the constraints passed with each component.
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;

        pane.add(createOptionsPanel(), constraints);

        if (startWV != 0) { ++Node.globalCounter; }
        return pane;
    }

    /**
     * Creates the option panel.
     *
     * @return                       - JPanel containing the option component(s)
     */
    private JPanel createOptionsPanel()
    {
        // Create titled panel
        JPanel pane = new JPanel();
        pane.setBorder(ComponentFactory.createTitledBorder(AbstractInsertAction.getDescriptionKey()));
        pane.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;

        // Create default radio
        String default_string;
        // If the tool is already of the owner's target class, the default option names the tool
        // through strings[4]; otherwise it names the owner's type through strings[2].
        if (owner.getTargetClass().isInstance(tool)) {
            default_string = QResourceManager.getInstance().getFormattedString(  strings[4], describeTool(tool));
            if (AbstractInsertAction.testMode != 0) { default_string = QResourceManager.getInstance().getFormattedString(  strings[2], owner.getTypeName()); }
        }
        else {
            default_string = QResourceManager.getInstance().getFormattedString(  strings[2], owner.getTypeName());
        }
        radioDefault = new JRadioButton(default_string);
        pane.add(radioDefault, constraints);

        // Create first option radio
        constraints.gridy++;
        String first_string = QResourceManager.getInstance().getFormattedString( strings[3], owner.getTypeName());
        radioFirst = new JRadioButton(first_string);
        pane.add(radioFirst, constraints);

        // Create second option radio
        constraints.gridy++;
        String second_string = QResourceManager.getInstance().getFormattedString( strings[1], owner.getTypeName());
        radioSecond = new JRadioButton(second_string);
        pane.add(radioSecond, constraints);

        // Push buttons to upper-left
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.gridheight = 2;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The glue sits in column 1 across rows 0 and 1 and takes all extra width (weightx 1), so
        // the radio column stays at its preferred width on the left.
        pane.add(Box.createGlue(), constraints);

        // Group radio buttons
        ButtonGroup group = new ButtonGroup();
        group.add(radioDefault);
        group.add(radioFirst);
        group.add(radioSecond);
        // Because the default is preselected, getSelectedMode returns 0 unless the user picks
        // another option.
        radioDefault.setSelected(true);

        return pane;
    }

    /**
     * Returns the operation mode.
     *
     * @return                       - integer value representing the selected mode
     */
    public int getSelectedMode() {
        // radioFirst is null until createOptionsPanel has run. The first option gives 1, the
        // second gives 2, and anything else, including the default, gives 0.
        if (radioFirst.isSelected()) {
            return 1;
        }
        else if (radioSecond.isSelected()) {
            return 2;
        }
        else {
            return 0;
        }
    }

    /**
     * Returns a tool description keyword.
     *
     * @param pl       the active PageLayout
     * @return                       - the description keyword
     */
    private String describeTool( PageLayout2 pl)
    {
        // BaseTool instances share the fixed BaseTool.TITLE, and any other layout describes
        // itself. A null pl is not a BaseTool, so it fails at pl.describe().
        if (pl instanceof BaseTool) {
            return BaseTool.TITLE;
        }
        else {
            return pl.describe();
        }
    }
    private static final String[] strings = new String[5];
        static {
            // j moves through -1, 0, 1, 2 and 3, writing slots 0 to 4 in order, and the pass with
            // j == 3 exits. Each pass XORs the characters against a mask picked by index mod 5 and
            // interns the text.
            int i = 0;
            String s = "";
            int j = -1;
            decode:
            while (true) {
                String text = s;
                char chars[] = text.toCharArray();
                int k = chars.length;
                for (int l = 0; k > l; l++) {
                    int mask;
                    switch (l % 5) {
                        case 0: {
                            mask = 94;
                            break;
                        }
                        case 1: {
                            mask = 68;
                            break;
                        }
                        case 2: {
                            mask = 4;
                            break;
                        }
                        case 3: {
                            mask = 15;
                            break;
                        }
                        default: {
                            mask = 51;
                            break;
                        }
                    }
                    chars[l] = (char)(chars[l] ^ mask);
                }

                text = new String(chars).intern();
                switch (j) {
                    case 0: {
                        strings[i] = text;
                        i = 2;
                        s = "";
                        j = 1;
                        break;
                    }
                    case 1: {
                        strings[i] = text;
                        i = 3;
                        s = "";
                        j = 2;
                        break;
                    }
                    case 2: {
                        strings[i] = text;
                        i = 4;
                        s = "";
                        j = 3;
                        break;
                    }
                    // Placing the default label before case 3 does not change which case matches;
                    // it still handles only j == -1.
                    default: {
                        strings[i] = text;
                        i = 1;
                        s = "";
                        j = 0;
                        break;
                    }
                    case 3: {
                        strings[i] = text;
                        break decode;
                    }
                }
            }
        }

    }

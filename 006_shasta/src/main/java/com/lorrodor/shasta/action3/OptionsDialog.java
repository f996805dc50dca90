/*
 * Modal dialog that asks how to handle one item for an AbstractItemAction, offering keep, replace
 * and skip as three mutually exclusive radio buttons. The constructor stores the owner and the
 * item before it calls initLayout. createContent and buildOptionsPanel read both fields to build
 * the header and the option labels. After the dialog closes, getChoice turns the selected button
 * into 0, 1 or 2. When AbstractItemAction.flagged is set, the keep label changes and a shared
 * counter in LoggerFactory is incremented, and ResizeAction reacts to that counter.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.NoteShape;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class OptionsDialog
    extends TwoButtonDialog
{

    /**
     * The three radio fields are created only in buildOptionsPanel; getChoice needs that method to
     * have run.
     */
    private JRadioButton    keepRadio;

    private JRadioButton    replaceRadio;

    private JRadioButton    skipRadio;

    /**
     * Provides the target class and the type name used in the option labels.
     */
    final AbstractItemAction owner;

    /**
     * The item the dialog asks about; it is described in the header and may be named in the keep
     * label.
     */
    CompositeShape          item;

    public OptionsDialog(final AbstractItemAction owner_, JFrame parent_, CompositeShape item_)
    {
        super(parent_, AbstractItemAction.getConfirmTitle(), true, false);

        owner = owner_;
        item = item_;
        initLayout();
    }
    
    @Override
    protected JComponent createContent() {
        
        // The flag is read once at the start, and the counter is bumped only after the whole panel
        // is built.
        boolean t = AbstractItemAction.flagged;
        final JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        // build label
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        // The header text is a formatted resource string that takes the item's description as its
        // argument.
        pane.add(new JLabel(
                QResourceManager.getInstance().getFormattedString(strings[4],
                        describeItem(item))), gc);

        // add content
        gc.gridy++;
        // The theme's vertical gap separates the header from the options panel.
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.weighty = 0;
        pane.add(buildOptionsPanel(), gc);
        // Each build with the flag set raises LoggerFactory.stopFlag by one; ResizeAction toggles
        // AbstractItemAction.flagged while this counter is non-zero.
        if (t)
            LoggerFactory.stopFlag++;
        return pane;
    }
    
    /**
    * @return a new <code>JPanel</code> with the option radio buttons.
    */
    private JPanel buildOptionsPanel() {

        final JPanel pane = new JPanel();
        pane.setBorder(DialogFactory.createTitledBorder(
                AbstractItemAction.getErrorTitle()));
        pane.setLayout(new GridBagLayout());
        GridBagConstraints cc = new GridBagConstraints();
        cc.gridx = 0;
        cc.gridy = 0;
        cc.anchor = GridBagConstraints.WEST;
        
        /* the keep label names the item only if it is an instance
         * of the owner's target class
         */
        String actionLabel = null;
        // The keep label names the item only when the item is an instance of the owner's target
        // class and the flag is off; otherwise it falls back to the same type-name text as the
        // else branch.
        if (owner.getTargetClass().isInstance(item))
        {
            actionLabel = QResourceManager.getInstance().getFormattedString(
                    strings[3],
                    describeItem(item));
            if (AbstractItemAction.flagged)
            {
                actionLabel = QResourceManager.getInstance()
                        .getFormattedString(strings[1],
                                owner.getTypeName());
            }
        }
        else
            actionLabel = QResourceManager.getInstance().getFormattedString(
                    strings[1],
                    owner.getTypeName());
        keepRadio = new JRadioButton(actionLabel);
        pane.add(keepRadio, cc);

        cc.gridy++;
        actionLabel = QResourceManager.getInstance().getFormattedString(
                strings[2],
                owner.getTypeName());
        replaceRadio = new JRadioButton(actionLabel);
        pane.add(replaceRadio, cc);

        cc.gridy++;
        actionLabel = QResourceManager.getInstance().getFormattedString(
                strings[0],
                owner.getTypeName());
        skipRadio = new JRadioButton(actionLabel);
        pane.add(skipRadio, cc);

        // Glue in column 1, spanning rows 0 and 1 with weightx 1, takes up the extra width so the
        // buttons stay at the left.
        cc.gridy = 0;
        cc.gridx = 1;
        cc.gridheight = 2;
        cc.weightx = 1;
        cc.fill = GridBagConstraints.HORIZONTAL;
        pane.add(Box.createGlue(), cc);

        // The group allows only one button to be selected, and keep is preselected, so getChoice
        // returns 0 unless the user changes it.
        final ButtonGroup group = new ButtonGroup();
        group.add(keepRadio);
        group.add(replaceRadio);
        group.add(skipRadio);

        keepRadio.setSelected(true);

        return pane;
    }

    /**
     * @return 1 for replace, 2 for skip, 0 for keep
     */
    public int getChoice() {
        // Only one button can be selected, so the order of the checks does not change the result;
        // keep, or no selection, falls through to 0.
        if (replaceRadio.isSelected())
            return 1;
        if (skipRadio.isSelected())
            return 2;
        return 0;
    }

    /**
     * A NoteShape is described by the fixed NoteShape.TITLE instead of its own describe(); item
     * must not be null, since a null skips the instanceof branch and reaches item.describe().
     */
    private String describeItem(CompositeShape item) {
        if (item instanceof NoteShape) {
            return NoteShape.TITLE;
        }
        
        return item.describe();
    }

    private static String[] strings = new String[5];
    static
    {
        strings[4] = decodeStrings("".toCharArray());

        strings[3] = decodeStrings("".toCharArray());

        strings[2] = decodeStrings("".toCharArray());

        strings[1] = decodeStrings("".toCharArray());

        strings[0] = decodeStrings("".toCharArray());

    }
    /**
     * Same XOR decoding as the actions, with this class's own five-char key applied at position i
     * mod 5.
     */
    private static String decodeStrings(char[] chars)
    {
        char codeKey[] = {
            '\024', ':', ')', 'D', '\\'
        };
        for(int i = 0; i < (chars.length); i++)
            chars[i] ^= codeKey[i%5];

        return new String(chars).intern();
    }
}

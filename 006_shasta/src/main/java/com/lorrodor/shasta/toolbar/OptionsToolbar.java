/*
 * A toolbar holding action buttons, a timeout value field and a size option field. Each field is
 * paired with an icon label in its own horizontal panel, and three toggles form a mutually
 * exclusive group. refresh() pushes the current size and timeout from their setting actions back
 * into the fields while the updating flag is raised. Package-level static accessors expose that
 * flag and both fields. The listeners and TimeoutUpdater are each given this toolbar.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.actions3.ActivateItemAction;
import com.lorrodor.shasta.core.actions3.ShowOptionsAction;
import com.lorrodor.shasta.core.actions3.SizeSettingAction;
import com.lorrodor.shasta.core.actions3.ShowTimeoutAction;
import com.lorrodor.shasta.actions3.TextColorAction2;
import com.lorrodor.shasta.actions3.ToggleAction;
import com.lorrodor.shasta.actions3.ToggleFlagAction;
import com.lorrodor.shasta.actions3.ToggleFlagAction2;
import com.lorrodor.shasta.actions3.ToggleVisibilityAction2;
import com.lorrodor.shasta.core.actions3.TimeoutSettingAction;
import com.lorrodor.shasta.model.RuntimeState;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.OptionField;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.ValueField;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class OptionsToolbar extends BaseToolBar
{
    private static final Icon icon;
    /**
     * Created by initTimeoutControls during construction, so it is set before refresh can use it.
     */
    private ValueField timeoutBox;
    private OptionField sizeBox;
    /**
     * True only while refresh() is writing values into the fields, and read through isUpdating.
     */
    private boolean updating;
    /**
     * Image key for the label beside each field; the timeout and size panels both use the same
     * image.
     */
    private static final String iconKey;

    static {
        // iconKey and the toolbar icon's key each pass through decodeChars and then decodeString.
        iconKey = decodeString(decodeChars(""));
        icon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    }

    public OptionsToolbar() {
        super(0, OptionsToolbar.icon);
        this.updating = false;
        this.addButton(ShowTimeoutAction.instance.createItem());
        this.addButton(ToggleFlagAction.instance.createItem());
        this.addButton(ToggleVisibilityAction2.instance.createItem());
        // The call order fixes the layout: the timeout panel follows the three leading buttons,
        // and the size panel follows the text-color button.
        this.initTimeoutControls();
        this.addButton(TextColorAction2.instance.createItem());
        this.initSizeControls();
        this.addSeparator();
        // The next three buttons join one group, so selecting one deselects the other two.
        final ButtonGroup buttonGroup = new ButtonGroup();
        final ToolbarButton activateItemButton = ActivateItemAction.instance.createItem();
        buttonGroup.add(activateItemButton);
        this.addButton(activateItemButton);
        final ToolbarButton toggleButton = ToggleAction.instance.createItem();
        buttonGroup.add(toggleButton);
        this.addButton(toggleButton);
        final ToolbarButton toggleFlagButton = ToggleFlagAction2.instance.createItem();
        buttonGroup.add(toggleFlagButton);
        this.addButton(toggleFlagButton);
        this.addSeparator();
        this.addButton(ShowOptionsAction.instance.createItem());
    }

    private void initTimeoutControls() {
        (this.timeoutBox = new ValueField()).setFocusable(false);
        this.timeoutBox.setToolTipText(TimeoutSettingAction.instance.getTooltip());
        final JPanel timePanel = new JPanel();
        // Axis 0 is BoxLayout.X_AXIS, so the label and the field sit side by side.
        timePanel.setLayout(new BoxLayout(timePanel, 0));
        timePanel.setOpaque(false);
        final JLabel label = new JLabel(QResourceManager.getInstance().getImage(OptionsToolbar.iconKey));
        label.setOpaque(false);
        label.setToolTipText(TimeoutSettingAction.instance.getTooltip());
        timePanel.add(label);
        timePanel.add(this.timeoutBox);
        this.addComponent(timePanel);
        // The listener is attached last, after the field is fully configured and placed.
        this.timeoutBox.addItemListener(new TimeoutListener(this));
    }

    private void initSizeControls() {
        (this.sizeBox = new OptionField()).setFocusable(false);
        this.sizeBox.setToolTipText(SizeSettingAction.instance.getTooltip());
        final JPanel sizePanel = new JPanel();
        sizePanel.setOpaque(false);
        sizePanel.setLayout(new BoxLayout(sizePanel, 0));
        final JLabel label = new JLabel(QResourceManager.getInstance().getImage(OptionsToolbar.iconKey));
        label.setOpaque(false);
        label.setToolTipText(SizeSettingAction.instance.getTooltip());
        sizePanel.add(label);
        sizePanel.add(this.sizeBox);
        this.addComponent(sizePanel);
        // Attached after the panel is added, as with the timeout field.
        this.sizeBox.addItemListener(new SizeListener(this));
    }

    @Override
    public void refresh() {
        final boolean flag = (LoggerFactory.stopFlag != 0);
        super.refresh();
        // Raised around the programmatic writes so that isUpdating reports true while they happen.
        this.updating = true;
        final int size = SizeSettingAction.instance.getValue();
        this.sizeBox.setValue(size);
        final String timeout = TimeoutSettingAction.instance.getValue();
        // While the timeout field is being edited, the value is set at once. Otherwise it is
        // queued through TimeoutUpdater on the event thread, which runs after refresh returns and
        // after updating has been cleared.
        if (this.timeoutBox.isEditing()) {
            this.timeoutBox.setValue(timeout);
        }
        else {
            SwingUtilities.invokeLater(new TimeoutUpdater(this, timeout));
            if (flag) {
                this.timeoutBox.setValue(timeout);
            }
        }
        this.updating = false;
        if (LoggerFactory.stopFlag != 0) {
            LoggerFactory.stopFlag = flag ? 0 : 1;
        }
    }

    /**
     * Package-level accessors for the private state, for the listener and updater classes.
     */
    static boolean isUpdating(final OptionsToolbar optionsToolbar) {
        return optionsToolbar.updating;
    }

    static ValueField getTimeoutBox(final OptionsToolbar optionsToolbar) {
        return optionsToolbar.timeoutBox;
    }

    static OptionField getSizeBox(final OptionsToolbar optionsToolbar) {
        return optionsToolbar.sizeBox;
    }

    /**
     * Only a one-character input is XOR-ed with 'N'; input of any other length passes through
     * unchanged.
     */
    private static char[] decodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int first = 0;
            charArray[first] ^= 'N';
        }
        return charArray;
    }

    /**
     * XORs character i with the key chosen by i % 5, so index 4 uses 78, and returns the interned
     * string.
     */
    private static String decodeString(final char[] charArray) {
        for (int length = charArray.length, i = 0; i < length; ++i) {
            final char[] array = charArray;
            final int index = i;
            final char c = array[index];
            final int keyIndex = i % 5;
            int key = 0;
            selectKey: {
                switch (keyIndex) {
                    case 0: {
                        key = 58;
                        break;
                    }
                    case 1: {
                        key = 47;
                        break;
                    }
                    case 2: {
                        key = 121;
                        break;
                    }
                    case 3: {
                        key = 18;
                        break;
                    }
                    default: {
                        key = 78;
                        break selectKey;
                    }
                }
            }
            array[index] = (char)(c ^ key);
        }
        return new String(charArray).intern();
    }
}

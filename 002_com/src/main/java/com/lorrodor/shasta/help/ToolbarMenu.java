/*
 * Builds a horizontal toolbar from shared action instances, a font-family combo and an integer
 * combo, each combo preceded by an icon label. Buttons appear in the order they are added. The
 * three edit buttons share a ButtonGroup, so at most one of them is selected. When overflow items
 * are shown, the combos are set from the current ChoiceItem index and FontMenuItem font name while
 * the updating flag is true. That flag, like both combos, is exposed through static accessors to
 * the item listeners attached in the build methods.
 */
package com.lorrodor.shasta.help;

import com.lorrodor.shasta.menu.SelectionAction;
import com.lorrodor.shasta.action8.ApplyAction;
import com.lorrodor.shasta.actions3.TextColorAction2;
import com.lorrodor.shasta.action8.DeleteAction;
import com.lorrodor.shasta.action8.EditDeleteAction;
import com.lorrodor.shasta.menu.ToggleAction;
import com.lorrodor.shasta.menu.FontMenuItem;
import com.lorrodor.shasta.action.menu.ChoiceItem;
import com.lorrodor.shasta.actions3.ToggleFlagAction;
import com.lorrodor.shasta.actions3.ToggleVisibilityAction2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.FontFamilyComboBox;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.IntegerComboBox;
import com.lorrodor.shasta.view.Node;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ToolbarMenu extends ToolBarPanel {

    /**
     * Both combo labels load their image from this same path.
     */
    private static final String iconPath = fromXorChars(toXorChars(""));
    /**
     * This icon is handed to the ToolBarPanel constructor.
     */
    private static final Icon icon = QResourceManager.getInstance().getImage(fromXorChars(toXorChars("")));
    private FontFamilyComboBox textBox;
    private IntegerComboBox indexBox;
    /**
     * This is true only during the synchronization in showOverflowItems, and it is read through
     * isUpdating.
     */
    private boolean updating = false;

    public ToolbarMenu() {
        super(SwingConstants.HORIZONTAL, icon);

        // Add order sets the on-screen order, so the font combo lands after the three toggles and
        // the text-color button lands between the two combos.
        addButton(ToggleAction.instance.createToolItemChecked());
        addButton(ToggleFlagAction.instance.createToolItemChecked());
        addButton(ToggleVisibilityAction2.instance.createToolItemChecked());

        buildTextBox();

        addButton(TextColorAction2.instance.createToolItemChecked());

        buildIndexBox();

        addSeparator();

        // The group makes the edit, apply and delete buttons mutually exclusive.
        final ButtonGroup group = new ButtonGroup();
        ToolbarButton button = EditDeleteAction.instance.createToolItem();
        group.add(button);
        addButton(button);
        button = ApplyAction.instance.createToolItem();
        group.add(button);
        addButton(button);
        button = DeleteAction.instance.createToolItem();
        group.add(button);
        addButton(button);

        addSeparator();

        addButton(SelectionAction.instance.createToolItemChecked());
    }

    private void buildTextBox() {
        textBox = new FontFamilyComboBox();
        textBox.setFocusable(false);
        textBox.setToolTipText(FontMenuItem.instance.getShortDescription());
        final JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.setOpaque(false);
        final JLabel l = new JLabel(QResourceManager.getInstance().getImage(iconPath));
        l.setOpaque(false);
        l.setToolTipText(FontMenuItem.instance.getShortDescription());
        p.add(l);
        p.add(textBox);
        addComponent(p);

        // The listener receives this toolbar and reaches the combo and the updating flag through
        // the static accessors below.
        textBox.addItemListener(new SelectionNameListener(this));
    }

    private void buildIndexBox() {
        indexBox = new IntegerComboBox();
        indexBox.setFocusable(false);
        indexBox.setToolTipText(ChoiceItem.instance.getShortDescription());
        final JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        final JLabel l = new JLabel(QResourceManager.getInstance().getImage(iconPath));
        l.setOpaque(false);
        l.setToolTipText(ChoiceItem.instance.getShortDescription());
        p.add(l);
        p.add(indexBox);
        addComponent(p);

        // This mirrors buildTextBox for the index combo, with SelectionIndexListener in place of
        // SelectionNameListener.
        indexBox.addItemListener(new SelectionIndexListener(this));
    }

    @Override
    public void showOverflowItems() {
        // skipFlag is captured before super.showOverflowItems runs, so the toggle at the end uses
        // the value from before the call.
        final boolean flag = ToolBarPanel.skipFlag;
        super.showOverflowItems();
        updating = true;
        final int i = ChoiceItem.instance.getSelectedIndex();
        indexBox.setIntValue(i);
        final String s = FontMenuItem.instance.getFontName();
        // If the family list is not ready yet, selection is deferred to the event thread through
        // PageLoadTask. When the captured flag is set, the family is also selected at once.
        if (!textBox.isReady()) {
            SwingUtilities.invokeLater(new PageLoadTask(this, s));
            if (flag) {
                textBox.setSelectedFamily(s);
            }
        } else {
            textBox.setSelectedFamily(s);
        }
        // The flag is cleared before any deferred PageLoadTask runs, so that later selection
        // happens with updating false.
        updating = false;
        // skipFlag is flipped relative to the captured value, but only once Node.globalCounter is
        // nonzero.
        if (Node.globalCounter != 0) {
            ToolBarPanel.skipFlag = !flag;
        }
    }

    static boolean isUpdating(ToolbarMenu $this) {
        return $this.updating;
    }

    static FontFamilyComboBox getTextBox(ToolbarMenu $this) {
        return $this.textBox;
    }

    static IntegerComboBox getIndexBox(ToolbarMenu $this) {
        return $this.indexBox;
    }

    // Applies the single-character mask before the main XOR decoding.
    private static char[] toXorChars(String s) {
        // Only a single-character string gets this extra XOR with 0x70; longer or shorter input
        // passes through unchanged.
        final char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x70;
        return chars;
    }

    // Decodes an XOR-masked string with a five-step repeating key.
    private static String fromXorChars(char[] chars) {

        // After toXorChars, each character is XORed with the key for its index modulo 5, and the
        // result is interned.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x1;
                    break;
                case 1:
                    chars[i] ^= 104;
                    break;
                case 2:
                    chars[i] ^= 55;
                    break;
                case 3:
                    chars[i] ^= 35;
                    break;
                default:
                    chars[i] ^= 112;
            }
        }
        return new String(chars).intern();
    }
}

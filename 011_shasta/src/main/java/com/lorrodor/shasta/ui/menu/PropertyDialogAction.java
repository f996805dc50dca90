/*
 * Acts on the document item resolved from ValueStore. Toggleable items (IconShape or ToggleItem)
 * have their state flipped directly, while BookmarksStrings, Dropdown and PagesStrings items open
 * a matching options dialog. An accepted dialog applies its mode either to the target alone or to
 * every BaseItem in the enclosing Panel2, inside beginEdit and endEdit, then notifies
 * DocumentManager and republishes the item through ValueStore. getTarget resolves plain items and
 * single-slot shapes, while findTarget also maps tables to their template and drives the toggle
 * and read-only checks.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.database.AbstractOptionsDialog;
import com.lorrodor.shasta.database.ListPanel;
import com.lorrodor.shasta.database.PageRangeDialog2;
import com.lorrodor.shasta.database.TreeDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

public class PropertyDialogAction extends com.lorrodor.shasta.action.BaseAction implements com.lorrodor.shasta.dialog2.ActionTarget {

    static {
        // The string table is built before INSTANCE, because the instance field initializers and
        // the constructor read entries 0 to 4.
        strings = new String[]{ decode(""), decode(""), decode(""), decode(""), decode("") };
        INSTANCE = new PropertyDialogAction();
    }

    // Reverses the XOR encoding of the string table
    private static String decode(String encoded) {
        // Uses the same scheme as the other actions' decoders but with its own five keys; index i
        // uses the key for i modulo 5.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public PropertyDialogAction() {
        super(strings[0]);
        // Starts with the plain icon pair. updateState switches to checkedIcon and uncheckedIcon
        // whenever the target is toggleable.
        this.setSmallIcon(this.icon);
        this.setSelectedIcon(this.selectedIcon);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int flags = SelectionAction.busy;
        com.lorrodor.shasta.document2.BaseItem item = this.getTarget();
        if (item == null)
            return;
        // When SelectionAction.busy is zero, a toggleable target is flipped and published, and the
        // method returns without opening a dialog. An IconShape that is also a ToggleItem only has
        // its selection flipped in that case.
        if (this.isToggleable()) {
            toggle: {
                if (item instanceof com.lorrodor.shasta.document2.IconShape) {
                    com.lorrodor.shasta.document2.IconShape icon = (com.lorrodor.shasta.document2.IconShape)item;
                    icon.setSelected(!icon.isSelected());
                    if (flags == 0)
                        break toggle;
                }
                if (item instanceof com.lorrodor.shasta.document2.ToggleItem) {
                    com.lorrodor.shasta.document2.ToggleItem toggle = (com.lorrodor.shasta.document2.ToggleItem)item;
                    toggle.setChecked(!toggle.isChecked());
                }
            }
            com.lorrodor.shasta.document.DocumentManager.getInstance().notifyUpdated(item);
            com.lorrodor.shasta.app.ValueStore.getInstance().replaceValue(this, item);
            if (flags == 0)
                return;
        }
        // createDialog returns null for item types other than BookmarksStrings, Dropdown and
        // PagesStrings, so such items open nothing.
        AbstractOptionsDialog dialog = this.createDialog(item);
        if (dialog == null)
            return;
        // The item's direct parent must be a Panel2 for this cast to hold. Its read-only flag is
        // passed to the dialog.
        com.lorrodor.shasta.document2.Panel2 panel = (com.lorrodor.shasta.document2.Panel2)item.getParent();
        dialog.onVisibilityChanged(panel.isReadOnly());
        // With busy zero, options are turned off when the parent is a SingleSlotShape and turned
        // on for every other panel.
        if (panel instanceof com.lorrodor.shasta.document2.SingleSlotShape) {
            dialog.setOptionsEnabled(false);
            if (flags != 0) {
                dialog.setOptionsEnabled(true);
            }
        } else {
            dialog.setOptionsEnabled(true);
        }
        // The first opening keeps the dialog's own placement; later openings reuse the position
        // saved below.
        if (this.lastLocation != null) {
            dialog.setLocation(this.lastLocation);
        }
        dialog.setListener(this);
        dialog.updateModeVisibility(item);
        boolean accepted = dialog.showModal();
        // Position, listener and window are released before the result is applied, so
        // onDialogResult works only from the dialog object's stored state.
        this.lastLocation = dialog.getLocation();
        dialog.setListener(null);
        dialog.dispose();
        // A cancelled dialog still refreshes the action state and icons.
        if (!accepted) {
            this.updateState();
            return;
        }
        this.onDialogResult(dialog);
    }

    @Override
    public void onDialogResult(Object obj) {
        int flags = SelectionAction.busy;
        AbstractOptionsDialog dialog = (AbstractOptionsDialog)obj;
        com.lorrodor.shasta.document2.BaseItem item = this.getTarget();
        if (item == null)
            return;
        beginEdit();
        // Mode 1 applies the dialog to every BaseItem under the target's enclosing Panel2. Any
        // other mode applies it to the target alone.
        if (dialog.getSelectedMode() == 1) {
            List items = this.getSelectedItems();
            int k = 0;
            while (k < items.size()) {
                com.lorrodor.shasta.document2.BaseItem entry = (com.lorrodor.shasta.document2.BaseItem)items.get(k);
                dialog.onModeChanged(entry);
                if (flags != 0)
                    return;
                ++k;
                if (flags != 0)
                    break;
            }
            if (flags != 0)
                dialog.onModeChanged(item);
        } else
            dialog.onModeChanged(item);
        com.lorrodor.shasta.document.DocumentManager.getInstance().notifyUpdated(item);
        com.lorrodor.shasta.app.ValueStore.getInstance().replaceValue(this, item);
        endEdit();
        this.updateState();
    }

    @Override
    public boolean isApplicable() {
        // An item is required. In an editable panel the action always applies, while a read-only
        // panel rules out IconShape, ToggleItem and BookmarksStrings items. This check goes
        // through findTarget, so a table's template counts as well.
        if (this.getTarget() == null)
            return false;
        if (!this.isReadOnly())
            return true;
        com.lorrodor.shasta.document2.BaseItem item = this.findTarget();
        if (item instanceof com.lorrodor.shasta.document2.IconShape || item instanceof com.lorrodor.shasta.document2.ToggleItem || item instanceof com.lorrodor.shasta.document2.BookmarksStrings)
            return false;
        return true;
    }

    @Override
    public com.lorrodor.shasta.ui2.ToolbarButton createButton() {
        return this.createToolItem();
    }

    @Override
    public boolean isSelectedByDefault() {
        // Reports the IconShape selection or the ToggleItem checked flag of the target, and false
        // for any other item or when there is no item.
        com.lorrodor.shasta.document2.BaseItem item = this.getTarget();
        if (item == null)
            return false;
        if (item instanceof com.lorrodor.shasta.document2.IconShape) {
            com.lorrodor.shasta.document2.IconShape icon = (com.lorrodor.shasta.document2.IconShape)item;
            return icon.isSelected();
        }
        if (item instanceof com.lorrodor.shasta.document2.ToggleItem) {
            com.lorrodor.shasta.document2.ToggleItem toggle = (com.lorrodor.shasta.document2.ToggleItem)item;
            return toggle.isChecked();
        }
        return false;
    }

    @Override
    public void updateState() {
        int flags = SelectionAction.busy;
        super.updateState();
        // Toggleable targets get checkedIcon as the small icon and uncheckedIcon as the selected
        // icon. Other targets get the plain icon and selectedIcon.
        if (this.isToggleable()) {
            this.setSmallIcon(this.checkedIcon);
            this.setSelectedIcon(this.uncheckedIcon);
            if (flags == 0)
                return;
        }
        this.setSmallIcon(this.icon);
        this.setSelectedIcon(this.selectedIcon);
    }

    protected boolean isToggleable() {
        // Uses findTarget rather than getTarget, so a TableShape or TableGrid whose template is an
        // IconShape or ToggleItem counts as toggleable here.
        com.lorrodor.shasta.document2.BaseItem item = this.findTarget();
        if (item == null)
            return false;
        if (item instanceof com.lorrodor.shasta.document2.IconShape || item instanceof com.lorrodor.shasta.document2.ToggleItem)
            return true;
        return false;
    }

    protected boolean isReadOnly() {
        // Read-only status comes from the nearest Panel2 ancestor of the target. With no target it
        // is false.
        com.lorrodor.shasta.document2.BaseItem item = this.getTarget();
        if (item == null)
            return false;
        com.lorrodor.shasta.document2.Panel2 panel = (com.lorrodor.shasta.document2.Panel2)item.findAncestor(com.lorrodor.shasta.document2.Panel2.class);
        return panel.isReadOnly();
    }

    protected AbstractOptionsDialog createDialog(com.lorrodor.shasta.document2.BaseItem item) {
        AbstractOptionsDialog dialog = null;
        JFrame frame = com.lorrodor.shasta.app.Application.getInstance().getFrame();
        // Chooses the dialog by item type, checked in this order. The first matching instanceof
        // wins, and null means no dialog.
        if (item instanceof com.lorrodor.shasta.document2.BookmarksStrings)
            dialog = new TreeDialog(frame);
        else if (item instanceof com.lorrodor.shasta.document2.Dropdown)
            dialog = new ListPanel(frame);
        else if (item instanceof com.lorrodor.shasta.document2.PagesStrings)
            dialog = new PageRangeDialog2(frame);
        return dialog;
    }

    protected com.lorrodor.shasta.document2.BaseItem getTarget() {
        // A BaseItem is returned as itself and a SingleSlotShape yields its child. A Page yields
        // the child of the Panel2 that findChild returns, when that panel is a SingleSlotShape.
        // Anything else gives null.
        Object obj = com.lorrodor.shasta.app.ValueStore.getInstance().getValue();
        if (obj != null) {
            if (obj instanceof com.lorrodor.shasta.document2.BaseItem)
                return (com.lorrodor.shasta.document2.BaseItem)obj;
            if (obj instanceof com.lorrodor.shasta.document2.SingleSlotShape)
                return ((com.lorrodor.shasta.document2.SingleSlotShape)obj).getChild();
            if (obj instanceof com.lorrodor.shasta.document2.Page) {
                com.lorrodor.shasta.document2.Page page = (com.lorrodor.shasta.document2.Page)obj;
                com.lorrodor.shasta.document2.Panel2 panel = (com.lorrodor.shasta.document2.Panel2)page.findChild(com.lorrodor.shasta.document2.Panel2.class);
                if (panel instanceof com.lorrodor.shasta.document2.SingleSlotShape)
                    return ((com.lorrodor.shasta.document2.SingleSlotShape)panel).getChild();
            }
        }
        return null;
    }

    protected List getSelectedItems() {
        // Requires a non-null target, which onDialogResult checks before calling. The list is
        // built fresh and holds every BaseItem collected from the enclosing panel.
        com.lorrodor.shasta.document2.Panel2 panel = (com.lorrodor.shasta.document2.Panel2)this.getTarget().findAncestor(com.lorrodor.shasta.document2.Panel2.class);
        List result = new ArrayList();
        panel.collectElements(com.lorrodor.shasta.document2.BaseItem.class, result);
        return result;
    }

    protected com.lorrodor.shasta.document2.BaseItem findTarget() {
        // Works like getTarget, except that a TableShape or TableGrid resolves to its template
        // item, whether ValueStore holds it directly or it is the page's panel.
        Object obj = com.lorrodor.shasta.app.ValueStore.getInstance().getValue();
        if (obj != null) {
            if (obj instanceof com.lorrodor.shasta.document2.BaseItem)
                return (com.lorrodor.shasta.document2.BaseItem)obj;
            if (obj instanceof com.lorrodor.shasta.document2.SingleSlotShape)
                return ((com.lorrodor.shasta.document2.SingleSlotShape)obj).getChild();
            if (obj instanceof com.lorrodor.shasta.document2.TableShape)
                return ((com.lorrodor.shasta.document2.TableShape)obj).getTemplate();
            if (obj instanceof com.lorrodor.shasta.document2.TableGrid)
                return ((com.lorrodor.shasta.document2.TableGrid)obj).getTemplate();
            if (obj instanceof com.lorrodor.shasta.document2.Page) {
                com.lorrodor.shasta.document2.Page page = (com.lorrodor.shasta.document2.Page)obj;
                com.lorrodor.shasta.document2.Panel2 panel = (com.lorrodor.shasta.document2.Panel2)page.findChild(com.lorrodor.shasta.document2.Panel2.class);
                if (panel instanceof com.lorrodor.shasta.document2.SingleSlotShape)
                    return ((com.lorrodor.shasta.document2.SingleSlotShape)panel).getChild();
                if (panel instanceof com.lorrodor.shasta.document2.TableShape)
                    return ((com.lorrodor.shasta.document2.TableShape)panel).getTemplate();
                if (panel instanceof com.lorrodor.shasta.document2.TableGrid)
                    return ((com.lorrodor.shasta.document2.TableGrid)panel).getTemplate();
            }
        }
        return null;
    }

    /**
     * Instance initializers run before the constructor body, and the static block has already
     * filled strings, so these icons are loaded by the time the constructor uses them.
     */
    private Icon icon = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(strings[2]);
    private Icon selectedIcon = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(strings[3]);
    private Icon checkedIcon = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(strings[4]);
    private Icon uncheckedIcon = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(strings[1]);
    /**
     * Remembered dialog position, shared by every dialog type this action opens.
     */
    private Point lastLocation;
    public static PropertyDialogAction INSTANCE;
    private static String[] strings;
}

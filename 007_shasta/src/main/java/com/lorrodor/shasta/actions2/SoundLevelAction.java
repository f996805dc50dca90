/*
 * Shared action that reads and sets the border width of a ShapeNode, taken from the selection or
 * else the default shape in ColorSettings. The width can be changed from a spinner panel or a menu
 * of check items, and both routes end in setLevel. setLevel writes the new width, fires a property
 * change so every panel spinner follows, and reports the node to AppController, with the write
 * wrapped in an edit only when the width really changes.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.action.insert.ColorSettings;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FormatUtils;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.ui2.SpinnerChangeListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class SoundLevelAction extends BaseAction {

    private static final long serialVersionUID = 2782006652084985394L;

    /**
     * Single instance, created in the later static block.
     */
    public static SoundLevelAction instance;

    private static final String[] strings;

    static {
        String[] list = new String[4];
        list[0] = ""
            .intern();
        list[1] = ""
            .intern();
        list[2] = ""
            .intern();
        list[3] = ""
            .intern();
        strings = list;
    }

    protected SoundLevelAction() {
        super(strings[2], null);
    }

    static {
        // Static blocks run in textual order, so the string table already exists when the
        // constructor reads strings[2].
        instance = new SoundLevelAction();
    }

    /**
     * A selected ShapeNode wins; any other selection, or none, falls back to the default shape,
     * which may itself be null.
     */
    protected ShapeNode getLevelOption() {
        Object selected = SelectionManager
            .getInstance().getSelection();
        if (selected != null && selected instanceof ShapeNode) {
            return (ShapeNode) selected;
        }
        return ColorSettings.instance.getDefaultShape();
    }

    @Override
    public void refresh() {
        super.refresh();
        ShapeNode node = getLevelOption();
        if (node != null) {
            // Old and new widths are equal here, so setLevel opens no edit and only fires the
            // property change that brings the controls in line with the node.
            setLevel(this, new Integer(
                node.getBorderWidth()));
        }
    }

    public JComponent createDefaultPanel() {
        return createPanel(2);
    }

    public JComponent createPanel(int gap) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // 3 is GridBagConstraints.VERTICAL, so each cell stretches to the row height.
        constraints.fill = 3;
        constraints.insets = new Insets(5, 0, 5, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        JLabel label = new JLabel(QResourceManager
            .getInstance().getImage(strings[1]));
        label.setOpaque(false);
        label.setToolTipText(getToolTip());
        panel.add(label, constraints);
        constraints.gridx++;
        panel.add(Box.createHorizontalStrut(gap),
            constraints);
        constraints.gridx++;
        JSpinner spinner = new JSpinner(
            new SpinnerNumberModel(0, 0, 50, 1));
        FormatUtils.setToolTipRecursive(spinner, getToolTip());
        spinner
            .addChangeListener(new SpinnerChangeListener(
                new LevelChangeCallback(this), spinner));
        panel.add(spinner, constraints);
        // Keeps this spinner in step when the width changes from the menu, another panel or
        // refresh.
        addPropertyChangeListener(new LevelSpinnerUpdater(spinner));
        return panel;
    }

    public UpdatingMenu createMenu() {
        UpdatingMenu menu = new ZoomMenuItemsUpdater(
            this, this);
        menu.add(createMenuItem(1));
        menu.add(createMenuItem(2));
        menu.add(createMenuItem(3));
        menu.add(createMenuItem(4));
        menu.add(createMenuItem(5));
        menu.add(createMenuItem(6));
        menu.add(createMenuItem(7));
        menu.add(createMenuItem(8));
        menu.add(createMenuItem(9));
        menu.add(createMenuItem(10));
        return menu;
    }

    private JCheckBoxMenuItem createMenuItem(int level) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(
            Integer.toString(level));
        // The level is stored on the item so actionPerformed can read it back without parsing the
        // label.
        item.putClientProperty(strings[3], new Integer(
            level));
        item.addActionListener(this);
        return item;
    }

    /**
     * The level must be an Integer or the cast fails. Example: the width is 2 and 5 is chosen, so
     * an edit opens, the node and the default shape both get 5, listeners receive 2 to 5, the node
     * is reported and the edit closes. Choosing 2 again changes nothing, but the event still
     * fires.
     */
    public void setLevel(Object source, Object level) {
        int state = LoggerFactory.stopFlag;
        ShapeNode node = getLevelOption();
        if (node == null) {
            return;
        }
        int width = node.getBorderWidth();
        int value = ((Integer) level).intValue();
        if (width != value) {
            beginEdit();
            node.setBorderWidth(value);
            // The default shape is updated too, so the width carries over to shapes that rely on
            // the default.
            ColorSettings.instance.getDefaultShape().setBorderWidth(value);
        }
        PropertyChangeEvent event = new PropertyChangeEvent(
            source, strings[0], new Integer(width),
            new Integer(value));
        PropertyChangeListener[] listeners = getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].propertyChange(event);
            if (state != 0) {
                return;
            }
            if (state != 0)
                break;
        }
        // endEdit is paired with the beginEdit above, so both depend on the same width test.
        if (width != value) {
            AppController.getInstance().notifyListeners(
                getLevelOption());
            endEdit();
        }
    }

    public void actionPerformed(final ActionEvent ev) {
        recordExecution();
        // Only menu items carry a level; events from any other source are ignored apart from being
        // recorded.
        if (ev.getSource() instanceof JCheckBoxMenuItem) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) ev
                .getSource();
            setLevel(
                item,
                (Integer) item
                    .getClientProperty(strings[3]));
        }
    }
}

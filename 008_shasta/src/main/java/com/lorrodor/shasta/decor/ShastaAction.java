package com.lorrodor.shasta.decor;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToggleButton;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FactoryHolder;
import com.lorrodor.shasta.util.KeyStrokeRegistry;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Target;

import java.awt.Insets;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Base class for actions for this app.
 * Intended for applications
 * that have "current" or "active" mutable object instances.
 */
public abstract class ShastaAction extends AbstractAction {

    /**
     * Property name for selectable actions.
     */
    public static final String SELECTED_PROPERTY = getSelectedProperty();

    /**
     * Property name for enabled/disabled state.
     */
    public static final String ENABLED_PROPERTY = getEnabledProperty();

    /**
     * Key for the disabled icon.
     */
    public static final String disabledIcon = getDisabledIconKey();

    /**
     * Key for the disabled selected icon.
     */
    public static final String disabledSelectedIcon = getDisabledSelectedIconKey();

    /**
     * Key for the pressed icon.
     */
    public static final String pressedIcon = getPressedIconKey();

    /**
     * Key for the rollover icon.
     */
    public static final String rolloverIcon = getRolloverIconKey();

    /**
     * Key for the rollover selected icon.
     */
    public static final String rolloverSelectedIcon = getRolloverSelectedIconKey();

    /**
     * Key for the selected icon.
     */
    public static final String selectedIcon = getSelectedIconKey();

    /**
     * Not used by this class.
     */
    public static final String UNUSED_PROPERTY = getUnusedProperty();

    /**
     * Shared flag read by this class and its edits.
     */
    public static boolean undoSuppressed;

    /**
     * Class logger.
     */
    @SuppressWarnings("UnusedAssignment")
    private static final Logger LOG = LoggerFactory.getLogger(getLoggerName());

    /**
     * Decoded strings for this class.
     */
    private static final String[] strings = getActionStrings();

    /**
     * State of this action.
     */
    private boolean selected;

    /**
     * State of this action.
     */
    private boolean enabled;

    /**
     * Non-HTML tooltip text.
     */
    private String primaryText;

    /**
     * For multi-line tooltip.
     */
    private String secondaryText;

    /**
     * For undo.
     */
    private SnapshotEdit undoEdit;

    /**
     * Hold the english names of the actions for logging purposes.
     */
    private String englishName;

    /**
     * Static holder for English resource manager.
     */
    private static QResourceManager englishResources;

    /**
     * Create a ShastaAction without name or shortcut.
     */
    public ShastaAction() {
        this(null, null);
    }

    /**
     * Create a ShastaAction without shortcut from the resource key
     * for the name.
     *
     * @param resource The resource key for the name.
     */
    public ShastaAction(final String resource) {
        this(resource, null);
    }

    /**
     * Create a ShastaAction with shortcut from the resource key
     * for the name.
     *
     * @param resource The resource key for the name.
     * @param key      The shortcut key for this action.
     */
    public ShastaAction(final String resource, final String key) {
        super(resource == null ? "" : QResourceManager.getInstance().getString(resource));
        if (resource != null) {
            if (englishResources == null) {
                /*
                We don't need to do this, unless the
                program loads with a language other than English.
                 */
                final QResourceManager qrm = QResourceManager.getInstance();
                if (qrm.getLocale().equals(Locale.ENGLISH)) {
                    englishResources = qrm;
                } else {
                    englishResources = new QResourceManager(Locale.ENGLISH);
                    englishResources.setResourcePath(qrm.getResourcePath());
                    englishResources.setVariableMap(qrm.getVariableMap());
                }
            }
            englishName = englishResources.getString(resource);
        }
        if (key != null) {
            final KeyStroke stroke = KeyStrokeRegistry.getKeyStroke(key);
            setAccelerator(stroke);
        }
        selected = false;
        enabled = true;
        if (getToolTip() == null) {
            setToolTip(getName4());
        }
    }

    /**
     * Update the item's status.
     */
    public void refresh() {
        if (TaskManager.getInstance().getTaskCount() > 0) {
            setEnabled(false);
            if (undoSuppressed) {
                setEnabled(canEnable());
                setToolTipLines(primaryText, null);
            }
        } else {
            setEnabled(canEnable());
            setToolTipLines(primaryText, null);
        }
        setSelected(isDefaultSelected());
        setAvailable(isDefaultEnabled());
    }

    /**
     * Override this method to implement any additional requirements
     * for enabling in a subclass.
     *
     * @return {@code true} if this action can enable.
     */
    public boolean canEnable() {
        return true;
    }

    public boolean isDefaultSelected() {
        return false;
    }

    public boolean isDefaultEnabled() {
        return true;
    }

    /**
     * Get the action's name.
     *
     * @return The name string.
     */
    public String getName4() {
        return (String) getValue(strings[4]);
    }

    public void setName(final String name) {
        putValue(strings[4], name);
        if (getToolTip() == null) {
            setToolTip(name);
        }
    }

    /**
     * Bind this action to the given component.
     *
     * @param target The component to bind the key to.
     */
    public void bindTo(final JComponent target) {
        target.getInputMap().put(getAccelerator(), getName4());
        target.getActionMap().put(getName4(), this);
    }

    /**
     * Unbind this action from the given component.
     *
     * @param target The component to unbind the key from.
     */
    public void unbindFrom(final JComponent target) {
        target.getActionMap().remove(getName4());
        target.getInputMap().remove(getAccelerator());
    }

    /**
     * Get the tooltip text.
     *
     * @return The text or {@code null} if none.
     */
    public String getToolTip() {
        return (String) getValue(strings[2]);
    }

    /**
     * Set the tooltip text. This also sets the primary text.
     *
     * @param text The non-HTML tooltip text.
     */
    public void setToolTip(final String text) {
        setToolTipLines(text, secondaryText);
    }

    /**
     * Set the tooltip text.
     *
     * @param line_1 The top non-HTML tooltip text.
     * @param line_2 The optional secondary non-HTML tooltip text.
     */
    public void setToolTipLines(final String line_1, final String line_2) {
        primaryText = line_1;
        secondaryText = line_2;
        if (secondaryText == null) {
            putValue(strings[2], primaryText);
        } else {
            final StringBuilder b = new StringBuilder(64);
            b.append(strings[1]);
            b.append(primaryText);
            b.append(strings[3]);
            b.append(secondaryText);
            b.append(strings[0]);
            putValue(strings[2], b.toString());
        }
    }

    /**
     * Get the accelerator.
     *
     * @return The keyboard stroke object.
     */
    public KeyStroke getAccelerator() {
        return (KeyStroke) getValue(strings[7]);
    }

    /**
     * Set the accelerator.
     *
     * @param stroke The keyboard stroke object.
     */
    public void setAccelerator(final KeyStroke stroke) {
        putValue(strings[7], stroke);
    }

    /**
     * Set the item's small icon.
     *
     * @param icon The icon.
     */
    public void setSmallIcon(final Icon icon) {
        putValue(strings[5], icon);
    }

    /**
     * Set the item's small icon.
     *
     * @param icon The icon name.
     */
    public void setSmallIconByName(final String icon) {
        final QResourceManager qrm = QResourceManager.getInstance();
        setSmallIcon(qrm.getImage(icon));
    }

    /**
     * Set the item's rollover icon.
     *
     * @param icon The icon.
     */
    public void setRolloverIcon(final Icon icon) {
        putValue(rolloverIcon, icon);
    }

    /**
     * Set the item's rollover icon.
     *
     * @param icon The icon name.
     */
    public void setRolloverIconByName(final String icon) {
        final QResourceManager qrm = QResourceManager.getInstance();
        setRolloverIcon(qrm.getImage(icon));
    }

    /**
     * Set the item's rollover selected icon.
     *
     * @param icon The icon.
     */
    public void setRolloverSelectedIcon(final Icon icon) {
        putValue(rolloverSelectedIcon, icon);
    }

    /**
     * Set the item's rollover selected icon.
     *
     * @param icon The icon name.
     */
    public void setRolloverSelectedIconByName(final String icon) {
        final QResourceManager qrm = QResourceManager.getInstance();
        setRolloverSelectedIcon(qrm.getImage(icon));
    }

    /**
     * Set the item's selected icon.
     *
     * @param icon The icon.
     */
    public void setSelectedIcon(final Icon icon) {
        putValue(selectedIcon, icon);
    }

    /**
     * Set the item's selected icon via a name.
     *
     * @param icon The icon name.
     */
    public void setSelectedIconByName(final String icon) {
        final QResourceManager qrm = QResourceManager.getInstance();
        setSelectedIcon(qrm.getImage(icon));
    }

    /**
     * Set the item's pressed icon.
     *
     * @param icon The icon.
     */
    public void setPressedIcon(final Icon icon) {
        putValue(pressedIcon, icon);
    }

    /**
     * Set the item's pressed icon via a name.
     *
     * @param icon The icon name.
     */
    public void setPressedIconByName(final String icon) {
        final QResourceManager qrm = QResourceManager.getInstance();
        setPressedIcon(qrm.getImage(icon));
    }

    /**
     * Set the item's disabled icon.
     *
     * @param icon The icon.
     */
    public void setDisabledIcon(final Icon icon) {
        putValue(disabledIcon, icon);
    }

    /**
     * Set the item's disabled icon via a name.
     *
     * @param icon The icon name.
     */
    public void setDisabledIconByName(final String icon) {
        final QResourceManager qrm = QResourceManager.getInstance();
        setDisabledIcon(qrm.getImage(icon));
    }

    /**
     * Set the item's disabled selected icon.
     *
     * @param icon The icon.
     */
    public void setDisabledSelectedIcon(final Icon icon) {
        putValue(disabledSelectedIcon, icon);
    }

    /**
     * Set the item's disabled selected icon via a name.
     *
     * @param icon The icon name.
     */
    public void setDisabledSelectedIconByName(final String icon) {
        final QResourceManager qrm = QResourceManager.getInstance();
        setDisabledSelectedIcon(qrm.getImage(icon));
    }

    /**
     * Get the small icon.
     *
     * @return The icon.
     */
    public Icon getSmallIcon() {
        return (Icon) getValue(strings[5]);
    }

    /**
     * Get the rollover icon.
     *
     * @return The icon.
     */
    public Icon getRolloverIcon() {
        return (Icon) getValue(rolloverIcon);
    }

    /**
     * Get the rollover selected icon.
     *
     * @return The icon.
     */
    public Icon getRolloverSelectedIcon() {
        return (Icon) getValue(rolloverSelectedIcon);
    }

    /**
     * Get the pressed icon.
     *
     * @return The icon.
     */
    public Icon getPressedIcon() {
        return (Icon) getValue(pressedIcon);
    }

    /**
     * Get the selected icon.
     *
     * @return The icon.
     */
    public Icon getSelectedIcon() {
        return (Icon) getValue(selectedIcon);
    }

    /**
     * Get the disabled icon.
     *
     * @return The icon.
     */
    public Icon getDisabledIcon() {
        return (Icon) getValue(disabledIcon);
    }

    /**
     * Get the disabled selected icon.
     *
     * @return The icon.
     */
    public Icon getDisabledSelectedIcon() {
        return (Icon) getValue(disabledSelectedIcon);
    }

    /**
     * The action's selected state.
     *
     * @return {@code true} if the action is selected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Just set the action's selected state.
     *
     * @param on Whether the action is selected.
     */
    public void setSelected(final boolean on) {
        selected = on;
        firePropertyChange(ShastaAction.SELECTED_PROPERTY, Boolean.valueOf(!selected), Boolean.valueOf(selected));
    }

    /**
     * Return the enabled state kept by this class,
     * separate from the {@code isEnabled} method of superclass.
     *
     * @return {@code true} if the action is enabled.
     */
    public boolean isAvailable() {
        return enabled;
    }

    /**
     * Set the action's enabled state.
     *
     * @param on {@code true} if the action should be enabled.
     */
    public void setAvailable(final boolean on) {
        enabled = on;
        firePropertyChange(ShastaAction.ENABLED_PROPERTY, Boolean.valueOf(!enabled), Boolean.valueOf(enabled));
    }

    /**
     * Create simple menu button.
     *
     * @return The button.
     */
    public JMenuItem createMenuItem() {
        final IconMenuItem m = new IconMenuItem(this, this);
        final ButtonListener bl = new ButtonListener(m);
        addPropertyChangeListener(bl);
        m.setIcon(getSmallIcon());
        m.setDisabledIcon(getDisabledIcon());
        return m;
    }

    /**
     * Create simple menu button without icons.
     *
     * @return The button.
     */
    public JMenuItem createPlainMenuItem() {
        final PlainMenuItem m = new PlainMenuItem(this, this);
        final ButtonListener bl = new ButtonListener(m);
        addPropertyChangeListener(bl);
        return m;
    }

    public IconButton2 createCheckedItem() {
        final IconButton2 b = new IconButton2(this);
        final ButtonListener bl = new ButtonListener(b);
        addPropertyChangeListener(bl);
        return b;
    }

    public IconButton2 createCheckedItemSelected() {
        final IconButton2 b = createCheckedItem();
        b.setHoverEffect(true);
        return b;
    }

    /**
     * Create a simple toolbar button with all applicable icons.
     */
    public JButton createToolbarButton() {
        final boolean previousState = undoSuppressed;
        final JButton b = new ToolbarButton(this, this);
        b.setOpaque(true);
        b.setFocusable(false);
        b.setFocusPainted(false);
        b.setFocusable(false);
        b.setPressedIcon(getPressedIcon());
        b.setDisabledIcon(getDisabledIcon());
        b.setDisabledSelectedIcon(getDisabledSelectedIcon());
        b.setSelectedIcon(getSelectedIcon());
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setBorder(new EmptyBorder(0, 0, 0, 0));
        b.setBorderPainted(false);
        b.setRolloverEnabled(false);
        final ButtonListener bl = new ButtonListener(b);
        addPropertyChangeListener(bl);
        if (previousState) {
            Target.count++;
        }
        return b;
    }

    /**
     * Create a checkbox menu item.
     *
     * @return The checkbox menu item.
     */
    protected JCheckBoxMenuItem createCheckBoxMenuItem() {
        final CheckBoxMenuAction m = new CheckBoxMenuAction(this, this);
        m.setSelected(isSelected());
        final ButtonListener bl = new ButtonListener(m);
        addPropertyChangeListener(bl);
        return m;
    }

    /**
     * Create a radio button menu item.
     *
     * @return The radio button menu item.
     */
    protected JRadioButtonMenuItem createRadioMenuItem() {
        final RadioMenuAction m = new RadioMenuAction(this, this);
        m.setSelected(isSelected());
        final ButtonListener bl = new ButtonListener(m);
        addPropertyChangeListener(bl);
        return m;
    }

    /**
     * Create a toggle button.
     * Toggles can be selected, not just clicked.
     *
     * @return The toggle.
     */
    public IconButton2 createSelectableItem() {
        final IconButton2 b = new ToggleButton(this);
        b.setSelected(isSelected());
        final ButtonListener bl = new ButtonListener(b);
        addPropertyChangeListener(bl);
        return b;
    }

    /**
     * Return whether there is an "active" document.
     *
     * @return {@code true} if the app has an active document.
     */
    public boolean hasActiveContext() {
        final DocumentManager ds = DocumentManager.getInstance();
        return ds.hasDocument();
    }

    /**
     * Return the current or active view.
     *
     * @return The current view, or {@code null} if it is not a document view.
     */
    public BaseDocument getActiveView() {
        final DocumentItem p = DocumentManager.getInstance().getDocument();
        if (!(p instanceof BaseDocument)) {
            return null;
        }
        return (BaseDocument) p;
    }

    /**
     * Return whatever context we use.
     *
     * @return The current context.
     */
    public DocumentItem getCurrentContext() {
        return DocumentManager.getInstance().getDocument();
    }

    /**
     * Return the current or active component pages
     * for edit operations.
     *
     * @return The current model.
     */
    public GroupItem getActiveModel() {
        final DocumentItem v = DocumentManager.getInstance().getDocument();
        if (!(v instanceof BaseDocument)) {
            return null;
        }
        return ((BaseDocument) v).getPages();
    }

    /**
     * Return the object a snapshot edit is taken from.
     *
     * @return The source for snapshot edits.
     */
    public Page getUndoFactory() {
        return FactoryHolder.getCurrentPage();
    }

    /**
     * Empty by default.
     */
    public void perform() {
    }

    public void performLater() {
        final RunnerThread r = new RunnerThread(this);
        SwingUtilities.invokeLater(r);
    }

    public void logName() {
        final String name;
        if (englishName != null) {
            name = englishName;
        } else {
            name = getName4();
        }
        LOG.debug(strings[6] + name);
    }

    /**
     * Create snapshot edit for undo.
     */
    protected void createUndoEdit() {
        final Page u = getUndoFactory();
        undoEdit = new SnapshotEdit(this, (Target) u);
    }

    /**
     * Post the snapshot edit if there is one, then drop it.
     */
    protected void discardUndoEdit() {
        if (undoEdit == null) {
            return;
        }
        undoEdit.postEdit();
        undoEdit = null;
    }

    private static String getLoggerName() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    private static String[] getActionStrings() {
        @SuppressWarnings("UnusedAssignment")
        final String[] answers = new String[8];
        answers[0] = unscrambleToString(toScrambledChars(""));
        answers[1] = unscrambleToString(toScrambledChars(""));
        answers[2] = unscrambleToString(toScrambledChars(""));
        answers[3] = unscrambleToString(toScrambledChars(""));
        answers[4] = unscrambleToString(toScrambledChars(""));
        answers[5] = unscrambleToString(toScrambledChars(""));
        answers[6] = unscrambleToString(toScrambledChars(""));
        answers[7] = unscrambleToString(toScrambledChars(""));
        return answers;
    }

    /**
     * Decode the property name for selection state.
     *
     * @return The property name string.
     */
    private static String getSelectedProperty() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    /**
     * Decode the property name for enabled state.
     *
     * @return The property name string.
     */
    private static String getEnabledProperty() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    /**
     * Decode the key for the disabled icon.
     *
     * @return The key string.
     */
    private static String getDisabledIconKey() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    /**
     * Decode the key for the disabled selected icon.
     *
     * @return The key string.
     */
    private static String getDisabledSelectedIconKey() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    /**
     * Decode the key for the pressed icon.
     *
     * @return The key string.
     */
    private static String getPressedIconKey() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    /**
     * Decode the key for the rollover icon.
     *
     * @return The key string.
     */
    private static String getRolloverIconKey() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    /**
     * Decode the key for the rollover selected icon.
     *
     * @return The key string.
     */
    private static String getRolloverSelectedIconKey() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    /**
     * Decode the key for the selected icon.
     *
     * @return The key string.
     */
    private static String getSelectedIconKey() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    /**
     * Decode the unused property name.
     *
     * @return The property name string.
     */
    private static String getUnusedProperty() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    /**
     * Prepare the encoded characters for decoding.
     */
    private static char[] toScrambledChars(final String text) {
        final char[] hold = text.toCharArray();
        if (hold.length == 1) {
            hold[0] = (char) (hold[0] ^ 10);
        }
        return hold;
    }

    /**
     * Decode the characters into an interned string.
     */
    private static String unscrambleToString(final char[] hold) {
        for (int k = 0, n = hold.length; k < n; k++) {
            int bias = 0;
            switch (k % 5) {
                case 0: {
                    bias = 122;
                    break;
                }
                case 1: {
                    bias = 12;
                    break;
                }
                case 2: {
                    bias = 80;
                    break;
                }
                case 3: {
                    bias = 49;
                    break;
                }
                default: {
                    bias = 10;
                    break;
                }
            }
            final char c = (char) (hold[k] ^ bias);
            hold[k] = c;
        }
        return new String(hold).intern();
    }
}

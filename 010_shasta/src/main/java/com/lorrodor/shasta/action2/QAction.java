/*
 * Base for the application's Swing actions. It resolves the display name through QResourceManager
 * and keeps its own selected and enabled flags beside AbstractAction's enabled state, announcing
 * each change as a property change. The create methods build menu items, check boxes and tool bar
 * buttons and attach a ButtonPropertyBinder to each, so later property events reach those
 * components. Subclasses supply state through shouldBeEnabled, isSelectedDefault and
 * isVisibleDefault, which updateState applies, and do deferred work in runOnEdt; startUndoable and
 * stopUndoable bracket a SingleUndoEdit around a change.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui.GroupCheckBox;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.KeyBindings;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.SelectionResolver;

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

public abstract class QAction
    extends AbstractAction
{
    public static final String SELECTED_PROPERTY;

    public static final String ENABLED_PROPERTY;

    public static final String DISABLED_ICON_PROPERTY;

    public static final String DISABLED_SELECTED_ICON_PROPERTY;

    public static final String PRESSED_ICON_PROPERTY;

    public static final String ROLLOVER_ICON_PROPERTY;

    public static final String ROLLOVER_SELECTED_ICON_PROPERTY;

    public static final String SELECTED_ICON_PROPERTY;

    public static final String VISIBLE_PROPERTY;

    
    /**
     * Read by isSelected and by the create methods that copy it into a new component's initial
     * selection.
     */
    private boolean selected;

    /**
     * Separate from AbstractAction's enabled state, which setEnabled sets; this flag changes only
     * through setActionEnabled, which fires ENABLED_PROPERTY.
     */
    private boolean enabled;

    
    /**
     * Holds the name's string from the English resource manager; logDebug prefers it to the label.
     */
    private String localizedName;

    /**
     * The last description passed to setDescription; updateState applies it again with no mnemonic
     * key.
     */
    private String label;

    private String mnemonicKey;

    /**
     * The edit opened by startUndoable, or null when no edit is open.
     */
    private SingleUndoEdit undoable;

    private static final Logger logger;
    
    /**
     * Shared by all instances; it is created by the first constructor call with a non-null name
     * and reused afterwards.
     */
    private static QResourceManager englishResourceManager = null;

    
    public QAction()
    {
        this(null, null);
    }

    
    public QAction(String name)
    {
        this(name, null);
    }

    
    public QAction(String name, String binding)
    {
        // A null name gives an empty NAME value instead of a resource lookup.
        super((name == null) ? "" : QResourceManager.getInstance()
                .getString(name));
        if (name != null)
        {
            if (englishResourceManager == null)
            {
                QResourceManager mgr = QResourceManager.getInstance();
                // Locale.equals compares language, country and variant. A manager with locale
                // en_US therefore doesn't match Locale.ENGLISH and gets a separate English
                // instance.
                if (mgr.getLocale().equals(Locale.ENGLISH))
                {
                    englishResourceManager = mgr;
                }
                else
                {
                    // Separate English instance using the current resource
                    // path and variable map.
                    englishResourceManager = new QResourceManager(Locale.ENGLISH);
                    // The path and the map are read from the main manager only here, when the
                    // English instance is first built.
                    englishResourceManager.setResourcePath(mgr.getResourcePath());
                    englishResourceManager.setVariableMap(mgr.getVariableMap());
                }
            }
            localizedName = englishResourceManager.getString(name);
        }
        if (binding != null)
        {
            setAccelerator(KeyBindings.getKeyStroke(binding));
        }
        selected = false;
        enabled = true;
        // Falls back to the label for the short description. If getLabel also returns null, the
        // description stays null.
        if (getShortDescription() == null)
        {
            setShortDescription(getLabel());
        }
    }

    
    public void updateState()
    {
        // Any running task disables the action. Only when no task is running are shouldBeEnabled
        // and the plain label applied, except that a nonzero debugFlag applies them in both cases.
        if (TaskManager.getInstance().getTaskCount() > 0)
        {
            setEnabled(false);
            if (debugFlag != 0)
            {
                setEnabled(shouldBeEnabled());
                setDescription(label, null);
            }
        }
        else
        {
            setEnabled(shouldBeEnabled());
            // Passing a null key drops any mnemonic suffix set earlier, so the short description
            // becomes the label alone.
            setDescription(label, null);
        }
        setSelected(isSelectedDefault());
        // This sets the action's own enabled flag, and its value comes from isVisibleDefault.
        setActionEnabled(isVisibleDefault());
    }

    
    /**
     * Hook for subclasses; by default the action is enabled whenever no task is running.
     */
    public boolean shouldBeEnabled()
    {
        return true;
    }

    
    public boolean isSelectedDefault()
    {
        return false;
    }

    
    public boolean isVisibleDefault()
    {
        return true;
    }

    
    public String getLabel()
    {
        return (String) getValue(strings[3]);
    }

    
    public void setLabel(String name)
    {
        putValue(strings[3], name);
        if (getShortDescription() == null)
        {
            setShortDescription(name);
        }
    }

    
    /**
     * Both maps are keyed on getLabel, so two actions with the same label on one component replace
     * each other's entry. Call unbindFrom before the label or accelerator changes, or it removes
     * the wrong keys.
     */
    public void bindTo(JComponent target)
    {
        target.getInputMap().put(getAccelerator(), getLabel());
        target.getActionMap().put(getLabel(), this);
    }

    
    public void unbindFrom(JComponent target)
    {
        target.getActionMap().remove(getLabel());
        target.getInputMap().remove(getAccelerator());
    }

    
    public String getShortDescription()
    {
        return (String) getValue(strings[0]);
    }

    
    public void setShortDescription(String description)
    {
        // Keeps the current mnemonic key; only updateState or an explicit setDescription call with
        // a null key removes it.
        setDescription(description, mnemonicKey);
    }

    
    /**
     * With a key, the stored description is the label and the key joined by three fixed pieces
     * from the strings table; with null, it is the label alone. The label field keeps the bare
     * text either way.
     */
    public void setDescription(String description, String mnemonicKey)
    {
        label = description;
        this.mnemonicKey = mnemonicKey;
        if (this.mnemonicKey == null)
        {
            putValue(strings[0], label);
        }
        else
        {
            StringBuffer s = new StringBuffer();
            s.append(strings[4]);
            s.append(label);
            s.append(strings[6]);
            s.append(this.mnemonicKey);
            s.append(strings[5]);
            putValue(strings[0], s.toString());
        }
    }

    
    public KeyStroke getAccelerator()
    {
        return (KeyStroke) getValue(strings[1]);
    }

    
    public void setAccelerator(KeyStroke keyStroke)
    {
        putValue(strings[1], keyStroke);
    }

    
    public void setSmallIcon(Icon iconValue)
    {
        putValue(strings[2], iconValue);
    }

    
    /**
     * Each ByName setter loads the image through QResourceManager and stores it with putValue,
     * which notifies the attached binders when the value differs.
     */
    public void setSmallIconByName(String name)
    {
        setSmallIcon(QResourceManager.getInstance().getImage(name));
    }

    
    public void setRolloverIcon(Icon iconValue)
    {
        putValue(ROLLOVER_ICON_PROPERTY, iconValue);
    }

    
    public void setRolloverIconByName(String name)
    {
        setRolloverIcon(QResourceManager.getInstance().getImage(name));
    }

    
    public void setRolloverSelectedIcon(Icon iconValue)
    {
        putValue(ROLLOVER_SELECTED_ICON_PROPERTY, iconValue);
    }

    
    public void setRolloverSelectedIconByName(String name)
    {
        setRolloverSelectedIcon(QResourceManager.getInstance().getImage(name));
    }

    
    public void setSelectedIcon(Icon iconValue)
    {
        putValue(SELECTED_ICON_PROPERTY, iconValue);
    }

    
    public void setSelectedIconByName(String name)
    {
        setSelectedIcon(QResourceManager.getInstance().getImage(name));
    }

    
    public void setPressedIcon(Icon iconValue)
    {
        putValue(PRESSED_ICON_PROPERTY, iconValue);
    }

    
    public void setPressedIconByName(String name)
    {
        setPressedIcon(QResourceManager.getInstance().getImage(name));
    }

    
    public void setDisabledIcon(Icon iconValue)
    {
        putValue(DISABLED_ICON_PROPERTY, iconValue);
    }

    
    public void setDisabledIconByName(String name)
    {
        setDisabledIcon(QResourceManager.getInstance().getImage(name));
    }

    
    public void setDisabledSelectedIcon(Icon iconValue)
    {
        putValue(DISABLED_SELECTED_ICON_PROPERTY, iconValue);
    }

    
    public void setDisabledSelectedIconByName(String name)
    {
        setDisabledSelectedIcon(QResourceManager.getInstance().getImage(name));
    }

    
    public Icon getSmallIcon()
    {
        return (Icon) getValue(strings[2]);
    }

    
    public Icon getRolloverIcon()
    {
        return (Icon) getValue(ROLLOVER_ICON_PROPERTY);
    }

    
    public Icon getRolloverSelectedIcon()
    {
        return (Icon) getValue(ROLLOVER_SELECTED_ICON_PROPERTY);
    }

    
    public Icon getPressedIcon()
    {
        return (Icon) getValue(PRESSED_ICON_PROPERTY);
    }

    
    public Icon getSelectedIcon()
    {
        return (Icon) getValue(SELECTED_ICON_PROPERTY);
    }

    
    public Icon getDisabledIcon()
    {
        return (Icon) getValue(DISABLED_ICON_PROPERTY);
    }

    
    public Icon getDisabledSelectedIcon()
    {
        return (Icon) getValue(DISABLED_SELECTED_ICON_PROPERTY);
    }

    
    public boolean isSelected()
    {
        return selected;
    }

    
    public void setSelected(boolean newState)
    {
        selected = newState;
        // The old value is always the negation of the new one, so listeners are notified on every
        // call. For example, setSelected(true) on an already selected action still sends false to
        // true.
        firePropertyChange(SELECTED_PROPERTY, new Boolean(!selected),
                new Boolean(selected));
    }

    
    public boolean isActionEnabled()
    {
        return enabled;
    }

    
    public void setActionEnabled(boolean newState)
    {
        enabled = newState;
        // Same pattern as setSelected: every call notifies the listeners.
        firePropertyChange(ENABLED_PROPERTY, new Boolean(!enabled),
                new Boolean(enabled));
    }

    public JMenuItem createMenuItem()
    {
        // Each create call adds one more listener to this action, and that listener holds a
        // reference to the created component.
        QMenuItem item = new QMenuItem(this, this);
        addPropertyChangeListener(new ButtonPropertyBinder(item));
        return item;
    }


    
    public JMenuItem createPopupMenuItem()
    {
        QPopupMenuItem item = new QPopupMenuItem(this, this);
        addPropertyChangeListener(new ButtonPropertyBinder(item));
        return item;
    }

    
    public IconButton2 createCheckBox()
    {
        IconButton2 item = new IconButton2(this);
        addPropertyChangeListener(new ButtonPropertyBinder(item));
        return item;
    }

    
    public IconButton2 createSelectedCheckBox()
    {
        IconButton2 item = createCheckBox();
        item.setAlwaysPaint(true);
        return item;
    }

    
    public JButton createToolBarButton()
    {
        int flag = debugFlag;
        JButton item = new QToolBarButton(this, this);
        item.setOpaque(true);
        item.setFocusable(false);
        item.setFocusPainted(false);
        item.setFocusable(false);
        // The icons are copied once here; later changes reach the button only through the binder
        // registered below.
        item.setPressedIcon(getPressedIcon());
        item.setDisabledIcon(getDisabledIcon());
        item.setDisabledSelectedIcon(getDisabledSelectedIcon());
        item.setSelectedIcon(getSelectedIcon());
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setBorder(new EmptyBorder(0, 0, 0, 0));
        item.setBorderPainted(false);
        item.setRolloverEnabled(false);
        addPropertyChangeListener(new ButtonPropertyBinder(item));
        // A nonzero debugFlag increments LoggerFactory.stopFlag, which SingleUndoEdit.applyState
        // reads before raising debugFlag.
        if (flag != 0)
        {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
        }
        return item;
    }

    
    protected JCheckBoxMenuItem createCheckBoxMenuItem()
    {
        JCheckBoxMenuItem item = new QCheckBoxMenuItem(this, this);
        // The binder reacts only to later events, so the initial selection is copied here.
        item.setSelected(this.isSelected());
        addPropertyChangeListener(new ButtonPropertyBinder(item));
        return item;
    }

    
    protected JRadioButtonMenuItem createRadioButtonMenuItem()
    {
        JRadioButtonMenuItem item = new QRadioButtonMenuItem(this, this);
        item.setSelected(this.isSelected());
        addPropertyChangeListener(new ButtonPropertyBinder(item));
        return item;
    }

    
    protected IconButton2 createGroupCheckBox()
    {
        IconButton2 item = new GroupCheckBox(this);
        item.setSelected(this.isSelected());
        addPropertyChangeListener(new ButtonPropertyBinder(item));
        return item;
    }

    
    public boolean hasOpenDocument()
    {
        return DocumentController.getInstance().hasDocument();
    }

    
    public PageDocument getActiveDocument()
    {
        DocumentItem context = DocumentController.getInstance().getDocument();
        // Returns null when no document is open or when the open one is not a PageDocument.
        if (context instanceof PageDocument)
        {
            return (PageDocument) context;
        }
        return null;
    }

    
    public DocumentItem getActiveContext()
    {
        return DocumentController.getInstance().getDocument();
    }

    
    public ItemContainer getActiveRoot()
    {
        DocumentItem context = DocumentController.getInstance().getDocument();
        if (!(context instanceof PageDocument))
        {
            return null;
        }

        PageDocument doc = (PageDocument) context;
        return doc.getPages();
    }

    
    public Page getCommandManager()
    {
        return SelectionResolver.getFirstPage();
    }

    
    /**
     * Empty by default; subclasses put here the work that invokeOnEdt schedules.
     */
    public void runOnEdt()
    {
        
    }

    
    public void invokeOnEdt()
    {
        // Returns at once; runOnEdt runs later on the event dispatch thread, after the events
        // already queued.
        SwingUtilities.invokeLater(new EdtRunner(this));
    }

    
    public void logDebug()
    {
        // The message is a fixed prefix from the strings table followed by localizedName, or by
        // the label when the action was built without a name.
        Object msg = strings[7]
                + ((localizedName != null) ? localizedName : getLabel());
        logger.debug(msg);
    }

    
    /**
     * Captures the page from getCommandManager before the change. Calling this again before
     * stopUndoable replaces the open edit, and the replaced edit is never finished.
     */
    protected void startUndoable()
    {
        Page dc = getCommandManager();
        undoable = new SingleUndoEdit(this, dc);
    }

    
    protected void stopUndoable()
    {
        // Does nothing when no edit is open.
        if (undoable != null)
        {
            undoable.finishEdit();
            undoable = null;
        }
    }

    public static int debugFlag = 0;
    
    // First pass of the string literal decoding
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only single-character inputs get this extra XOR; longer ones are returned unchanged.
        if (chars.length == 1)
        {
            chars[0] ^= 53;
        }
        return chars;
    }
    
    // Second pass of the string literal decoding
    private static String decodeString(char[] chars)
    {
        // XORs each character with one of five keys, cycling by position, then interns the result,
        // so equal outputs share one String instance.
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char key;
            switch (i % 5)
            {
                case 0: key = 0x5F; break;
                case 1: key = 0x76; break;
                case 2: key = 0x5D; break;
                case 3: key = 0x5E; break;
                default: key = 0x35; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
    private static final String[] strings;

    
    static {
        // Runs when the class loads: the property keys first, then the strings table, then the
        // logger, whose name goes through the same two steps.
        SELECTED_ICON_PROPERTY = decodeString(decodeChars(""));
        SELECTED_PROPERTY = decodeString(decodeChars(""));
        ROLLOVER_SELECTED_ICON_PROPERTY = decodeString(decodeChars(""));
        PRESSED_ICON_PROPERTY = decodeString(decodeChars(""));
        VISIBLE_PROPERTY = decodeString(decodeChars(""));
        ROLLOVER_ICON_PROPERTY = decodeString(decodeChars(""));
        DISABLED_ICON_PROPERTY = decodeString(decodeChars(""));
        ENABLED_PROPERTY = decodeString(decodeChars(""));
        DISABLED_SELECTED_ICON_PROPERTY = decodeString(decodeChars(""));
        String[] init = new String[8];
        init[0] = decodeString(decodeChars(""));
        init[1] = decodeString(decodeChars(""));
        init[2] = decodeString(decodeChars(""));
        init[3] = decodeString(decodeChars(""));
        init[4] = decodeString(decodeChars(""));
        init[5] = decodeString(decodeChars(""));
        init[6] = decodeString(decodeChars(""));
        init[7] = decodeString(decodeChars(""));
        strings = init;
        logger = LogConfig.getLogger(
            decodeString(decodeChars("")));
    }
}

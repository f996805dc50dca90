/*
 * Base Swing action that keeps its label, tooltip, accelerator and icons in the AbstractAction
 * value map, under keys built once when the class loads. It adds its own selected and
 * action-enabled flags, which fire property changes that a ButtonPropertyListener passes on to
 * each menu item or button made by the create methods. updateState refreshes the enabled, tooltip,
 * selected and action-enabled state from hooks that subclasses override. For undo, an action
 * brackets its work with beginStateEdit and endStateEdit, which snapshot the current page and
 * record a StateActionEdit only if the page changed.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.progress.TaskManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.ui2.ToggleButton;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.util.KeyStrokeRegistry;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.GroupContainer;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Project;
import com.lorrodor.shasta.view.ComponentNode;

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

// ===========================================================================
// Base class for the application's actions.
// ===========================================================================

public abstract class BaseAction extends AbstractAction
{
    // -----------------------------------------------------------------------
    // Constant data
    // -----------------------------------------------------------------------
    
    // Property names fired on change, and keys for the icon values.

    public static final String SELECTED_PROPERTY;
    public static final String ENABLED_PROPERTY;
    public static final String DISABLED_ICON_KEY;
    public static final String DISABLED_SELECTED_ICON_KEY;
    public static final String PRESSED_ICON_KEY;
    public static final String ROLLOVER_ICON_KEY;
    public static final String ROLLOVER_SELECTED_ICON_KEY;
    public static final String SELECTED_ICON_KEY;
    public static final String DESCRIPTION_KEY;

    // -----------------------------------------------------------------------
    // Class data
    // -----------------------------------------------------------------------
    
    private static final Logger LOG;
    
    // -----------------------------------------------------------------------
    // Instance data
    // -----------------------------------------------------------------------

    // Selected state; not settable at construct.

    private boolean m_selected;
    
    // Changed with setActionEnabled.

    private boolean m_enabled;

    // Command is displayed in the tooltip.

    private String m_command;

    // Command suffix might be null. If it's not, the tooltip
    // has a different format.

    private String m_commandSuffix;
    
    // Allows subclasses to provide an undoable edit.
    // Object is not valid outside of
    // the begin/endStateEdit pair.
    
    private StateActionEdit m_stateEdit;

    // To help with logging, we deal in English only,
    // so that switching locale does not interfere with
    // seeing the action name.

    private static QResourceManager m_englishResources;
    
    // English name of this action, per object.

    private String m_localizedName;
    
    // Shared counter checked by the update and create methods.

    public static int nestingDepth;
    
    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------

    public BaseAction()
    {
        // Blank label and no accelerator, so no English name is stored and logDescription falls
        // back to the label.
        this(null, null);
    }
    
    // The key might be null. In that case, a blank label is used.
    
    public BaseAction(String p_key)
    {
        this(p_key, null);
    }
    
    /**
     * The key is looked up twice: in the current locale for the label and in English for the log
     * name. The accelerator key is resolved through KeyStrokeRegistry.
     */
    public BaseAction(String p_key, String p_acceleratorKey)
    {
        // The label comes from the shared resource manager in whatever locale it is using at
        // construction time.
        super(
          p_key == null ? "" : 
          QResourceManager.getInstance().getString(p_key));

        if (p_key != null)
        {
            // This is cheap to run after we've done it once.
    
            if (m_englishResources == null)
            {
                QResourceManager u_other =
                  QResourceManager.getInstance();
                // Locale.equals needs an exact match, so en_US does not equal ENGLISH and gets its
                // own English manager rather than reusing the shared one.
                if (u_other.getLocale().equals(Locale.ENGLISH))
                {
                    m_englishResources = u_other;
                }
                else
                {
                    // Copying the resource path and variable map makes the English manager resolve
                    // the same keys and variables as the shared one.
                    m_englishResources = new QResourceManager(Locale.ENGLISH);
                    m_englishResources.setResourcePath(u_other.getResourcePath());
                    m_englishResources.setVariableMap(u_other.getVariableMap());
                }
            }
            // Stored per object and read only by logDescription.
            this.m_localizedName = m_englishResources.getString(p_key);
        }
        
        // A key stroke binding uses the name and the key stroke.
        
        if (p_acceleratorKey != null)
        {
            // Stored under the accelerator value key; bindTo reads it back from there.
            this.setAccelerator(
              KeyStrokeRegistry.getKeyStroke(p_acceleratorKey));
        }
                
        // Plain assignments, so no property change fires during construction.
        this.m_selected = false;
        this.m_enabled = true;
        
        // The tooltip defaults to the label.
        
        if (this.getToolTipText() == null)
        {
            // At this point m_commandSuffix is still null, so the tooltip equals the label and
            // m_command becomes the label too.
            setToolTipText(getText2());
        }                 
    }
    
    // ----------------------------------------------------------------------
    // State
    // ----------------------------------------------------------------------
    
    // Refreshes the enabled, tooltip, selected and action-enabled state.

    public void updateState()
    {
        // Disabled while tasks are running.
        
        if (
          TaskManager.getInstance().getTaskCount() > 0)
        {
            setEnabled(false);
                
            if (nestingDepth != 0)
            {
                setEnabled(canBeEnabled());
                setToolTipParts(m_command, null);
            }
        }
        else
        {
            // With no tasks running, enablement comes from canBeEnabled, and the tooltip is
            // rebuilt from m_command with any suffix dropped.
            setEnabled(canBeEnabled());
            setToolTipParts(m_command, null);
        }
        // Both setters fire a property change on every call, so each updateState notifies every
        // attached component, even when nothing changed.
        setSelected(isDefaultSelected());
        setActionEnabled(isDefaultEnabled());
    }
    
    // Whether the action may be enabled; true by default.

    public boolean canBeEnabled()
    {
        // Hook that subclasses override; updateState applies it through setEnabled.
        return true;
    }

    // Selected state applied by updateState.
    
    public boolean isDefaultSelected()
    {
        return false;
    }

    // Action-enabled state applied by updateState.
    
    public boolean isDefaultEnabled()
    {
        return true;
    }
    
    // ----------------------------------------------------------------------
    // Label
    // ----------------------------------------------------------------------
    
    // Value keys and text pieces used below, decoded at class load.

    private static final String[] stringTable;
    static {
        // Runs at class load and assigns every static final here; the input strings go through
        // toXorChars and then xorDecode.
        SELECTED_PROPERTY = xorDecode(toXorChars(""));
        DISABLED_SELECTED_ICON_KEY = xorDecode(toXorChars(""));
        DISABLED_ICON_KEY = xorDecode(toXorChars(""));
        ROLLOVER_ICON_KEY = xorDecode(toXorChars(""));
        ROLLOVER_SELECTED_ICON_KEY = xorDecode(toXorChars(""));
        DESCRIPTION_KEY = xorDecode(toXorChars(""));
        PRESSED_ICON_KEY = xorDecode(toXorChars(""));
        SELECTED_ICON_KEY = xorDecode(toXorChars(""));
        ENABLED_PROPERTY = xorDecode(toXorChars(""));
        // Slot use in this class: 0 is the label key, 2 the tooltip key, 5 the icon key and 6 the
        // accelerator key. Slots 1, 4 and 3 are the text pieces placed around the tooltip's
        // command and suffix, and 7 is the log prefix.
        String[] table = new String[8];
        table[0] = xorDecode(toXorChars(""));
        table[1] = xorDecode(toXorChars(""));
        table[2] = xorDecode(toXorChars(""));
        table[3] = xorDecode(toXorChars(""));
        table[4] = xorDecode(toXorChars(""));
        table[5] = xorDecode(toXorChars(""));
        table[6] = xorDecode(toXorChars(""));
        table[7] = xorDecode(toXorChars(""));
        stringTable = table;
        // LOG is assigned last, so no static code above may log.
        LOG = LoggerFactory.getLogger(xorDecode(toXorChars("")));
    }

    /**
     * Swing's label for the action lives under this same value key, so components built from the
     * action show this text.
     */
    public String getText2()
    {
        return (String)getValue(stringTable[0]);
    }    
    
    /**
     * Changes the label only; an existing tooltip is left as it was.
     */
    public void setText2(String p_value)
    {
        putValue(stringTable[0], p_value);
        if (getToolTipText() == null)
        {
            setToolTipText(p_value);
        }
        
    }
    
    // ---------------------------------------------------------------------------
    // Bind / Unbind
    // ---------------------------------------------------------------------------
    
    public void bindTo(JComponent p_component)
    {
        // The label is the action-map key, so a second action with the same label bound to the
        // same component replaces the first in the action map.
        p_component.getInputMap().put(getAccelerator(), getText2());
        p_component.getActionMap().put(getText2(), this);        
    }

    public void unbindFrom(JComponent p_component)
    {
        // Removes the entries in the reverse order of bindTo; it relies on the label and
        // accelerator still being the ones used when binding.
        p_component.getActionMap().remove(getText2());
        p_component.getInputMap().remove(getAccelerator());
    }

    // ---------------------------------------------------------------------------
    // Tool tip
    // ---------------------------------------------------------------------------

    public String getToolTipText()
    {
        // Null until a tooltip has been set.
        return (String)getValue(stringTable[2]);        
    }
    
    public void setToolTipText(String p_value)
    {
        // Keeps the current suffix, so changing only the command text leaves the suffixed format
        // in place.
        setToolTipParts(p_value, m_commandSuffix);     
    }
    
    /**
     * Both parts are stored, so updateState can rebuild the tooltip from m_command later.
     */
    public void setToolTipParts(
      String p_command, String p_commandSuffix)
    {
        this.m_command = p_command;
        this.m_commandSuffix = p_commandSuffix;
        // Without a suffix the tooltip is just the command text.
        if (m_commandSuffix == null)
        {
            putValue(stringTable[2], m_command);
        }
        else
        {
            // For command Save and suffix Ctrl+S, the tooltip is piece 1, then Save, then piece 4,
            // then Ctrl+S, then piece 3.
            putValue(stringTable[2], stringTable[1] +
              m_command + stringTable[4] +
              m_commandSuffix + stringTable[3]);
        }
    }        

    // ---------------------------------------------------------------------------
    // Accelerator
    // ---------------------------------------------------------------------------

    public KeyStroke getAccelerator()
    {
        // Null when the action was built without an accelerator key.
        return (KeyStroke)getValue(stringTable[6]);
    }    
    
    public void setAccelerator(KeyStroke p_value)
    {
        putValue(stringTable[6], p_value);
    }

    // ---------------------------------------------------------------------------
    // Small icons
    // ---------------------------------------------------------------------------

    public void setIcon(Icon p_value)
    {
        // Stored under the small-icon slot of the table; createMenuItem copies it onto the item.
        putValue(stringTable[5], p_value);
    }
    
    public void setIconResource(String p_value)
    {
        // The resource name is resolved by the shared QResourceManager when this is called, not
        // later.
        setIcon(QResourceManager.getInstance().getImage(p_value));
    }
    
    public void setRolloverIcon(Icon p_value)
    {
        // Read back by getRolloverIcon; no create method here copies it onto a component.
        putValue(ROLLOVER_ICON_KEY, p_value);
    }
    
    public void setRolloverIconResource(String p_value)
    {
        setRolloverIcon(QResourceManager.getInstance().getImage(p_value));
    }
    
    public void setRolloverSelectedIcon(Icon p_value)
    {
        putValue(ROLLOVER_SELECTED_ICON_KEY, p_value);
    }

    public void setRolloverSelectedIconResource(String p_value)
    {
        setRolloverSelectedIcon(QResourceManager.getInstance().getImage(p_value));
    }
    
    public void setPressedIcon(Icon p_value)
    {
        putValue(SELECTED_ICON_KEY, p_value);
    }

    public void setPressedIconResource(String p_value)
    {
        setPressedIcon(QResourceManager.getInstance().getImage(p_value));
    }
    
    public void setSelectedIcon(Icon p_value)
    {
        putValue(PRESSED_ICON_KEY, p_value);
    }

    public void setSelectedIconResource(String p_value)
    {
        setSelectedIcon(QResourceManager.getInstance().getImage(p_value));
    }

    public void setDisabledIcon(Icon p_value)
    {
        // Copied onto the component by createMenuItem and createButton.
        putValue(DISABLED_ICON_KEY, p_value);
    }
    
    public void setDisabledIconResource(String p_value)
    {
        setDisabledIcon(QResourceManager.getInstance().getImage(p_value));
    }

    public void setDisabledSelectedIcon(Icon p_value)
    {
        putValue(DISABLED_SELECTED_ICON_KEY, p_value);
    }
    
    public void setDisabledSelectedIconResource(String p_value)
    {
        setDisabledSelectedIcon(QResourceManager.getInstance().getImage(p_value));
    }

    public Icon getIcon()
    {
        return (Icon)getValue(stringTable[5]);
    }
    
    public Icon getRolloverIcon()
    {
        return (Icon)getValue(ROLLOVER_ICON_KEY);
    }

    public Icon getRolloverSelectedIcon()
    {
        return (Icon)getValue(ROLLOVER_SELECTED_ICON_KEY);
    }
    
    public Icon getPressedIcon()
    {
        return (Icon)getValue(PRESSED_ICON_KEY);
    }
    
    public Icon getSelectedIcon()
    {
        return (Icon)getValue(SELECTED_ICON_KEY);
    }

    public Icon getDisabledIcon()
    {
        return (Icon)getValue(DISABLED_ICON_KEY);
    }

    public Icon getDisabledSelectedIcon()
    {
        return (Icon)getValue(DISABLED_SELECTED_ICON_KEY);
    }
    
    // ----------------------------------------------------------------------    
    // Selected property
    // ----------------------------------------------------------------------        

    public boolean isSelected()
    {
        return this.m_selected;
    }
    
    // Only call this when the value will change!
    
    public void setSelected(boolean p_value)
    {
        // The old value passed is always the negation of the new one, so the event fires even when
        // the value has not changed.
        this.m_selected = p_value;
        this.firePropertyChange(
          SELECTED_PROPERTY, new Boolean(!this.m_selected),
          new Boolean(this.m_selected));
    }
    
    // ----------------------------------------------------------------------    
    // Enabled property
    // ----------------------------------------------------------------------        

    public boolean isActionEnabled()
    {
        return this.m_enabled;
    }

    public void setActionEnabled(boolean p_value)
    {
        this.m_enabled = p_value;
        // Same pattern as setSelected: the event always fires, with the old value built as the
        // negation of the new one.
        this.firePropertyChange(
          ENABLED_PROPERTY, new Boolean(!this.m_enabled),
          new Boolean(this.m_enabled));
    }
    
    // ----------------------------------------------------------------------
    // Shorthand for creating components
    // ----------------------------------------------------------------------

    public JMenuItem createMenuItem()
    {
        // The action is passed both as the item's BaseAction and as the Swing Action it is built
        // on.
        JMenuItem item = new ActionMenuItem(this, this);
        // Each create call registers another listener on this action, and nothing here removes it,
        // so the action keeps every component it has made reachable.
        addPropertyChangeListener(new 
          ButtonPropertyListener(item));
        
        // Icons are copied once; later changes reach the item only through the listener.
        item.setIcon(this.getIcon());
        item.setDisabledIcon(this.getDisabledIcon());

        return item;
    }
    
    public JMenuItem createPlainMenuItem()
    {
        // Unlike createMenuItem, no icons are copied onto this item.
        JMenuItem item = new PlainActionMenuItem(this, this);
        addPropertyChangeListener(new 
          ButtonPropertyListener(item));
        return item;
    }

    public IconButton2 createToggleButton()
    {
        IconButton2 button = new IconButton2(this);
        addPropertyChangeListener(new 
          ButtonPropertyListener(button));
        return button;
    }

    public IconButton2 createSelectedToggleButton()
    {
        // The same as createToggleButton, with the hover effect turned on.
        IconButton2 button = this.createToggleButton();
        button.setHoverEffect(true);
        return button;
    }

    public JButton createButton()
    {
        boolean u_wasNested = nestingDepth != 0;
        ActionButton b = new ActionButton(this, this);

        // Turns off focus, focus painting, margins, border and rollover so that only the icon and
        // label show.
        b.setOpaque(true);
        b.setFocusable(false);
        b.setFocusPainted(false);
        b.setFocusable(false);
        
        // Icons are copied once at creation; the rollover icons are not copied.
        b.setPressedIcon(this.getPressedIcon());
        b.setDisabledIcon(this.getDisabledIcon());

        
        b.setDisabledSelectedIcon(this.getDisabledSelectedIcon());

        b.setSelectedIcon(this.getSelectedIcon());

        
        
        Insets insets = new Insets(0, 0, 0, 0);
        b.setMargin(insets);
        b.setBorder(new EmptyBorder(0, 0, 0, 0));
        b.setBorderPainted(false);
        b.setRolloverEnabled(false);
        addPropertyChangeListener(new 
          ButtonPropertyListener(b));
        
        if (u_wasNested)
        {
            ComponentNode.globalCounter++;
        }
        return b;
    }
    
    protected JCheckBoxMenuItem createCheckBoxMenuItem()
    {
        JCheckBoxMenuItem item = new ActionCheckMenuItem(this, this);
        // The initial selection has to be copied here because m_selected reaches components only
        // through later property changes.
        item.setSelected(isSelected());
        addPropertyChangeListener(new ButtonPropertyListener(item));
        return item;
    }

    protected JRadioButtonMenuItem createRadioMenuItem()
    {
        JRadioButtonMenuItem item = new ActionRadioMenuItem(this, this);
        item.setSelected(isSelected());
        addPropertyChangeListener(new ButtonPropertyListener(item));
        return item;
    }
    
    protected IconButton2 createCheckBoxButton()
    {
        // Same pattern as the menu variants: copy the selection now, then follow later changes
        // through the listener.
        IconButton2 button = new ToggleButton(this);        
        button.setSelected(isSelected());
        addPropertyChangeListener(new ButtonPropertyListener(button));
        return button;
    }

    // ----------------------------------------------------------------------
    // Locally useful
    // ----------------------------------------------------------------------
    
    public boolean isBusy()
    {
        // True whenever the document manager holds a document.
        return com.lorrodor.shasta.document.DocumentManager.getInstance().hasDocument();
    }    
    
    // The current document if it is a Project, else null.

    public Project getDocumentView()
    {
        // Returns null when there is no document or the document is not a Project.
        Document2 u_document = DocumentManager.getInstance().getDocument();
        if (u_document instanceof Project)
        {
        	return (Project)u_document;
        }
        else
        {
        	return null;
        }
    }

    // This may be null.
    
    public Document2 getActiveView()
    {
        return DocumentManager.getInstance().getDocument();
    }

    
    public GroupContainer getDocument()
    {
        // Returns the Project's page setup, or null when there is no document or it is not a
        // Project.
        Document2 u_document =
          DocumentManager.getInstance().getDocument();

        if (!(u_document instanceof Project))
        {
            return null;            
        }
        else
        {
            return ((Project)u_document).getPageSetup();
        }
    }
    
    /**
     * Returns the current page from AppContext, which beginStateEdit uses as the snapshot target.
     */
    public Page getAppContext()
    {
        return AppContext.getCurrentPage();
    }
    
    /**
     * Empty hook that subclasses may override.
     */
    public void onInstall()
    {
    }
	
    public void refreshLater()
    {
        // Posts a WorkerThread built with this action onto the Swing event thread, so the work
        // runs after the current event has finished.
        SwingUtilities.invokeLater(new WorkerThread(this));
    }
    
    // ----------------------------------------------------------------------
	// Logging
	// ----------------------------------------------------------------------
    
    public void logDescription()
    {
        // Prefers the English name so log lines do not depend on the user's locale; falls back to
        // the label when no key was given.
        LOG.debug(stringTable[7] + 
          (this.m_localizedName != null ? this.m_localizedName : this.getText2()));
    }
    
    // ----------------------------------------------------------------------    
    // Support for Undo / Redo. See getAppContext().
    // ----------------------------------------------------------------------
    
    protected void beginStateEdit()
    {
        // The current page must also be a ComponentNode, or the cast throws a ClassCastException
        // before any snapshot is taken.
        Page u_ctx = getAppContext();
        // Replaces any edit still open from an earlier beginStateEdit without recording it.
        this.m_stateEdit = new StateActionEdit(this, (ComponentNode)u_ctx);
    }
    
    protected void endStateEdit()
    {
        // Does nothing if beginStateEdit was not called or the edit has already been ended.
        if (this.m_stateEdit != null)
        {
        	this.m_stateEdit.updateState();
        	// Clearing the field ends the begin/end pair; the edit is in the history only if the
        	// page changed.
        	this.m_stateEdit = null;
        }
    }

    /**
     * Only a one-character input is altered, by XOR with 117; every other input is returned as its
     * characters unchanged.
     */
    private static char[] toXorChars(String input)
    {
        char[] result = input.toCharArray();
        if (result.length == 1)
        {
        	result[0] ^= 117;
        }
        return result;
    }
    /**
     * XORs the characters in place, with a key that repeats every five positions, and interns the
     * result. Because the keys are fixed, the same input always gives the same shared string.
     */
    private static String xorDecode(char[] input)
    {
        int count = input.length;
        for (int i = 0; i < count; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 117;
                    break;
            }
            input[i] = (char)(input[i] ^ key);
        }
        return (new String(input)).intern();
    }
}

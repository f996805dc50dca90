package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.task.JobManager;
import com.lorrodor.shasta.ui2.ToggleIconButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.KeyStrokes;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;

import java.awt.Insets;
import java.util.Date;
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
 * Action is activity (a Command pattern implementation) that is
 * nothing more than a binding between application logic and user interface
 * elements.
 * 
 */
public abstract class BaseAction extends AbstractAction {
	private static final long serialVersionUID = 1214419139888419952L;
	/** If using Action as Property Change Listener, the property describing
	 * whether action is selected or not. */
	public static final String SELECTED_PROPERTY = decode(prepare(""));
	/** If using Action as Property Change Listener, the property describing
	 * whether action is enabled or not. */
	public static final String ENABLED_PROPERTY = decode(prepare(""));
	/** If using Action as Property Change Listener, the property describing
	 * action icon when disabled. */
	public static final String DISABLED_ICON_PROPERTY = decode(prepare(""));
	/** If using Action as Property Change Listener, the property describing
	 * action icon when disabled and selected. */
	public static final String DISABLED_SELECTED_ICON_PROPERTY = decode(prepare(""));
	/** If using Action as Property Change Listener, the property describing
	 * action icon when button is pressed. */
	public static final String PRESSED_ICON_PROPERTY = decode(prepare(""));
	/** If using Action as Property Change Listener, the property describing
	 * action icon when shown large. */
	public static final String LARGE_ICON_PROPERTY = decode(prepare(""));
	/** If using Action as Property Change Listener, the property describing
	 * action icon when hovered by mouse. */
	public static final String ROLLOVER_ICON_PROPERTY = decode(prepare(""));
	/** If using Action as Property Change Listener, the property describing
	 * action icon when selected. */
	public static final String SELECTED_ICON_PROPERTY = decode(prepare(""));
	/** If using Action as Property Change Listener, the property describing
	 * action description notes. */
	public static final String DESCRIPTION_PROPERTY = decode(prepare(""));
	/** Value keys and text pieces used by this class. */
	private static final String[] STRINGS = { decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")) };
	private static final Logger LOG = LoggerFactory.getLogger(decode(prepare("")));
	private boolean selected;
	private boolean available;
	private String labelText;
	private String shortcutText;
	private ConfigUndoableEdit undoEdit;
	private static QResourceManager englishResources;
	private String label;
	/** Last time an action recorded its execution. */
	private static Date lastExecution;
	public static int invocationCount;

	/**
	 * Creates new Action with no tooltip or shortcut
	 */
	public BaseAction() {
		this(null, null);
	}

	/**
	 * Creates new Action with a title and tooltip 
	 * @param key resource key for action label
	 */
	public BaseAction(String key) {
		this(key, null);
	}

	/**
	 * Creates new Action with a title, tooltip, and keyboard shortcut
	 * @param key resource key for action label
	 * @param keyShortcut key to activate action via keystroke
	 */
	public BaseAction(String key, String keyShortcut) {
		super(key == null ? "" : QResourceManager.getInstance().getString(key));
		if (key != null) {
			if (englishResources == null) {
				QResourceManager defManager = QResourceManager.getInstance();
				if (defManager.getLocale().equals(Locale.ENGLISH)) {
					englishResources = defManager;
				} else {
					englishResources = new QResourceManager(Locale.ENGLISH);
					englishResources.setResourcePath(defManager.getResourcePath());
					englishResources.setVariableMap(defManager.getVariableMap());
				}
			}
			label = englishResources.getString(key);
		}
		if (keyShortcut != null)
			setAccelerator(KeyStrokes.getKeyStroke(keyShortcut));
		selected = false;
		available = true;
		if (getToolTip() == null)
			applyToolTip(getName3());
	}

	/**
	 * Updates the enabled, selected and available state of the action.
	 */
	public void refresh() {
		if (JobManager.getInstance().getJobCount() > 0) {
			setEnabled(false);
			if (ActionUndoableEdit.testMode) {
				setEnabled(canEnable());
				setLabelAndShortcut(labelText, null);
			}
		} else {
			setEnabled(canEnable());
			setLabelAndShortcut(labelText, null);
		}
		setSelected(isSelectedByDefault());
		setAvailable(isEnabledByDefault());
	}

	/**
	 * Tests for conditions, if any, that must be satisfied in order to enable
	 * the action - if ! <code>canEnable</code>, action will be disabled.
	 * @return true if action is allowed to be enabled
	 */
	public boolean canEnable() {
		return true;
	}

	/**
	 * Returns the value of <code>selected</code> applied on refresh
	 * @return true if action is to be in selected state
	 */
	public boolean isSelectedByDefault() {
		return false;
	}

	/**
	 * Returns the value of <code>available</code> applied on refresh
	 * @return true if action is to be available
	 */
	public boolean isEnabledByDefault() {
		return true;
	}

	/**
	 * Returns the name value of this action
	 * @return action name as string
	 */
	public String getName3() {
		return (String) getValue(STRINGS[1]);
	}

	/**
	 * Sets the name of the action; it also becomes the tooltip if none is set
	 * @param name action name
	 */
	public void setName(String name) {
		putValue(STRINGS[1], name);
		if (getToolTip() == null)
			applyToolTip(name);
	}

	/**
	 * Registers this Action's keystroke with specified component's keymap
	 * (Input & ActionMap).
	 * @param c widget to get keyboard shortcut for
	 */
	public void registerWith(JComponent c) {
		c.getInputMap().put(getAccelerator(), getName3());
		c.getActionMap().put(getName3(), this);
	}

	/**
	 * Unregisters this Action's keystroke with specified component's keymap
	 * (Input & ActionMap).
	 * @param c widget to get keyboard shortcut for
	 */
	public void unregisterFrom(JComponent c) {
		c.getActionMap().remove(getName3());
		c.getInputMap().remove(getAccelerator());
	}

	/**
	 * Localized tooltip for action
	 * @return tooltip as string
	 */
	public String getToolTip() {
		return (String) getValue(STRINGS[3]);
	}

	/**
	 * Assigns tooltip for action
	 * @param desc tooltip as string
	 */
	public void applyToolTip(String desc) {
		setLabelAndShortcut(desc, shortcutText);
	}

	/**
	 * Builds the tooltip from a label and, if given, a shortcut text.
	 * @param text label text
	 * @param shortcut shortcut text, or null for none
	 */
	public void setLabelAndShortcut(String text, String shortcut) {
		labelText = text;
		shortcutText = shortcut;
		if (shortcutText == null) {
			putValue(STRINGS[3], labelText);
		} else {
			putValue(STRINGS[3], STRINGS[5] + labelText + STRINGS[2] + shortcutText + STRINGS[4]);
		}
	}

	/**
	 * Gets the keyboard shortcut associated with this action
	 * @return KeyStroke
	 */
	public KeyStroke getAccelerator() {
		return (KeyStroke) getValue(STRINGS[6]);
	}

	/**
	 * Assigns keyboard shortcut to this action
	 * @param key what to assign
	 */
	public void setAccelerator(KeyStroke key) {
		putValue(STRINGS[6], key);
	}

	/**
	 * Applies the small icon for action; menu items show it.
	 * @param icon small icon for action
	 */
	public void setSmallIcon(Icon icon) {
		putValue(STRINGS[7], icon);
	}

	/**
	 * Assigns eye candy icon for action, by looking up its icon 
	 * from resources, and assigns it to action.
	 * @param key resource key to look up icon image from
	 */
	public void setSmallIconResource(String key) {
		setSmallIcon(QResourceManager.getInstance().getImage(key));
	}

	/**
	 * Applies eye candy icon for action, for when shown bigger than usual.
	 * @param icon large icon for action
	 */
	public void setLargeIcon(Icon icon) {
		putValue(LARGE_ICON_PROPERTY, icon);
	}

	/**
	 * Assigns eye candy icon for action, by looking up its icon 
	 * from resources, and assigns it to action.
	 * @param key resource key to look up icon image from
	 */
	public void setLargeIconResource(String key) {
		setLargeIcon(QResourceManager.getInstance().getImage(key));
	}

	/**
	 * Applies eye candy icon for action, for when cursor rolls over it
	 * @param icon rolled over icon for action
	 */
	public void setRolloverIcon(Icon icon) {
		putValue(ROLLOVER_ICON_PROPERTY, icon);
	}

	/**
	 * Assigns eye candy icon for action, by looking up its icon 
	 * from resources, and assigns it to action.
	 * @param key resource key to look up icon image from
	 */
	public void setRolloverIconResource(String key) {
		setRolloverIcon(QResourceManager.getInstance().getImage(key));
	}

	/**
	 * Applies eye candy icon for action, for when it is selected
	 * @param icon selected icon 
	 */
	public void setSelectedIcon(Icon icon) {
		putValue(SELECTED_ICON_PROPERTY, icon);
	}

	/**
	 * Assigns eye candy icon for action, by looking up its icon 
	 * from resources, and assigns it to action.
	 * @param key resource key to look up icon image from
	 */
	public void setSelectedIconResource(String key) {
		setSelectedIcon(QResourceManager.getInstance().getImage(key));
	}

	/**
	 * Applies eye candy icon for action, for when it is pressed
	 * @param icon pressed icon 
	 */
	public void setPressedIcon(Icon icon) {
		putValue(PRESSED_ICON_PROPERTY, icon);
	}

	/**
	 * Assigns eye candy icon for action, by looking up its icon 
	 * from resources, and assigns it to action.
	 * @param key resource key to look up icon image from
	 */
	public void setPressedIconResource(String key) {
		setPressedIcon(QResourceManager.getInstance().getImage(key));
	}

	/**
	 * Applies eye candy icon for action, for when it is disabled
	 * @param icon disabled icon 
	 */
	public void setDisabledIcon(Icon icon) {
		putValue(DISABLED_ICON_PROPERTY, icon);
	}

	/**
	 * Assigns eye candy icon for action, by looking up its icon 
	 * from resources, and assigns it to action.
	 * @param key resource key to look up icon image from
	 */
	public void setDisabledIconResource(String key) {
		setDisabledIcon(QResourceManager.getInstance().getImage(key));
	}

	/**
	 * Applies eye candy icon for action, for when it is disabled and selected
	 * @param icon disabled selected icon 
	 */
	public void setDisabledSelectedIcon(Icon icon) {
		putValue(DISABLED_SELECTED_ICON_PROPERTY, icon);
	}

	/**
	 * Assigns eye candy icon for action, by looking up its icon 
	 * from resources, and assigns it to action.
	 * @param key resource key to look up icon image from
	 */
	public void setDisabledSelectedIconResource(String key) {
		setDisabledSelectedIcon(QResourceManager.getInstance().getImage(key));
	}

	/**
	 * Returns the small icon applied to action.
	 * @return icon displayed when action not hovered-on or otherwise
	 */
	public Icon getSmallIcon() {
		return (Icon) getValue(STRINGS[7]);
	}

	/**
	 * Returns the large icon applied to action.
	 * @return icon applied to button when enlarged
	 */
	public Icon getLargeIcon() {
		return (Icon) getValue(LARGE_ICON_PROPERTY);
	}

	/**
	 * Returns the rollover icon applied to action.
	 * @return icon mouse hovers over
	 */
	public Icon getRolloverIcon() {
		return (Icon) getValue(ROLLOVER_ICON_PROPERTY);
	}

	/**
	 * Returns the pressed icon applied to action.
	 * @return icon applied when clicked
	 */
	public Icon getPressedIcon() {
		return (Icon) getValue(PRESSED_ICON_PROPERTY);
	}

	/**
	 * Returns the selected icon applied to action.
	 * @return icon applied when user selects button
	 */
	public Icon getSelectedIcon() {
		return (Icon) getValue(SELECTED_ICON_PROPERTY);
	}

	/**
	 * Returns the disabled icon applied to action.
	 * @return icon applied to the action if action is disabled
	 */
	public Icon getDisabledIcon() {
		return (Icon) getValue(DISABLED_ICON_PROPERTY);
	}

	/**
	 * Returns the disabled selected icon applied to action.
	 * @return icon applied to action if the action is disabled and selected
	 */
	public Icon getDisabledSelectedIcon() {
		return (Icon) getValue(DISABLED_SELECTED_ICON_PROPERTY);
	}

	/**
	 * Returns whether action is selected or not. Property change
	 * listeners are notified if this changes, via <code>SELECTED_PROPERTY</code>
	 * @return true if action is in selected state
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Assigns whether action is selected or not.
	 * @param on true to set selected
	 */
	public void setSelected(boolean on) {
		selected = on;
		firePropertyChange(SELECTED_PROPERTY, new Boolean(!selected), new Boolean(selected));
	}

	/**
	 * Returns whether action is enabled or not.
	 * @return true if action is in enabled state
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * Assigns whether action is enabled or not. Property change
	 * listeners are notified if this changes, via <code>ENABLED_PROPERTY</code>
	 * @param on true to set enabled
	 */
	public void setAvailable(boolean on) {
		available = on;
		firePropertyChange(ENABLED_PROPERTY, new Boolean(!available), new Boolean(available));
	}

	/**
	 * Creates a menu item for this action, showing its small and disabled icons.
	 * @return item widget to use
	 */
	public JMenuItem createMenuItem() {
		JMenuItem item = new ActionMenuItem(this, this);
		addPropertyChangeListener(new ButtonPropertyListener(item));
		item.setIcon(getSmallIcon());
		item.setDisabledIcon(getDisabledIcon());
		return item;
	}

	/**
	 * Creates a simple menu item for this action, that does not
	 * have icons assigned
	 * @return item widget to use
	 */
	public JMenuItem createSimpleMenuItem() {
		JMenuItem simpleItem = new ActionSimpleMenuItem(this, this);
		addPropertyChangeListener(new ButtonPropertyListener(simpleItem));
		return simpleItem;
	}

	/**
	 * Creates a toolbar item for this action.
	 * @return item widget to use
	 */
	public ToolbarButton createToggleItem() {
		ToolbarButton toolbarButton = new ToolbarButton(this);
		addPropertyChangeListener(new ButtonPropertyListener(toolbarButton));
		return toolbarButton;
	}

	/**
	 * Creates a toolbar item for this action in rollover-only mode.
	 */
	public ToolbarButton createSelectedToggleItem() {
		ToolbarButton toolbarButton = createToggleItem();
		toolbarButton.setRolloverOnly(true);
		return toolbarButton;
	}

	/**
	 * Creates a borderless button for this action, for use on a toolbar
	 */
	public JButton createToolbarButton() {
		boolean b = ActionUndoableEdit.testMode;
		JButton button = new ActionButton(this, this);
		button.setOpaque(true);
		button.setFocusable(false);
		button.setFocusPainted(false);
		button.setFocusable(false);
		button.setPressedIcon(getPressedIcon());
		button.setDisabledIcon(getDisabledIcon());
		button.setDisabledSelectedIcon(getDisabledSelectedIcon());
		button.setSelectedIcon(getSelectedIcon());
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorder(new EmptyBorder(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setRolloverEnabled(false);
		addPropertyChangeListener(new ButtonPropertyListener(button));
		invocationCount = b ? ++invocationCount : invocationCount;
		return button;
	}

	/**
	 * Creates a check box menu item for this action.
	 * @return item widget to use
	 */
	protected JCheckBoxMenuItem createCheckBoxMenuItem() {
		JCheckBoxMenuItem item = new ActionCheckBoxMenuItem(this, this);
		item.setSelected(isSelected());
		addPropertyChangeListener(new ButtonPropertyListener(item));
		return item;
	}

	/**
	 * Creates a radio menu item for this action.
	 * @return item widget to use
	 */
	protected JRadioButtonMenuItem createRadioMenuItem() {
		JRadioButtonMenuItem item = new ActionRadioMenuItem(this, this);
		item.setSelected(isSelected());
		addPropertyChangeListener(new ButtonPropertyListener(item));
		return item;
	}

	/**
	 * Creates a toggle button for this action, selected when the action is selected.
	 * @return item widget to use
	 */
	protected ToolbarButton createCheckMenuItem() {
		ToolbarButton toolbarButton = new ToggleIconButton(this);
		toolbarButton.setSelected(isSelected());
		addPropertyChangeListener(new ButtonPropertyListener(toolbarButton));
		return toolbarButton;
	}

	/**
	 * Tests whether session has a document
	 * @return true if session has a document
	 */
	public boolean hasActiveSession() {
		return AppController.getInstance().hasDocument();
	}

	/**
	 * Returns the document page being affected by action.
	 * @return root page, or null if there is no document or it isn't a page
	 */
	public BasePage getActiveView() {
		Node root = AppController.getInstance().getDocument();
		return (root instanceof BasePage) ? ((BasePage) root) : null;
	}

	/**
	 * Returns the page of the document being affected by action.
	 * @return root page, or null if there is no document or it isn't a page
	 */
	public PageNode getCurrentPage() {
		com.lorrodor.shasta.archive.Node root = FileManager.getInstance().getDocument();
		return (root instanceof PageNode) ? ((PageNode) root) : null;
	}

	/**
	 * Returns the root node of the document being affected by action.
	 * @return document root node
	 */
	public Node getSession() {
		return AppController.getInstance().getDocument();
	}

	/**
	 * Returns the elements of the active page.
	 * @return item group, or null if there is no document or it isn't a page
	 */
	public GroupItem getActiveModel() {
		Node root = AppController.getInstance().getDocument();
		return !(root instanceof BasePage) ? null : ((BasePage) root).getElements();
	}

	/**
	 * Returns the root page view.
	 * @return the page view
	 */
	public PageView getContext() {
		return ViewUtils.getRootView();
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onAttached() {
	}

	/**
	 * Schedules work for this action on the event queue.
	 */
	public void updateLater() {
		SwingUtilities.invokeLater(new RunnerThread(this));
	}

	/**
	 * Records last time activity ran.
	 */
	public void recordExecution() {
		LOG.debug(STRINGS[0] + (label != null ? label : getName3()));
		lastExecution = new Date();
	}

	/**
	 * Returns date representing last time any activity occurred.
	 * @return timestamp
	 */
	public static Date getLastExecution() {
		if (lastExecution == null)
			lastExecution = new Date();
		return lastExecution;
	}

	/**
	 * Starts recording an edit of the root page view.
	 */
	protected void beginEdit() {
		PageView context = getContext();
		undoEdit = new ConfigUndoableEdit(this, context);
	}

	/**
	 * Closes the active activity which was started through <code>beginEdit</code>.
	 */
	protected void endEdit() {
		if (undoEdit != null) {
			undoEdit.postEdit();
			undoEdit = null;
		}

	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x72;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 114;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

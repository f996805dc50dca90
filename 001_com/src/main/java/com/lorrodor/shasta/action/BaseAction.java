/*
 * Base class for application actions: it builds a Swing action from a resource key, keeps an
 * English copy of the name for logging, and stores tooltip, accelerator and several icon variants
 * in the action's value map. Factory methods create menu items, check and radio items, toolbar
 * buttons and plain buttons, and each one adds a new ButtonPropertySync listener so later property
 * changes can reach that component. updateState recomputes enabled, tooltip, selected and visible
 * from isApplicable, the overridable defaults and whether TaskManager has tasks. Helpers fetch the
 * active document, view, page and item group from DocumentManager, and beginEdit and endEdit are
 * called as a pair to record a PropertyUndoableEdit of the current root view.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.ui2.PaintedToggleButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.ShortcutKeys;
import com.lorrodor.shasta.util.ViewLookup;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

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

public abstract class BaseAction extends AbstractAction {

  /**
   * Property names passed to firePropertyChange by setSelected and setVisible.
   */
  public static final String SELECTED_PROPERTY = xorToString(toCharArrayXor(""));

  public static final String VISIBLE_PROPERTY = xorToString(toCharArrayXor(""));

  /**
   * Value-map keys for the extra icon variants, read and written by the icon setters and getters
   * below; createButton copies four of them onto the button.
   */
  public static final String DISABLED_ICON = xorToString(toCharArrayXor(""));

  public static final String DISABLED_SELECTED_ICON = xorToString(toCharArrayXor(""));

  public static final String PRESSED_ICON = xorToString(toCharArrayXor(""));

  public static final String ROLLOVER_ICON = xorToString(toCharArrayXor(""));

  public static final String ROLLOVER_SELECTED_ICON = xorToString(toCharArrayXor(""));

  public static final String SELECTED_ICON = xorToString(toCharArrayXor(""));

  public static final String SELECTED_PRESSED_ICON = xorToString(toCharArrayXor(""));

  /**
   * Keys used by index: 4 holds the name, 3 the short description, 5 the accelerator, 6 the small
   * icon, 7 a log prefix, and 2, 1 and 0 are the pieces setTooltipWithHint places around the label
   * and hint.
   */
  private static final String[] lookupKeys = { xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")), xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")), xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")), xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")) };

  private static final Logger LOG = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));

  /**
   * Selected and visible flags are kept apart from AbstractAction's enabled state and change only
   * through setSelected and setVisible, which fire events.
   */
  private boolean selected;
  private boolean visible;
  /**
   * Last label and hint given to setTooltipWithHint; setShortDescription reuses the stored hint,
   * so a new label keeps the current hint until updateState passes null.
   */
  private String label;
  private String hint;
  /**
   * Pending edit opened by beginEdit, posted and cleared by endEdit; null while no edit is open.
   */
  private PropertyUndoableEdit undoEdit;

  /**
   * English resource manager shared by all actions, created by the first constructor call that has
   * a key.
   */
  private static QResourceManager englishResources;

  /**
   * English text for the name key, so log lines read the same in every locale; stays null when the
   * action was built without a key.
   */
  private String localizedName;

  /**
   * Time of the latest logExecution call by any action.
   */
  private static Date startTime;

  public static boolean toggled;

  public static int invocationCount;

  /**
   * Copies the string into a new char array; a one-character input also has that character XORed
   * with a fixed value.
   */
  private static char[] toCharArrayXor(String s) {
	char[] result = s.toCharArray();
	if (result.length == 1) {
		result[0] ^= 79;
	}
	return result;
}

  /**
   * XORs each char in place with a value picked by its index modulo 5, then returns the interned
   * string.
   */
  private static String xorToString(char[] array) {
	for (int i = 0, length = array.length; i < length; i++) {
		char c = array[i];
		switch (i % 5) {
		case 0:
			c ^= 103;
			break;
		case 1:
			c ^= 109;
			break;
		case 2:
			c ^= 84;
			break;
		case 3:
			c ^= 124;
			break;
		default:
			c ^= 79;
			break;
		}
		array[i] = c;
	}
	return new String(array).intern();
}

  /**
   * With no name key the displayed name is empty and neither an English name nor an accelerator is
   * set.
   */
  public BaseAction() {
    this(null, null);
  }

  public BaseAction(String actionNameKey) {
    this(actionNameKey, null);
  }

  public BaseAction(String actionNameKey, String shortcutKeyCache) {
    // The displayed name comes from the current locale's resources.
    super(actionNameKey != null ? QResourceManager.getInstance().getString(
        actionNameKey) : "");

    if (actionNameKey != null) {
      if (englishResources == null) {
        QResourceManager englishResource = QResourceManager.getInstance();
        // The global manager is reused if it is already English; otherwise a new English manager
        // copies its resource path and variable map.
        if (englishResource.getLocale().equals(Locale.ENGLISH)) {
          englishResources = englishResource;
        } else {
          englishResources = new QResourceManager(Locale.ENGLISH);
          englishResources.setResourcePath(englishResource.getResourcePath());
          englishResources.setVariableMap(englishResource.getVariableMap());
        }
      }

      localizedName = englishResources.getString(actionNameKey);
    }

    if (shortcutKeyCache != null) {
      // shortcutKeyCache is a lookup key for ShortcutKeys, not a key stroke; the KeyStroke it maps
      // to becomes the accelerator.
      KeyStroke accelerator = ShortcutKeys.lookupKeyStroke(shortcutKeyCache);
      setAccelerator(accelerator);
    }

    selected = false;
    visible = true;

    // The default tooltip is the name, set through setTooltipWithHint, so label becomes the name
    // and hint stays null.
    if (getShortDescription() == null) {
      setShortDescription(getName4());
    }
  }

  /**
   * Recomputes enabled state, tooltip, selected and visible in that order.
   */
  public void updateState() {
    // While TaskManager reports any task, the action is disabled; it is set from isApplicable
    // again only when ActionUndoableEdit.debugFlag is nonzero.
    if (TaskManager.getInstance().getTaskCount() > 0) {
      this.setEnabled(false);
      if (ActionUndoableEdit.debugFlag != 0) {
		this.setEnabled(isApplicable());
        String tt = label;
		setTooltipWithHint(tt, null);
      }
    } else {
      this.setEnabled(isApplicable());
      // The tooltip is rebuilt from the stored label with a null hint, so any earlier hint is
      // dropped.
      String tooltipValue = label;
      setTooltipWithHint(tooltipValue, null);
    }

    // Selected and visible are reset from the overridable defaults on every call, and both fire
    // events even when unchanged.
    setSelected(isSelectedByDefault());
    setVisible(isVisibleByDefault());
  }

  public boolean isApplicable() {
    // The higher-level actions should change this to indicate when
    // the document state warrants enabling the action
    return true;
  }

  public boolean isSelectedByDefault() {
    return false;
  }

  public boolean isVisibleByDefault() {
    return true;
  }

  public void putValue(String key, Object newValue) {
    // A value whose key is the empty string is dropped rather than stored; a null key throws from
    // length().
    if (key.length() != 0) super.putValue(key, newValue);
  }

  /**
   * Name stored by the constructor or setName; bindTo and unbindFrom use it as the ActionMap key.
   */
  public String getName4() {
    return (String) getValue(lookupKeys[4]);
  }

  public void setName(String newActionName) {
    putValue(lookupKeys[4], newActionName);
    // The tooltip follows the new name only if none is set yet; an existing tooltip is kept.
    if (getShortDescription() == null) {
      setShortDescription(newActionName);
    }
  }

  /**
   * Maps the accelerator to the name in the component's focused InputMap and the name to this
   * action in its ActionMap, so the key runs the action while the component has focus. unbindFrom
   * removes entries by the current name and accelerator, so these must not change between the two
   * calls.
   */
  public void bindTo(JComponent component) {    
    component.getInputMap().put(getAccelerator(), getName4());
    component.getActionMap().put(getName4(), this);
  }

  public void unbindFrom(JComponent component) {
    component.getActionMap().remove(getName4());
    component.getInputMap().remove(getAccelerator());
  }

  public String getShortDescription() {
    return (String) getValue(lookupKeys[3]);
  }

  public void setShortDescription(String newTooltipValue) {
    setTooltipWithHint(newTooltipValue, hint);
  }

  /**
   * Without a hint the tooltip is the label alone; with one, for label "Cut" and hint "Ctrl+X" it
   * becomes lookupKeys[2] + "Cut" + lookupKeys[1] + "Ctrl+X" + lookupKeys[0].
   */
  public void setTooltipWithHint(String label, String hint) {
    this.label = label;
    this.hint = hint;
      
    if (this.hint == null) {
      putValue(lookupKeys[3], this.label);
    } else {
      StringBuffer sb = new StringBuffer();
      sb.append(lookupKeys[2]);
      sb.append(this.label);
      sb.append(lookupKeys[1]);
      sb.append(this.hint);
      sb.append(lookupKeys[0]);
      putValue(lookupKeys[3], sb.toString());
    }
  }

  public KeyStroke getAccelerator() {
    return (KeyStroke) getValue(lookupKeys[5]);
  }

  public void setAccelerator(KeyStroke keyStroke) {
    putValue(lookupKeys[5], keyStroke);
  }

  public void setSmallIcon(Icon icon) {
    putValue(lookupKeys[6], icon);
  }

  public void setSmallIconFromPath(String path) {
    // The path is resolved by QResourceManager.getImage, as in every FromPath setter below.
    setSmallIcon(QResourceManager.getInstance().getImage(path));
  }

  public void setRolloverIcon(Icon icon) {
    putValue(ROLLOVER_ICON, icon);
  }

  public void setRolloverIconFromPath(String path) {
    setRolloverIcon(QResourceManager.getInstance().getImage(path));
  }

  public void setRolloverSelectedIcon(Icon icon) {
    putValue(ROLLOVER_SELECTED_ICON, icon);
  }

  public void setRolloverSelectedIconFromPath(String path) {
    setRolloverSelectedIcon(QResourceManager.getInstance().getImage(path));
  }

  public void setSelectedIcon(Icon icon) {
    putValue(SELECTED_ICON, icon);
  }

  public void setSelectedIconFromPath(String path) {
    setSelectedIcon(QResourceManager.getInstance().getImage(path));
  }

  public void setPressedIcon(Icon icon) {
    putValue(PRESSED_ICON, icon);
  }

  public void setPressedIconFromPath(String path) {
    setPressedIcon(QResourceManager.getInstance().getImage(path));
  }

  public void setDisabledIcon(Icon icon) {
    putValue(DISABLED_ICON, icon);
  }

  public void setDisabledIconFromPath(String path) {
    setDisabledIcon(QResourceManager.getInstance().getImage(path));
  }

  public void setDisabledSelectedIcon(Icon icon) {
    putValue(DISABLED_SELECTED_ICON, icon);
  }

  public void setDisabledSelectedIconFromPath(String path) {
    setDisabledSelectedIcon(QResourceManager.getInstance().getImage(path));
  }

  public Icon getSmallIcon() {
    return (Icon) getValue(lookupKeys[6]);
  }

  public Icon getRolloverIcon() {
    return (Icon) getValue(ROLLOVER_ICON);
  }

  public Icon getRolloverSelectedIcon() {
    return (Icon) getValue(ROLLOVER_SELECTED_ICON);
  }

  public Icon getPressedIcon() {
    return (Icon) getValue(PRESSED_ICON);
  }

  public Icon getSelectedIcon() {
    return (Icon) getValue(SELECTED_ICON);
  }

  public Icon getDisabledIcon() {
    return (Icon) getValue(DISABLED_ICON);
  }

  public Icon getDisabledSelectedIcon() {
    return (Icon) getValue(DISABLED_SELECTED_ICON);
  }

  public boolean isSelected() {
    return selected;
  }

  /**
   * The old value passed is always the negation of the new one, so listeners are told on every
   * call, even when the state did not change.
   */
  public void setSelected(boolean newSelectedState) {
    selected = newSelectedState;
    firePropertyChange(SELECTED_PROPERTY, new Boolean(!selected), new Boolean(
        selected));
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * Same rule as setSelected: every call fires a VISIBLE_PROPERTY change.
   */
  public void setVisible(boolean newVisibleState) {
    visible = newVisibleState;
    firePropertyChange(VISIBLE_PROPERTY, new Boolean(!visible), new Boolean(
        visible));
  }

  /**
   * Each call builds a new component and adds another listener to this action, so listeners add up
   * with every item created.
   */
  public JMenuItem createMenuItem() {
    JMenuItem menuItem = new ActionMenuItem(this, this);
    addPropertyChangeListener(new ButtonPropertySync(menuItem));
    if (QSystemUtilities.isAquaLookAndFeel()) {
      // Under Aqua menu items show no icons
      menuItem.setIcon(null);
      menuItem.setDisabledIcon(null);
    }
    return menuItem;
  }

  /**
   * Same as createMenuItem but keeps its icons under every look and feel.
   */
  public JMenuItem createPlainMenuItem() {
    JMenuItem menuItem = new ActionMenuItem(this, this);
    addPropertyChangeListener(new ButtonPropertySync(menuItem));
    return menuItem;
  }

  public ToolbarButton createToolItem() {
    // This creates the toolItem and ties it to its action
    ToolbarButton toolItem = new ToolbarButton(this);
    this.addPropertyChangeListener(new ButtonPropertySync(toolItem));
    return toolItem;
  }

  public ToolbarButton createToolItemChecked() {
    ToolbarButton button = createToolItem();
    button.setRolloverOnly(true);
    return button;
  }

  /**
   * Image-only flat button: ActionButton drops text, the pressed, disabled, disabled-selected and
   * selected icons are copied from the value map at creation, and margin, border, focus painting
   * and rollover are turned off.
   */
  public JButton createButton() {
    int bugCheck = ActionUndoableEdit.debugFlag;
    JButton b = new ActionButton(this, this);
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

    this.addPropertyChangeListener(new ButtonPropertySync(b));
    if (bugCheck != 0) {
      toggled = !toggled;
    }
    return b;
  }

  protected JCheckBoxMenuItem createCheckBoxMenuItem() {
    JCheckBoxMenuItem menuItem = new ActionCheckBoxMenuItem(this, this);
    // The initial check state comes from isSelected; the listener added next carries later
    // property changes.
    menuItem.setSelected(isSelected());
    addPropertyChangeListener(new ButtonPropertySync(menuItem));
    return menuItem;
  }

  protected JRadioButtonMenuItem createRadioMenuItem() {
    JRadioButtonMenuItem menuItem = new ActionRadioMenuItem(this, this);
    menuItem.setSelected(isSelected());
    addPropertyChangeListener(new ButtonPropertySync(menuItem));
    return menuItem;
  }

  /**
   * Toggle-style toolbar item that starts in the action's current selected state.
   */
  protected ToolbarButton createSelectableItem() {
    ToolbarButton button = new PaintedToggleButton(this);
    button.setSelected(isSelected());
    addPropertyChangeListener(new ButtonPropertySync(button));
    return button;
  }

  /**
   * True whenever DocumentManager holds a document of any kind.
   */
  public boolean isEditingEnabled() {
    return DocumentManager.getInstance().hasDocument();
  }

  /**
   * Null when there is no document or the document is not a Document2.
   */
  public Document2 getActiveView() {
    Document2 result = null;
    DocumentItem document = DocumentManager.getInstance().getDocument();
    if (document instanceof Document2) {
      result = (Document2) document;
    }
    return result;
  }

  public PageNode getCurrentPage() {
    DocumentItem document = DocumentManager.getInstance().getDocument();
    // Null unless the active document is a PageNode.
    return (document instanceof PageNode) ? ((PageNode) document) : null;
  }

  public DocumentItem getActiveDocument() {
    return DocumentManager.getInstance().getDocument();
  }

  /**
   * Item group of the active Document2, or null for any other document type.
   */
  public ItemGroup getActiveSession() {
    DocumentItem document = DocumentManager.getInstance().getDocument();
    if (!(document instanceof Document2)) {
      return null;
    }
    return ((Document2) document).getItems3();
  }

  /**
   * First root view found by ViewLookup; beginEdit snapshots this view.
   */
  public Page getCurrentSettings() {
    return ViewLookup.findFirstRootView();
  }

  public void beforeAction() {
  }

  /**
   * Queues an UpdateThread for this action on the Swing event thread instead of running it in the
   * caller's thread.
   */
  public void runLater() {
    SwingUtilities.invokeLater(new UpdateThread(this));
  }

  /**
   * Logs the lookupKeys[7] prefix plus the English name, or the displayed name when there is no
   * English one, then records the shared start time.
   */
  public void logExecution() {
    StringBuffer bf = new StringBuffer();
    bf.append(lookupKeys[7]);
    bf.append(localizedName != null ? localizedName : getName4());
    LOG.debug(bf);
    startTime = new Date();
  }

  public static Date getStartTime() {
    // If no action has logged yet, the time is set to now, so the result is never null.
    if (startTime == null) {
      startTime = new Date();
    }
    return startTime;
  }

  /**
   * Snapshots the current root view into a new PropertyUndoableEdit; calling it twice without
   * endEdit discards the first snapshot.
   */
  protected void beginEdit() {
    Page settings = getCurrentSettings();
    undoEdit = new PropertyUndoableEdit(this, settings);
  }

  /**
   * PropertyUndoableEdit enters the history only if the view changed; clearing the field makes a
   * second endEdit do nothing.
   */
  protected void endEdit() {
    if (undoEdit != null) {
      undoEdit.postEdit();
      undoEdit = null;
    }
  }
}

/*
 * A Swing action base that keeps its name, description, accelerator and state-specific icons in
 * the Action value table, and builds buttons, check boxes and menu items from itself. Each factory
 * adds a ButtonPropertyBinder, so property changes the action fires later are copied onto the
 * created component. refresh recomputes the enabled state, tooltip, selection and action-enabled
 * flag from the overridable canEnable, isSelectedByDefault and isEnabledByDefault hooks, and holds
 * the action disabled while background tasks run. Subclasses bracket document changes with
 * beginStateChange and endStateChange to record an undoable state edit.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.progress.TaskManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ImageToggleButton;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.util.EnvironmentUtils;
import com.lorrodor.shasta.util.LocalizedText;

import java.awt.Insets;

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

/**
 * Base class for actions; creates buttons and menu items that follow the
 * action's properties.
 */
public abstract class BaseAction extends AbstractAction {

  /**
   * These key constants are assigned by the static block at the end of the class;
   * SELECTED_PROPERTY and ENABLED_PROPERTY name the events fired by setSelected and
   * setActionEnabled.
   */
  public final static String SELECTED_PROPERTY;

  public final static String ENABLED_PROPERTY;

  public final static String DISABLED_ICON_KEY;

  public final static String DISABLED_SELECTED_ICON_KEY;

  public final static String PRESSED_ICON_KEY;

  public final static String ROLLOVER_ICON_KEY;

  public final static String ROLLOVER_SELECTED_ICON_KEY;

  public final static String SELECTED_ICON_KEY;

  public final static String DESCRIPTION_KEY;

  // whether the action is 'selected' or not.
  private boolean selected;

  // whether the action is enabled or not.
  private boolean enabled;

  // Main text of the short description
  private String label;

  // Extra text shown with the label, may be null
  private String hint;

  // current edit.
  private StateUndoableEdit stateEdit;

  /**
   * A global flag: when true, refresh re-evaluates canEnable even while tasks are running, and
   * each createButton call flips Node.stateFlag once.
   */
  public static boolean reentrant = false;

  /**
   * No argument constructor.
   */
  public BaseAction() {
    this(null, null);
  }

  /**
   * Constructor taking a resource name for the name/description, and default to
   * enabled.
   *
   * @param name
   *          text to be used, as a resource name, as the name (e.g. for a menu
   *          label)
   */
  public BaseAction(String name) {
    this(name, null);
  }

  /**
   * Constructor taking a resource name for the name/description .
   *
   * @param name
   *          text to be used, as a resource name, as the name (e.g. for a menu
   *          label)
   * @param acceleratorText
   *          text representing the keyboard accelerator
   */
  @SuppressWarnings("deprecation")
  public BaseAction(String name, String acceleratorText) {
    // A null name gives an empty name; any other name is treated as a resource key and looked up
    // through QResourceManager.
    super(name == null ? "" : QResourceManager.getInstance().getString(name));

    // The accelerator text is parsed into a KeyStroke by LocalizedText; with null text no
    // accelerator is stored.
    if (acceleratorText != null) {
      setAccelerator(LocalizedText.getKeyStroke(acceleratorText));
    }

    selected = false;
    enabled = true;

    // Until a description exists, the tooltip falls back to the name; the hint field is still null
    // here, so the description becomes the bare name.
    if (getShortDescription() == null) {
      setTooltip(getName2());
    }

  }

  /**
   * With tasks running, the action is disabled and is re-enabled from canEnable only when
   * reentrant is set; with no tasks it is enabled from canEnable. Either re-evaluation resets the
   * tooltip to the stored label and drops the hint. For example, with two tasks and reentrant
   * false, the action stays disabled and its description is left as it was. Selection and
   * action-enabled state are then reset from the default hooks, which fires both property events
   * on every call.
   */
  public void refresh() {
    if (TaskManager.getInstance().getTaskCount() > 0) {
      setEnabled(false);
      if (reentrant) {
        setEnabled(canEnable());
        setLabelAndHint(label, null);
      }
    } else {
      setEnabled(canEnable());
      setLabelAndHint(label, null);
    }
    setSelected(isSelectedByDefault());
    setActionEnabled(isEnabledByDefault());
  }

  /**
   * This hook and the two below are overridden to steer refresh; the defaults give enabled, not
   * selected and action-enabled.
   */
  public boolean canEnable() {
    return true;
  }

  public boolean isSelectedByDefault() {
    return false;
  }

  public boolean isEnabledByDefault() {
    return true;
  }

  /**
   * Reads the value under the same key that setName writes and the constructor's fallback tooltip
   * uses.
   */
  public String getName2() {
    return (String) getValue(lookupStrings[0]);
  }

  @SuppressWarnings("deprecation")
  public void setName(String name) {
    // A new name also becomes the tooltip only while no description has been set.
    putValue(lookupStrings[0], name);

    if (getShortDescription() == null) {
      setTooltip(name);
    }
  }

  /**
   * Binds the accelerator to this action through the component's default input and action maps,
   * keyed by the action name. Two actions with the same name overwrite each other's action-map
   * entry.
   */
  public void register(JComponent component) {

    component.getInputMap().put(getAccelerator(), getName2());
    component.getActionMap().put(getName2(), this);
  }

  /**
   * Removes the entries by the current name and accelerator, so it must run before either is
   * changed, or the old bindings stay in the maps.
   */
  public void unregister(JComponent component) {
    component.getActionMap().remove(getName2());
    component.getInputMap().remove(getAccelerator());
  }

  public String getShortDescription() {
    return (String) getValue(lookupStrings[2]);
  }

  public void setTooltip(String tooltip) {
    // Keeps the current hint and replaces only the label.
    setLabelAndHint(tooltip, hint);
  }

  /**
   * The label and hint are stored in fields so that setTooltip and refresh can rebuild the
   * description. Without a hint the description is the label alone; otherwise the label and hint
   * are joined with three fixed strings from lookupStrings, in the order [5], label, [3], hint,
   * [4].
   */
  public void setLabelAndHint(String label, String hint) {
    this.label = label;
    this.hint = hint;

    if (this.hint == null) {
      putValue(lookupStrings[2], this.label);
    } else {
      putValue(lookupStrings[2], lookupStrings[5]
          + this.label + lookupStrings[3] + this.hint
          + lookupStrings[4]);
    }
  }

  public KeyStroke getAccelerator() {
    return (KeyStroke) getValue(lookupStrings[6]);
  }

  public void setAccelerator(KeyStroke keystroke) {
    putValue(lookupStrings[6], keystroke);
  }

  public void setLargeIcon(Icon icon) {
    putValue(lookupStrings[1], icon);
  }

  public void setLargeIconFromResource(String resourceName) {
    // Each *FromResource setter loads the image through QResourceManager and stores it under the
    // matching key. putValue fires a property change, which the binders forward to the components
    // already created.
    setLargeIcon(QResourceManager.getInstance().getImage(resourceName));
  }

  public void setRolloverIcon(Icon icon) {
    putValue(ROLLOVER_ICON_KEY, icon);
  }

  public void setRolloverIconFromResource(String resourceName) {
    setRolloverIcon(QResourceManager.getInstance().getImage(resourceName));
  }

  public void setRolloverSelectedIcon(Icon icon) {
    putValue(ROLLOVER_SELECTED_ICON_KEY, icon);
  }

  public void setRolloverSelectedIconFromResource(String resourceName) {
    setRolloverSelectedIcon(QResourceManager.getInstance().getImage(resourceName));
  }

  public void setSelectedIcon(Icon icon) {
    putValue(SELECTED_ICON_KEY, icon);
  }

  public void setSelectedIconFromResource(String resourceName) {
    setSelectedIcon(QResourceManager.getInstance().getImage(resourceName));
  }

  public void setPressedIcon(Icon icon) {
    putValue(PRESSED_ICON_KEY, icon);
  }

  public void setPressedIconFromResource(String resourceName) {
    setPressedIcon(QResourceManager.getInstance().getImage(resourceName));
  }

  public void setDisabledIcon(Icon icon) {
    putValue(DISABLED_ICON_KEY, icon);
  }

  public void setDisabledIconFromResource(String resourceName) {
    setDisabledIcon(QResourceManager.getInstance().getImage(resourceName));
  }

  public void setDisabledSelectedIcon(Icon icon) {
    putValue(DISABLED_SELECTED_ICON_KEY, icon);
  }

  public void setDisabledSelectedIconFromResource(String resourceName) {
    setDisabledSelectedIcon(QResourceManager.getInstance().getImage(resourceName));
  }

  public Icon getLargeIcon() {
    return (Icon) getValue(lookupStrings[1]);
  }

  public Icon getRolloverIcon() {
    return (Icon) getValue(ROLLOVER_ICON_KEY);
  }

  public Icon getRolloverSelectedIcon() {
    return (Icon) getValue(ROLLOVER_SELECTED_ICON_KEY);
  }

  public Icon getPressedIcon() {
    return (Icon) getValue(PRESSED_ICON_KEY);
  }

  public Icon getSelectedIcon() {
    return (Icon) getValue(SELECTED_ICON_KEY);
  }

  public Icon getDisabledIcon() {
    return (Icon) getValue(DISABLED_ICON_KEY);
  }

  public Icon getDisabledSelectedIcon() {
    return (Icon) getValue(DISABLED_SELECTED_ICON_KEY);
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {

    this.selected = selected;
    // The old value is always the negation of the new one, so listeners are notified on every call
    // even when the state is unchanged; PropertyChangeSupport would drop an event whose old and
    // new values are equal.
    firePropertyChange(BaseAction.SELECTED_PROPERTY, new Boolean(
        !this.selected), new Boolean(this.selected));
  }

  public boolean isActionEnabled() {
    return enabled;
  }

  public void setActionEnabled(boolean enabled) {

    this.enabled = enabled;
    // Built the same way as setSelected, so ENABLED_PROPERTY fires on every call.
    firePropertyChange(BaseAction.ENABLED_PROPERTY, new Boolean(
        !this.enabled), new Boolean(this.enabled));

  }

  public JMenuItem createMenuItem() {
    // Uses the item type that ignores icons and tooltips; the binder keeps the item in step with
    // later property changes.
    ActionMenuItemNoIcon menuItem = new ActionMenuItemNoIcon(
        this, this);

    addPropertyChangeListener(new ButtonPropertyBinder(menuItem));
    return menuItem;
  }

  public JMenuItem createMenuItemNoTooltip() {
    // Keeps the action's icon but still suppresses tooltips.
    ActionMenuItem menuItem = new ActionMenuItem(this, this);

    addPropertyChangeListener(new ButtonPropertyBinder(menuItem));
    return menuItem;
  }

  public PaintedButton createCheckBox() {

    PaintedButton checkBox = new PaintedButton(this);

    addPropertyChangeListener(new ButtonPropertyBinder(checkBox));

    return checkBox;
  }

  public PaintedButton createPreselectedCheckBox() {
    PaintedButton checkBox = createCheckBox();

    // The same check box as createCheckBox, with setKeepBackground(true) applied afterwards.
    checkBox.setKeepBackground(true);

    return checkBox;
  }

  public JButton createButton() {
    // The flag is read before the button is built; if it was true, Node.stateFlag is flipped once
    // for this button.
    boolean b = reentrant;

    JButton button = new ActionButton(this, this);
    button.setOpaque(true);
    button.setFocusable(false);
    button.setFocusPainted(false);
    button.setFocusable(false);
    // The pressed, disabled and selected icons are copied only once, here; later updates arrive
    // through the binder.
    button.setPressedIcon(getPressedIcon());
    button.setDisabledIcon(getDisabledIcon());
    button.setDisabledSelectedIcon(getDisabledSelectedIcon());
    button.setSelectedIcon(getSelectedIcon());
    // Zero margin, an empty border and no focus painting leave only the icon area. Rollover is
    // off, so a rollover icon forwarded by the binder is stored but not shown.
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(new EmptyBorder(0, 0, 0, 0));
    button.setBorderPainted(false);
    button.setRolloverEnabled(false);

    addPropertyChangeListener(new ButtonPropertyBinder(button));

    if (b) {
      Node.stateFlag = !Node.stateFlag;
    }

    return button;
  }

  protected JCheckBoxMenuItem createCheckBoxMenuItem() {

    JCheckBoxMenuItem checkBox = new ActionCheckBoxMenuItem(this,
        this);

    // The initial selection is copied here because the binder only reacts to later changes; the
    // two factories below do the same.
    checkBox.setSelected(isSelected());

    addPropertyChangeListener(new ButtonPropertyBinder(checkBox));

    return checkBox;
  }

  protected JRadioButtonMenuItem createRadioMenuItem() {

    JRadioButtonMenuItem radioMenuItem = new ActionRadioMenuItem(
        this, this);

    radioMenuItem.setSelected(isSelected());

    addPropertyChangeListener(new ButtonPropertyBinder(radioMenuItem));

    return radioMenuItem;
  }

  protected PaintedButton createCheckBoxComponent() {

    PaintedButton checkBox = new ImageToggleButton(this);

    checkBox.setSelected(isSelected());

    addPropertyChangeListener(new ButtonPropertyBinder(checkBox));

    return checkBox;
  }

  public boolean isDocumentOpen() {
    return DocumentManager.getInstance().hasDocument();
  }

  /**
   * Returns null when no document is open or when the current document is not a DrawingDocument.
   */
  public DrawingDocument getActiveDocument() {
    com.lorrodor.shasta.document.Node document = DocumentManager.getInstance().getDocument();
    if (document instanceof DrawingDocument) {
      return (DrawingDocument) document;
    }
    return null;
  }

  public com.lorrodor.shasta.document.Node getActiveContext() {
    return DocumentManager.getInstance().getDocument();
  }

  public Group getActiveView() {
    com.lorrodor.shasta.document.Node o = DocumentManager.getInstance().getDocument();
    if (!(o instanceof DrawingDocument)) {
      return null;
    }
    DrawingDocument doc = (DrawingDocument) o;
    // Returns the page setup group of the active drawing document, or null under the same
    // conditions as getActiveDocument.
    return doc.getPageSetup();
  }

  public Page getSnapshot() {
    return EnvironmentUtils.getCurrentPage();
  }

  public void execute() {
  }

  public void executeLater() {
    // Queues beforeAction on the event dispatch thread and returns at once; execute is not called
    // on this path.
    SwingUtilities.invokeLater(new ActionInvoker(this));
  }

  protected void beginStateChange() {
    // Captures the current page in a new StateUndoableEdit. A second call before endStateChange
    // replaces the pending edit without committing it.
    Page property = getSnapshot();
    stateEdit = new StateUndoableEdit(this, property);
  }

  protected void endStateChange() {
    // With no pending edit this does nothing, so an unmatched call has no effect.
    if (stateEdit != null) {
      stateEdit.commit();
      stateEdit = null;
    }
  }

  /**
   * Seven strings: the value-table keys for the name, large icon, description and accelerator, and
   * the three fragments used to format a label with a hint.
   */
  private static final String[] lookupStrings;

  // Decodes the obfuscated string table and the property keys.
  static {
    // Decodes sixteen strings one after another. Each pass XORs the current encoded text with keys
    // chosen by position modulo 5, and the state value decides where the result is stored.
    String[] strings = new String[7];
    String[] constants = new String[9];
    String[] target = strings;
    int index = 0;
    String encoded = "";
    // The machine starts at state 6. States 6 to 14 fill constants[0] to constants[8], state -1
    // then fills strings[0], and states 0 to 5 fill strings[1] to strings[6]; the loop breaks
    // after state 5.
    int state = 6;

    decode:
    while (true) {
      int current = state;
      char[] chars = encoded.toCharArray();

      for (int pos = 0; chars.length > pos; ++pos) {
        char ch = chars[pos];
        int key;
        switch (pos % 5) {
        case 0:
          key = 50;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 54;
          break;
        default:
          key = 112;
        }

        chars[pos] = (char) (ch ^ key);
      }

      String decoded = (new String(chars)).intern();
      switch (current) {
      case 0:
        target[index] = decoded;
        target = strings;
        index = 2;
        encoded = "";
        state = 1;
        continue;
      case 1:
        target[index] = decoded;
        target = strings;
        index = 3;
        encoded = "";
        state = 2;
        continue;
      case 2:
        target[index] = decoded;
        target = strings;
        index = 4;
        encoded = "";
        state = 3;
        continue;
      case 3:
        target[index] = decoded;
        target = strings;
        index = 5;
        encoded = "";
        state = 4;
        continue;
      case 4:
        target[index] = decoded;
        target = strings;
        index = 6;
        encoded = "";
        state = 5;
        continue;
      case 5:
        target[index] = decoded;
        break decode;
      case 6:
        constants[0] = decoded;
        encoded = "";
        state = 7;
        continue;
      case 7:
        constants[1] = decoded;
        encoded = "";
        state = 8;
        continue;
      case 8:
        constants[2] = decoded;
        encoded = "";
        state = 9;
        continue;
      case 9:
        constants[3] = decoded;
        encoded = "";
        state = 10;
        continue;
      case 10:
        constants[4] = decoded;
        encoded = "";
        state = 11;
        continue;
      case 11:
        constants[5] = decoded;
        encoded = "";
        state = 12;
        continue;
      case 12:
        constants[6] = decoded;
        encoded = "";
        state = 13;
        continue;
      case 13:
        constants[7] = decoded;
        encoded = "";
        state = 14;
        continue;
      case 14:
        constants[8] = decoded;
        encoded = "";
        state = -1;
        continue;
      default:
        target[index] = decoded;
        target = strings;
        index = 1;
        encoded = "";
        state = 0;
        continue;
      }
    }

    lookupStrings = strings;
    // Each public key takes one constant in a fixed order that differs from the declaration order,
    // so reordering the constants table changes which key gets which value.
    SELECTED_PROPERTY = constants[0];
    ROLLOVER_ICON_KEY = constants[1];
    ENABLED_PROPERTY = constants[2];
    DESCRIPTION_KEY = constants[3];
    DISABLED_SELECTED_ICON_KEY = constants[4];
    SELECTED_ICON_KEY = constants[5];
    ROLLOVER_SELECTED_ICON_KEY = constants[6];
    DISABLED_ICON_KEY = constants[7];
    PRESSED_ICON_KEY = constants[8];
  }
}

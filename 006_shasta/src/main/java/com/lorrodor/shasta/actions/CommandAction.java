package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.model.ControlFlags;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.MovieContainer;
import com.lorrodor.shasta.progress.OperationManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.CheckableItem;
import com.lorrodor.shasta.ui2.StatefulButton;
import com.lorrodor.shasta.util.ActiveProject;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.LocalizedStrings;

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
 * This abstract class is the superclass for commands, which are
 * prepared as subclasses. Utility methods are provided to simplify the
 * construction of user interface components for a command. Behaviour is
 * controlled by overriding other methods provided for that purpose.
 */

public abstract class CommandAction
  extends AbstractAction {
  /*
   * Constants
   */

  public static final String SELECTED_PROPERTY;
  public static final String ENABLED_PROPERTY;
  public static final String ROLLOVER_ICON_KEY;
  public static final String ROLLOVER_SELECTED_ICON_KEY;
  public static final String PRESSED_ICON_KEY;
  public static final String DISABLED_ICON_KEY;
  public static final String DISABLED_SELECTED_ICON_KEY;
  public static final String SELECTED_ICON_KEY;
  public static final String VISIBLE_PROPERTY;

  private static final String[] strings;

  /*
   * Logging
   */

  private static final Logger LOG;

  /*
   * Members
   */

  private boolean selected;
  private boolean enabled;
  private String labelText;
  private String mnemonicText;
  private SnapshotCommand worker;
  private static QResourceManager resourceManager;
  private String localizedName;

  public static boolean failSafe;

  // Initialize constants
  static {
    // Property names and icon keys
    VISIBLE_PROPERTY =
      fromScrambledChars(scrambledChars(""));
    DISABLED_SELECTED_ICON_KEY =
      fromScrambledChars(scrambledChars(""));
    SELECTED_PROPERTY =
      fromScrambledChars(scrambledChars(""));
    SELECTED_ICON_KEY =
      fromScrambledChars(scrambledChars(""));
    DISABLED_ICON_KEY =
      fromScrambledChars(scrambledChars(""));
    PRESSED_ICON_KEY =
      fromScrambledChars(scrambledChars(""));
    ENABLED_PROPERTY =
      fromScrambledChars(scrambledChars(""));
    ROLLOVER_ICON_KEY =
      fromScrambledChars(scrambledChars(""));
    ROLLOVER_SELECTED_ICON_KEY =
      fromScrambledChars(scrambledChars(""));

    // Value keys and text fragments
    strings = new String[]{
      fromScrambledChars(scrambledChars("")),
      fromScrambledChars(scrambledChars("")),
      fromScrambledChars(scrambledChars("")),
      fromScrambledChars(scrambledChars("")),
      fromScrambledChars(scrambledChars("")),
      fromScrambledChars(scrambledChars("")),
      fromScrambledChars(scrambledChars("")),
      fromScrambledChars(scrambledChars(""))
    };

    // Logging
    LOG =
      DebugLog.getLogger(fromScrambledChars(scrambledChars("")));
  } // end static

  /*
   * Constructors
   */

  /**
   * This constructor defines a new command object.
   */

  public CommandAction() {
    // Default constructor
    this(null, null);
  } // end default constructor

  /**
   * This constructor defines a new command object with a label.
   *
   * @param s the descriptive name of the command
   */

  public CommandAction(final String s) {
    // String constructor
    this(s, null);
  } // end explicit constructor

  /**
   * This constructor initializes the command object with a label and an
   * optional accelerator string.
   *
   * @param name the descriptive name of the command
   * @param accelerator the accelerator sequence for the command
   */

  public CommandAction(final String name,
                        final String accelerator) {
    // Superclass constructor
    super(name == null ? "" : QResourceManager.getInstance().getString(name));

    // If name...
    if (name != null) {
      // If not instantiated...
      if (resourceManager == null) {
        // Get resource manager
        final QResourceManager manager =
          QResourceManager.getInstance();

        // If active locale...
        if (manager.getLocale().equals(Locale.ENGLISH)) {
          // Use same instance
          resourceManager = manager;
        } // end if

        // Otherwise...
        else {
          // Allocate a separate resource manager
          resourceManager = new QResourceManager(Locale.ENGLISH);

          // Use the same resource path and variables
          resourceManager.setResourcePath(manager.getResourcePath());
          resourceManager.setVariableMap(manager.getVariableMap());
        } // end else
      } // end if

      // Localize name
      localizedName = resourceManager.getString(name);
    } // end if

    // If there is an accelerator...
    if (accelerator != null) {
      // Obtain key stroke
      final KeyStroke keyStroke =
        LocalizedStrings.getKeyStroke(accelerator);

      // Assign accelerator
      setAccelerator(keyStroke);
    } // end if

    // Initialize state
    selected = false;
    enabled = true;

    // If no tool tip was assigned...
    if (getTooltip() == null) {
      // Derive from display name
      setTooltip(getName3());
    } // end if
  } // end explicit constructor

  /*
   * Methods
   */

  /**
   * This method updates the enablement, tool tip, selection state and
   * enabled state of the command. While an operation is active the
   * command is disabled.
   */

  public void updateState() {
    // If an operation is active...
    if (OperationManager.getInstance().getOperationCount() > 0) {
      // Disable
      setEnabled(false);

      // If fail safe...
      if (failSafe) {
        // Evaluate enablement
        setEnabled(isAvailable());

        // Set tool tip
        setTooltipWithMnemonic(labelText, null);
      } // end if
    } // end if

    // Otherwise...
    else {
      // Check if available or forced
      setEnabled(isAvailable());

      // Set tool tip
      setTooltipWithMnemonic(labelText, null);
    } // end else

    // Update other state
    setSelected(isSelectedByDefault());
    setActionEnabled(isEnabledByDefault());
  } // end updateState

  /**
   * This method indicates whether the command is available.
   *
   * @return <code>true</code>
   */

  public boolean isAvailable() {
    // Return true
    return true;
  } // end isAvailable

  /**
   * This method discerns the default selection state of the command,
   * which is applied when the state is updated.
   *
   * @return <code>false</code>
   */

  public boolean isSelectedByDefault() {
    // Return false
    return false;
  } // end isSelectedByDefault

  /**
   * This method discerns the default enabled state of the command,
   * which is applied when the state is updated.
   *
   * @return <code>true</code>
   */

  public boolean isEnabledByDefault() {
    // Return true
    return true;
  } // end isEnabledByDefault

  /**
   * This method returns a name by which the command object can
   * be identified. This name should be displayed where the
   * command is referenced.
   *
   * @return the name of the command
   */

  public String getName3() {
    // Return name
    return (String) getValue(strings[2]);
  } // end getName3

  /**
   * This method assigns a name by which the command object can
   * be identified. This name should be displayed where the
   * command is referenced.
   *
   * @param name   the name to use as an identifier
   */

  public void setName(final String name) {
    // Assign name
    putValue(strings[2], name);

    // If there is no tool tip
    if (getTooltip() == null) {
      // Just use the name
      setTooltip(name);
    } // end if
  } // end setName

  /**
   * This method binds a command action in an action map so that
   * it can be referenced from an input map. The snippet
   * used to provide the action and input key for the command is as follows.
   *
   * <PRE>
   * component.getInputMap().put(getAccelerator(), getName3());
   * component.getActionMap().put(getName3(), this);
   * </PRE>
   *
   * @param component the component with which to associate the command
   */

  public void bindTo(final JComponent component) {
    // Bind action to input map and action map
    component.getInputMap().put(getAccelerator(), getName3());
    component.getActionMap().put(getName3(), this);
  } // end bindTo

  /**
   * This method removes the binding of a command action in an action map
   * from an input map.
   *
   * @param component the component to dissociate from the command
   */

  public void unbindFrom(final JComponent component) {
    // Remove action from action map and input map
    component.getActionMap().remove(getName3());
    component.getInputMap().remove(getAccelerator());
  } // end unbindFrom

  /**
   * This method obtains an explanatory piece of text which should be
   * displayed wherever the command is rendered.
   *
   * @return the command tool tip
   */

  public String getTooltip() {
    // Return tool tip
    return (String) getValue(strings[3]);
  } // end getTooltip

  /**
   * This method assigns an explanatory piece of text which should be
   * displayed wherever the command is rendered.
   *
   * @param tooltip an explanatory piece of text for the command
   */

  public void setTooltip(final String tooltip) {
    // Assign tool tip
    setTooltipWithMnemonic(tooltip, mnemonicText);
  } // end setTooltip

  /**
   * This method assigns an explanatory piece of text which should be
   * displayed wherever the command is rendered.
   *
   * @param labelText an explanatory piece of text for the command
   * @param mnemonicText the mnemonic for the command
   */

  public void setTooltipWithMnemonic(final String labelText,
                                      final String mnemonicText) {
    // Assign parameters
    this.labelText = labelText;
    this.mnemonicText = mnemonicText;

    // If there is no mnemonic text...
    if (this.mnemonicText == null) {
      // Use simple label text
      putValue(strings[3], this.labelText);
    } // end if

    // Otherwise...
    else {
      // Combine label text and mnemonic text
      putValue(strings[3],
               strings[6]+this.labelText+
               strings[5]+this.mnemonicText+
               strings[4]);
    } // end else
  } // end setTooltipWithMnemonic

  /**
   * This method obtains the key stroke which invokes the command.
   *
   * @return the key stroke that can invoke the command
   */

  public KeyStroke getAccelerator() {
    // Return accelerator
    return (KeyStroke) getValue(strings[1]);
  } // end getAccelerator

  /**
   * This method assigns a key stroke which invokes the command.
   *
   * @param keystroke the accelerator key stroke for the command
   */

  public void setAccelerator(final KeyStroke keystroke) {
    // Assign parameter
    putValue(strings[1], keystroke);
  } // end setAccelerator

  /**
   * This method assigns an icon which will be used to represent the
   * command in menu or tool presentations.
   *
   * @param icon the icon with which to represent the command
   */

  public void setIcon(final Icon icon) {
    // Assign parameter
    putValue(strings[0], icon);
  } // end setIcon

  /**
   * This method obtains an icon by resource name and assigns this icon
   * to the command.
   *
   * @param resource the name of the resource to use
   */

  public void setIconResource(final String resource) {
    // Assign icon by resource
    setIcon(QResourceManager.getInstance().getImage(resource));
  } // end setIconResource

  /**
   * This method assigns an icon which will be used to represent the
   * command when disabled in menu or tool presentations.
   *
   * @param icon the icon with which to represent the command
   */

  public void setDisabledIcon(final Icon icon) {
    // Assign parameter
    putValue(DISABLED_ICON_KEY, icon);
  } // end setDisabledIcon

  /**
   * This method obtains an icon by resource name and assigns this icon
   * to the command for when it is disabled.
   *
   * @param resource the name of the resource to use
   */

  public void setDisabledIconResource(final String resource) {
    // Register
    setDisabledIcon(QResourceManager.getInstance().getImage(resource));
  } // end setDisabledIconResource

  /**
   * This method assigns an icon which will be used to represent the
   * command when disabled and selected in menu or tool presentations.
   *
   * @param icon the icon with which to represent the command
   */

  public void setDisabledSelectedIcon(final Icon icon) {
    // Assign parameter
    putValue(DISABLED_SELECTED_ICON_KEY, icon);
  } // end setDisabledSelectedIcon

  /**
   * This method assigns an icon which will be used to represent the
   * command when disabled and selected in menu or tool presentations.
   * Use this method to obtain the icon by name.
   *
   * @param resource the name of the icon resource to use
   */

  public void setDisabledSelectedIconResource(final String resource) {
    // Register
    setDisabledSelectedIcon(QResourceManager.getInstance().getImage(resource));
  } // end setDisabledSelectedIconResource

  /**
   * This method assigns the icon kept under <code>SELECTED_ICON_KEY</code>.
   *
   * @param icon the icon with which to represent the command
   */

  public void setPressedIcon(final Icon icon) {
    // Assign parameter
    putValue(SELECTED_ICON_KEY, icon);
  } // end setPressedIcon

  /**
   * This method assigns the icon kept under <code>SELECTED_ICON_KEY</code>.
   * Use this method to obtain the icon by name.
   *
   * @param resource the name of the icon resource to use
   */

  public void setPressedIconResource(final String resource) {
    // Register
    setPressedIcon(QResourceManager.getInstance().getImage(resource));
  } // end method setPressedIconResource

  /**
   * This method assigns the icon kept under <code>PRESSED_ICON_KEY</code>.
   *
   * @param icon the icon with which to represent the command
   */

  public void setSelectedIcon(final Icon icon) {
    // Assign parameter
    putValue(PRESSED_ICON_KEY, icon);
  } // end setSelectedIcon

  /**
   * This method assigns the icon kept under <code>PRESSED_ICON_KEY</code>.
   * Use this method to obtain the icon by name.
   *
   * @param resource the name of the icon resource to use
   */

  public void setSelectedIconResource(final String resource) {
    // Assign parameter
    setSelectedIcon(QResourceManager.getInstance().getImage(resource));
  } // end setSelectedIconResource

  /**
   * This method assigns a rollover icon which will be used to represent the
   * command when the mouse is over in menu or toolbar presentations.
   *
   * @param icon the icon with which to represent the command
   */

  public void setRolloverIcon(final Icon icon) {
    // Assign parameter
    putValue(ROLLOVER_ICON_KEY, icon);
  } // end setRolloverIcon

  /**
   * This method assigns a rollover icon which will be used to represent the
   * command when the mouse is over in menu or tool presentations.
   * Use this method to obtain the icon by name.
   *
   * @param resource the name of the icon resource to use
   */

  public void setRolloverIconResource(final String resource) {
    // Register
    setRolloverIcon(QResourceManager.getInstance().getImage(resource));
  } // end setRolloverIconResource

  /**
   * This method assigns a rollover icon which will be used to represent the
   * command when the mouse is over and selected in menu or tool presentations.
   *
   * @param icon the icon with which to represent the command
   */

  public void setRolloverSelectedIcon(final Icon icon) {
    // Assign parameter
    putValue(ROLLOVER_SELECTED_ICON_KEY, icon);
  } // end setRolloverSelectedIcon

  /**
   * This method assigns a rollover icon which will be used to represent the
   * command when the mouse is over and selected in menu or tool presentations.
   * Use this method to obtain the icon by name.
   *
   * @param resource the name of the icon resource to use
   */

  public void setRolloverSelectedIconResource(final String resource) {
    // Register
    setRolloverSelectedIcon(QResourceManager.getInstance().getImage(resource));
  } // end setRolloverSelectedIconResource

  /**
   * This method obtains an icon which represents the command in menu or
   * tool presentations.
   *
   * @return the icon with which to represent the command
   */

  public Icon getIcon() {
    // Return parameter
    return (Icon) getValue(strings[0]);
  } // end getIcon

  /**
   * This method obtains an icon which represents the command when disabled
   * in menu or tool presentations.
   *
   * @return the icon with which to represent the command
   */

  public Icon getDisabledIcon() {
    // Return parameter
    return (Icon) getValue(DISABLED_ICON_KEY);
  } // end getDisabledIcon

  /**
   * This method obtains an icon which represents the command when disabled and
   * selected in menu or tool presentations.
   *
   * @return the icon with which to represent the command
   */

  public Icon getDisabledSelectedIcon() {
    // Return parameter
    return (Icon) getValue(DISABLED_SELECTED_ICON_KEY);
  } // end getDisabledSelectedIcon

  /**
   * This method obtains an icon which represents the command when pressed
   * in menu or tool presentations.
   *
   * @return the icon with which to represent the command
   */

  public Icon getPressedIcon() {
    // Return parameter
    return (Icon) getValue(PRESSED_ICON_KEY);
  } // end getPressedIcon

  /**
   * This method obtains an icon which represents the command when selected
   * in menu or tool presentations.
   *
   * @return the icon with which to represent the command
   */

  public Icon getSelectedIcon() {
    // Return parameter
    return (Icon) getValue(SELECTED_ICON_KEY);
  } // end getSelectedIcon

  /**
   * This method obtains an icon which represents the command when the mouse
   * is over in menu or toolbar presentations.
   *
   * @return the icon with which to represent the command
   */

  public Icon getRolloverIcon() {
    // Return parameter
    return (Icon) getValue(ROLLOVER_ICON_KEY);
  } // end getRolloverIcon

  /**
   * This method obtains an icon which represents the command when the mouse
   * is over and selected in menu or toolbar presentations.
   *
   * @return the icon with which to represent the command
   */

  public Icon getRolloverSelectedIcon() {
    // Return parameter
    return (Icon) getValue(ROLLOVER_SELECTED_ICON_KEY);
  } // end getRolloverSelectedIcon

  /**
   * This method indicates whether the command is selected.
   *
   * @return the selected state for the command
   */

  public boolean isSelected() {
    // Return parameter
    return selected;
  } // end isSelected

  /**
   * This method assigns a value to the selected state of the command. Invoking
   * this method causes a property change event to be sent.
   *
   * @param selected the new selected state for the command
   */

  public void setSelected(final boolean selected) {
    // Assign parameter
    this.selected = selected;

    // Notify listeners
    firePropertyChange(SELECTED_PROPERTY,
                       new Boolean(!this.selected),
                       new Boolean(this.selected));
  } // end setSelected

  /**
   * This method indicates whether the command is active.
   *
   * @return the enabled state for the command
   */

  public boolean isActionEnabled() {
    // Return parameter
    return enabled;
  } // end isActionEnabled

  /**
   * This method assigns a value to the enabled state of the command.
   * Invoking this method causes a property change event to be sent.
   *
   * @param enabled the new enabled state for the command
   */

  public void setActionEnabled(final boolean enabled) {
    // Assign parameter
    this.enabled = enabled;

    // Notify listeners
    firePropertyChange(ENABLED_PROPERTY,
                       new Boolean(!this.enabled),
                       new Boolean(this.enabled));
  } // end setActionEnabled

  /**
   * This method creates a <code>JMenuItem</code> which is associated
   * with this action and shows no icon and no tool tip.
   *
   * @return the resulting <code>JMenuItem</code>
   */

  public JMenuItem createMenuItem() {
    // Allocate menu item form
    final JMenuItem item = new IconlessMenuItem(this, this);

    // Add property sync
    addPropertyChangeListener(new ButtonPropertySync(item));

    // Return item
    return item;
  } // end createMenuItem

  /**
   * This method creates a <code>JMenuItem</code> which is associated
   * with this action and shows no tool tip.
   *
   * @return the resulting <code>JMenuItem</code>
   */

  public JMenuItem createPlainMenuItem() {
    // Allocate menu item form
    final JMenuItem item = new ActionMenuItem(this, this);

    // Add property sync
    addPropertyChangeListener(new ButtonPropertySync(item));

    // Return item
    return item;
  } // end createPlainMenuItem

  /**
   * This method creates a <code>StatefulButton</code> which is associated
   * with this action.
   *
   * @return the resulting <code>StatefulButton</code>
   */

  public StatefulButton createSelectableItem() {
    // Allocate button
    StatefulButton button = new StatefulButton(this);

    // Add property sync
    addPropertyChangeListener(new ButtonPropertySync(button));

    // Return button
    return button;
  } // end createSelectableItem

  /**
   * This method creates a <code>StatefulButton</code> which is associated
   * with this action and is highlighted.
   *
   * @return the resulting <code>StatefulButton</code>
   */

  public StatefulButton createSelectedItem() {
    // Create selectable item
    StatefulButton button = createSelectableItem();

    // Set highlighted
    button.setHighlighted(true);

    // Return button
    return button;
  } // end createSelectedItem

  /**
   * This method creates a <code>JButton</code> which is associated
   * with this action and shows no text.
   *
   * @return the resulting <code>JButton</code>
   */

  public JButton createButton() {
    // Allocate button
    final JButton button =
      new ActionButton(this, this);
    button.setOpaque(true);

    // Disable focus
    button.setFocusable(false);
    button.setFocusPainted(false);
    button.setFocusable(false);

    // Assign icons and appearance
    button.setPressedIcon(getPressedIcon());
    button.setDisabledIcon(getRolloverIcon());
    button.setDisabledSelectedIcon(getRolloverSelectedIcon());
    button.setSelectedIcon(getSelectedIcon());
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setBorder(new EmptyBorder(0, 0, 0, 0));
    button.setBorderPainted(false);
    button.setRolloverEnabled(false);

    // Add property sync
    addPropertyChangeListener(new ButtonPropertySync(button));

    // If fail safe...
    if (failSafe) {
      // Increment counter
      LoggerFactory.stopFlag++;
    } // end if

    // Return button
    return button;
  } // end createButton

  /**
   * This method creates a <code>JCheckBoxMenuItem</code> which is
   * associated with this action and shows no icon and no tool tip.
   *
   * @return the resulting <code>JCheckBoxMenuItem</code>
   */

  protected JCheckBoxMenuItem createCheckBoxMenuItem() {
    // Allocate new menu item
    final JCheckBoxMenuItem item = new IconlessCheckBoxMenuItem(this, this);

    // Set initial selected state
    item.setSelected(isSelected());

    // Add property sync
    addPropertyChangeListener(new ButtonPropertySync(item));

    // Return item
    return item;
  } // end createCheckBoxMenuItem

  /**
   * This method creates a <code>JRadioButtonMenuItem</code> which is
   * associated with this action and shows no icon and no tool tip.
   *
   * @return the resulting <code>JRadioButtonMenuItem</code>
   */

  protected JRadioButtonMenuItem createRadioMenuItem() {
    // Allocate new menu item
    JRadioButtonMenuItem item = new IconlessRadioMenuItem(this, this);

    // Set initial selected state
    item.setSelected(isSelected());

    // Add property sync
    addPropertyChangeListener(new ButtonPropertySync(item));

    // Return item
    return item;
  } // end createRadioMenuItem

  /**
   * This method creates a <code>StatefulButton</code> which is
   * associated with this action and reflects its selected state.
   *
   * @return the resulting <code>StatefulButton</code>
   */

  protected StatefulButton createGroupItem() {
    // Allocate new button
    final StatefulButton button = new CheckableItem(this);

    // Set initial selected state
    button.setSelected(isSelected());

    // Add property sync
    addPropertyChangeListener(new ButtonPropertySync(button));

    // Return button
    return button;
  } // end createGroupItem

  /**
   * This method indicates whether there is an open document.
   *
   * @return <code>true</code> if there is an open document
   */

  public boolean hasContext() {
    // Check document manager
    return DocumentManager.getInstance().hasDocument();
  } // end hasContext

  /**
   * This method returns the application model.
   *
   * @return the application model
   */

  public Document2 getModel() {
    // Obtain open document
    final DocumentItem doc = DocumentManager.getInstance().getDocument();

    // Return model
    return (doc instanceof Document2) ? (Document2)doc : null;
  } // end getModel

  /**
   * This method returns the current command context, which is the
   * current document.
   *
   * @return the context of the base command
   */

  public DocumentItem getContext() {
    // Return current document
    return DocumentManager.getInstance().getDocument();
  } // end getContext

  /**
   * This method returns the resource info for the current document.
   *
   * @return the resource info
   */

  public MovieContainer getResourceInfo() {
    // Obtain document
    final DocumentItem document = DocumentManager.getInstance().getDocument();

    // If there is no document of this kind
    if (!(document instanceof Document2)) {
        // Done
        return null;
    } // end if

    // Otherwise, return document page list
    return ((Document2) document).getPageList();
  } // end getResourceInfo

  /**
   * This method returns the current workspace.
   *
   * @return the current workspace
   */

  public ControlFlags getWorkspace() {
    // Return active project
    return ActiveProject.getCurrent();
  } // end getWorkspace

  /**
   * This method executes the action implied by the command.
   */

  public void execute() {
  } // end execute

  /**
   * This method schedules the execution of the command on the
   * event dispatch thread.
   */

  public void runLater() {
    // Schedule execution
    SwingUtilities.invokeLater(new ActionThread(this));
  } // end runLater

  /**
   * This method logs a debugging message naming the command.
   */

  public void logDebug() {
    // Write message
    LOG.debug(strings[7]+
              (localizedName != null ? localizedName : getName3()));
  } // end logDebug

  /**
   * This method starts the command worker.
   */

  protected void startWorker() {
    // Get current workspace
    final ControlFlags flags = getWorkspace();

    // Assign worker
    worker =
      new SnapshotCommand(this, flags);
  } // end startWorker

  /**
   * This method stops the command worker.
   */

  protected void stopWorker() {
    // If worker
    if (worker != null) {
      // Register command worker
      worker.register();

      // Finished
      worker = null;
    } // end if
  } // end stopWorker

  /**
   * This method converts scrambled text to characters for decoding.
   *
   * @param s the scrambled text
   *
   * @return the characters
   */

  private static char[] scrambledChars(final String s) {
    // Obtain characters
    final char[] chars = s.toCharArray();

    // Adjust short text
    if (chars.length == 1) {
      chars[0] ^= 0x20;
    } // end if

    // Return characters
    return chars;
  } // end scrambledChars

  /**
   * This method decodes scrambled characters to a string constant.
   *
   * @param chars the scrambled characters
   *
   * @return the decoded string
   */

  private static String fromScrambledChars(final char[] chars) {
    // Loop over characters
    for (int i = 0; i < chars.length; i++) {
      // Select key by position
      final int key;
      switch (i % 5) {
        case 0:
          key = 96;
          break;
        case 1:
          key = 5;
          break;
        case 2:
          key = 102;
          break;
        case 3:
          key = 119;
          break;
        default:
          key = 32;
          break;
      } // end switch

      // Apply key
      chars[i] = (char) (chars[i] ^ key);
    } // end loop over characters

    // Return string
    return new String(chars).intern();
  } // end fromScrambledChars
} // end class CommandAction

/*
 * Swing editor window for translating keyed text entries. It shows a key list on the left, a
 * read-only pane with the original text and an editable translation pane on the right, and a row
 * of buttons and per-status counts below. When a key is selected, selectTranslation first writes
 * any edit in the translation pane back into the entry shown before, then shows the new entry and
 * refreshes the action states and the counts. The entries vector, the current entry and the
 * modified flag are the shared state, and the action classes reach these private fields through
 * the static accessor methods. Every label and resource name is read from a string table that a
 * static initializer fills before main or the constructor can run.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.state.GlobalFlags;
import com.lorrodor.shasta.ui2.PopupMenu;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class QTranslator extends JFrame
{
  /**
   * Assigned in the static initializer through Flags.getLogger rather than at its declaration;
   * saveCurrentTranslation logs each changed translation through it.
   */
  private static Logger log;

  /**
   * Single-selection list of entries; its selection listener drives selectTranslation.
   */
  private JList keyList;
  /**
   * Shows the status text of the current entry, or nothing when no entry is selected.
   */
  private JLabel statusLabel;
  /**
   * Read-only pane holding the original text of the current entry.
   */
  private JTextArea originalArea;
  private JLabel translationLabel;
  /**
   * Editable pane whose text is copied into the current entry's comment field when the selection
   * changes.
   */
  private JTextArea translationArea;
  private JLabel totalLabel;
  /**
   * The count and character labels below are refilled by updateCounts, one pair per status value
   * plus a pair for the total.
   */
  private JLabel statusTwoLabel;
  private JLabel statusOneLabel;
  private JLabel statusZeroLabel;
  private JLabel totalCharsLabel;
  private JLabel statusTwoCharsLabel;
  private JLabel statusOneCharsLabel;
  private JLabel statusZeroCharsLabel;

  /**
   * Each action receives this frame in its constructor and is refreshed through updateState in
   * enableCommands.
   */
  private SaveAction saveAction;
  private SaveAndExitAction saveAndExitAction;
  private AboutAction aboutAction;
  private ReloadAction reloadAction;
  private AddKeyAction addKeyAction;
  private RevertAction revertAction;
  private DeleteAction deleteAction;
  private ShowAllAction showAllAction;
  private FilterStatusTwoAction filterStatusTwoAction;
  private FilterStatusOneAction filterStatusOneAction;
  private FilterStatusZeroAction filterStatusZeroAction;
  private CloseAction closeAction;

  private File settingsFile;
  /**
   * Locales offered in the language submenu, in the order they are added in the constructor.
   */
  private LinkedList locales = new LinkedList();
  private String baseName;
  private Locale currentLocale;

  /**
   * Holds TranslationEntry objects (updateCounts casts each element); null until it is set through
   * _access$202.
   */
  private Vector entries;

  /**
   * True once an edit has been stored into an entry; checkUpdate reads it to decide whether to ask
   * about saving.
   */
  private boolean modified;
  private boolean refreshing;
  /**
   * Entry whose texts are shown in the two panes; saveCurrentTranslation writes edits back into
   * it.
   */
  private TranslationEntry current;

  /**
   * Sets the platform look and feel and initialises the application and resource singletons before
   * the frame is built, since the constructor loads icons through QResourceManager.
   */
  public static void main(String[] argv) throws Exception
  {
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    new Application(strings[46]);

    QResourceManager.getInstance().setResourcePath(strings[45]);
    ExceptionReporter.getInstance();

    QTranslator translator = new QTranslator();
    // The size must be set before center(), because center reads the current bounds to compute the
    // position.
    translator.setSize(new Dimension(640, 480));
    translator.center();
    translator.invalidate();
    translator.setVisible(true);
  }

  /**
   * Builds the locale list, the actions, the menu bar and both panels in that order; throws on any
   * failure while setting up.
   */
  public QTranslator() throws Exception
  {
    super(strings[32]);
    int guard = guardCounter;

    // Nineteen locales in total; two languages are also added with country codes, and one of them
    // also appears without a country.
    locales.add(new Locale(strings[22]));
    locales.add(new Locale(strings[8]));
    locales.add(new Locale(strings[25]));
    locales.add(new Locale(strings[18]));
    locales.add(new Locale(strings[30]));
    locales.add(new Locale(strings[26]));
    locales.add(new Locale(strings[10]));
    locales.add(new Locale(strings[28]));
    locales.add(new Locale(strings[23]));
    locales.add(new Locale(strings[21]));
    locales.add(new Locale(strings[12]));
    locales.add(new Locale(strings[31]));
    locales.add(new Locale(strings[15]));
    locales.add(new Locale(strings[11]));
    locales.add(new Locale(strings[33], strings[19]));
    locales.add(new Locale(strings[33]));
    locales.add(new Locale(strings[29]));
    locales.add(new Locale(strings[16], strings[7]));
    locales.add(new Locale(strings[16], strings[9]));

    // The actions are created before createMenuBar and createButtonPanel, which wrap them in menu
    // items and buttons, and before enableCommands, which calls updateState on each; a null action
    // at those points would throw.
    saveAction = new SaveAction(this);
    saveAndExitAction = new SaveAndExitAction(this);
    aboutAction = new AboutAction(this);
    reloadAction = new ReloadAction(this);
    addKeyAction = new AddKeyAction(this);
    revertAction = new RevertAction(this);
    deleteAction = new DeleteAction(this);
    showAllAction = new ShowAllAction(this);
    filterStatusTwoAction = new FilterStatusTwoAction(this);
    filterStatusOneAction = new FilterStatusOneAction(this);
    filterStatusZeroAction = new FilterStatusZeroAction(this);
    closeAction = new CloseAction(this);

    setJMenuBar(createMenuBar());
    getContentPane().add(createContentPanel(),strings[27]);
    getContentPane().add(createBottomPanel(),strings[20]);

    // Starts unmodified and not refreshing, then sets the initial enabled state of every action.
    modified = false;
    refreshing = false;
    enableCommands();

    settingsFile = new File(QSystemUtilities.getInstallDirectory(),
      strings[17]);

    // The frame does not close itself; closing the window is left to WindowCloseListener.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowCloseListener(this));

    LinkedList icons = new LinkedList();
    QResourceManager manager = QResourceManager.getInstance();
    // Three icon images are passed to setIconImages so the platform can choose the size it needs.
    icons.add(manager.getImage(strings[24]).getImage());
    icons.add(manager.getImage(strings[13]).getImage());
    icons.add(manager.getImage(strings[14]).getImage());
    setIconImages(icons);

    if (GlobalFlags.counter != 0)
    {
      guard++;
      guardCounter = guard;
    }
  }

  /**
   * Moves the frame so it is centred on the screen using its current size; for example, a 640x480
   * frame on a 1920x1080 screen is placed at (640, 300).
   */
  public void center()
  {
    Rectangle b = getBounds();
    Point p = new Point(b.x, b.y );
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    p.x = d.width / 2 - b.width / 2;
    p.y = d.height / 2 - b.height / 2;
    setLocation(p);
  }

  /**
   * Returns false only when the user cancels. If there are unsaved edits, YES runs the save action
   * with a null event and returns true, NO returns true without saving, and closing the dialog
   * returns true as well, because CLOSED_OPTION matches neither test.
   */
  protected boolean checkUpdate()
  {
    if (modified)
    {
      int option = JOptionPane.showConfirmDialog(null, strings[2]);
      if (option == JOptionPane.YES_OPTION)
        saveAction.actionPerformed(null);
      if (option == JOptionPane.CANCEL_OPTION)
        return false;
    }
    return true;
  }

  /**
   * The menus are added in file, help, edit order, and the menu bar shows them in that order.
   */
  protected JMenuBar createMenuBar()
  {
    JMenuBar menuBar = new JMenuBar();

    JMenu fileMenu = new PopupMenu(strings[51]);
    fileMenu.add(new JMenuItem(saveAction));

     // One ButtonGroup is shared by all locale items, so at most one of them is selected at a
     // time.
     ButtonGroup localeGroup = new ButtonGroup();
    fileMenu.add(createLanguageMenu("",strings[54],localeGroup));
    fileMenu.add(new JSeparator());
    fileMenu.add(new JMenuItem(saveAndExitAction));
    menuBar.add(fileMenu);

    JMenu helpMenu = new  PopupMenu(strings[53]);
    helpMenu.add(new JMenuItem(aboutAction));
    menuBar.add(helpMenu);

    JMenu editMenu = new PopupMenu(strings[52]);
    editMenu.add(new JMenuItem(filterStatusTwoAction));
    editMenu.add(new JMenuItem(filterStatusOneAction));
    editMenu.add(new JMenuItem(filterStatusZeroAction));
    editMenu.add(new JMenuItem(showAllAction));
    editMenu.add(new JSeparator());
    editMenu.add(new JMenuItem(reloadAction));
    editMenu.add(new JMenuItem(addKeyAction));
    editMenu.add(new JMenuItem(revertAction));
    editMenu.add(new JMenuItem(deleteAction));
    editMenu.add(new JSeparator());
    editMenu.add(new JMenuItem(closeAction));
    menuBar.add(editMenu);

    return menuBar;
  }

  /**
   * Builds a submenu titled with the table string plus the suffix, holding one item per entry in
   * locales; each item comes from a TranslationMenuItemAction given the name and that locale, and
   * each item joins the given group.
   */
  protected JMenu createLanguageMenu(
    String suffix, String name, ButtonGroup group )
  {
    int guard = guardCounter;
    JMenu menu = new PopupMenu(strings[34 ]+suffix);
    Iterator items = locales.iterator();
    while (items.hasNext())
    {
      Locale node = (Locale)items.next();
      JMenuItem menuItem =
        new TranslationMenuItemAction(this, name, node).createMenuItem();
      group.add(menuItem);
      if (guard != 0)
        return menu;
      menu.add(menuItem);
    }
    return menu;
  }

  /**
   * Layout: a top panel with a heading row and the original text, a middle panel with the
   * translation text, the two split vertically, and that split placed beside the key list in a
   * horizontal split.
   */
  protected JComponent createContentPanel()
  {
    int guard = guardCounter;
    JPanel topPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(3, 3, 3, 3);
    c.anchor = GridBagConstraints.WEST;
    topPanel.add(new JLabel(strings[4]), c);
    c.gridx++;
    // The insets object is changed in place, so the left inset of 20 applies only to this label,
    // and the next one is reset to 1.
    c.insets.left = 20;
    topPanel.add(new JLabel(strings[5]), c);
    c.gridx++;
    c.insets.left = 1;
    statusLabel = new JLabel();
    topPanel.add(statusLabel, c);
    c.gridx++;
    // The glue in the last column takes all extra width, which keeps the labels to its left packed
    // at the west edge.
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    topPanel.add(Box.createGlue(), c);
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    // The text area spans all four columns of the heading row (two labels, the status label and
    // the glue).
    c.gridwidth = 4;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0, 3, 3, 3);
    originalArea = new JTextArea(10, 10);
    originalArea.setLineWrap(true);
    originalArea.setWrapStyleWord(true);
    originalArea.setEditable(false);
    topPanel.add(new JScrollPane(originalArea), c);

    JPanel middlePanel = new JPanel(new GridBagLayout());
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(3, 3, 3, 3);
    c.anchor = GridBagConstraints.WEST;
    translationLabel = new JLabel(strings[3]);
    middlePanel.add(translationLabel, c);
    c.gridy++;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.insets.top = 0;
    translationArea = new JTextArea(10, 10);
    translationArea.setWrapStyleWord(true);
    translationArea.setLineWrap(true);
    middlePanel.add(new JScrollPane(translationArea), c);

    BorderlessSplitPane textSplitPane = new BorderlessSplitPane(
      JSplitPane.VERTICAL_SPLIT, topPanel, middlePanel);
    // A resize weight of 0.5 shares extra height equally between the original and translation
    // panes.
    textSplitPane.setResizeWeight(0.5);
    textSplitPane.setMinimumSize(new Dimension(30, 30));
    textSplitPane.setBorder(new EmptyBorder(0, 0, 0, 0));

    JPanel leftPanel = new JPanel(new GridBagLayout());
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(3, 3, 3, 3);
    leftPanel.add(new JLabel(strings[6]), c);
    c.gridy++;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.insets.top = 0;
    keyList = new JList();
    keyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The renderer is created with a null argument; cells are drawn by TranslationCellRenderer.
    keyList.setCellRenderer(new TranslationCellRenderer(null));
    keyList.addListSelectionListener(new EntrySelectionListener(this));
    leftPanel.add(new JScrollPane(keyList), c);

    BorderlessSplitPane splitPane = new BorderlessSplitPane(
      JSplitPane.HORIZONTAL_SPLIT, leftPanel, textSplitPane);
    splitPane.setResizeWeight(0.5);
    // The key list starts 200 pixels wide, while later resizing is shared evenly because of the
    // 0.5 weight.
    splitPane.setDividerLocation(200);
    splitPane.setMinimumSize(new Dimension(30, 30));
    splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));

    JPanel rootPanel = new JPanel(new GridBagLayout());
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5, 5, 5, 5);
    rootPanel.add(splitPane, c);
    if (guard != 0)
      GlobalFlags.counter++;
    return rootPanel;
  }

  /**
   * Stacks the button row, a separator and the status row. Each row's minimum size is set to its
   * preferred size so GridBagLayout will not shrink it below what it needs.
   */
  protected JComponent createBottomPanel()
  {
    JPanel bottomPanel = new JPanel(new GridBagLayout());
    GridBagConstraints bc = new GridBagConstraints();
    bc.gridx = 0;
    bc.gridy = 0;
    bc.anchor = GridBagConstraints.WEST;
    bc.weightx = 1.0;
    bc.fill = GridBagConstraints.HORIZONTAL;
    JComponent buttonPanel = createButtonPanel();
    buttonPanel.setMinimumSize(buttonPanel.getPreferredSize());
    bottomPanel.add(buttonPanel, bc);
    bc.gridy++;
    bottomPanel.add(new JSeparator(JSeparator.HORIZONTAL), bc);
    bc.gridy++;
    JComponent statusPanel = createStatusPanel();
    statusPanel.setMinimumSize(statusPanel.getPreferredSize());
    bottomPanel.add(statusPanel, bc);
    return bottomPanel;
  }

  protected JComponent createButtonPanel()
  {
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    GridBagConstraints bc = new GridBagConstraints();
    bc.gridx = 0;
    bc.gridy = 0;
    bc.insets = new Insets(3, 3, 3, 3);
    bc.anchor = GridBagConstraints.WEST;

    // Each button wraps its action for text and enabled state, and gets separate icons for the
    // enabled and disabled looks.
    JButton reloadButton = new JButton(reloadAction);
    reloadButton.setHorizontalAlignment(SwingConstants.CENTER);
    reloadButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    reloadButton.setIcon(
      QResourceManager.getInstance().getImage(strings[40]));
    reloadButton.setDisabledIcon(
      QResourceManager.getInstance().getImage(strings[41]));
    JButton addKeyButton = new JButton(addKeyAction);
    addKeyButton.setHorizontalAlignment(SwingConstants.CENTER);
    addKeyButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    addKeyButton.setIcon(
      QResourceManager.getInstance().getImage(strings[39]));
    addKeyButton.setDisabledIcon(
      QResourceManager.getInstance().getImage(strings[43]));
    JButton revertButton = new JButton(revertAction);
    revertButton.setHorizontalAlignment(SwingConstants.CENTER);
    // Revert and delete put their text to the left of the icon, while the other buttons put it to
    // the right.
    revertButton.setHorizontalTextPosition(SwingConstants.LEFT);
    revertButton.setIcon(
      QResourceManager.getInstance().getImage(strings[44]));
    revertButton.setDisabledIcon(
      QResourceManager.getInstance().getImage(strings[36]));
    JButton deleteButton = new JButton(deleteAction);
    deleteButton.setHorizontalAlignment(SwingConstants.CENTER);
    deleteButton.setHorizontalTextPosition(SwingConstants.LEFT);
    deleteButton.setIcon(
      QResourceManager.getInstance().getImage(strings[42]));
    deleteButton.setDisabledIcon(
      QResourceManager.getInstance().getImage(strings[37]));
    JButton closeButton = new JButton(closeAction);
    closeButton.setHorizontalAlignment(SwingConstants.CENTER);
    closeButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    closeButton.setIcon(
      QResourceManager.getInstance().getImage(strings[38]));
    closeButton.setDisabledIcon(
      QResourceManager.getInstance().getImage(strings[35]));

    bc.gridx = 0;
    bc.gridy = 0;
    // With weightx 1.0 on every cell, the five buttons share the row width equally.
    bc.weightx = 1.0;
    bc.fill = GridBagConstraints.HORIZONTAL;
    buttonPanel.add(reloadButton, bc);
    bc.gridx++;
    buttonPanel.add(addKeyButton, bc);
    bc.gridx++;
    buttonPanel.add(revertButton, bc);
    bc.gridx++;
    buttonPanel.add(deleteButton, bc);
    bc.gridx++;
    buttonPanel.add(closeButton, bc);

    return buttonPanel;
  }

  /**
   * Creates the eight count labels that updateCounts fills and places four status items side by
   * side: total, status two, status one and status zero.
   */
  protected JComponent createStatusPanel()
  {
    JPanel statusPanel = new JPanel(new GridBagLayout());
    GridBagConstraints fc = new GridBagConstraints();
    fc.gridx = 0;
    fc.gridy = 0;
    fc.insets = new Insets(3, 3, 3, 3);
    fc.weightx = 1.0;
    fc.fill = GridBagConstraints.HORIZONTAL;
    fc.anchor = GridBagConstraints.WEST;

    totalLabel = new JLabel("");
    statusTwoLabel = new JLabel("");
    statusOneLabel = new JLabel("");
    statusZeroLabel = new JLabel("");
    totalCharsLabel = new JLabel("");
    statusTwoCharsLabel = new JLabel("");
    statusOneCharsLabel = new JLabel("");
    statusZeroCharsLabel = new JLabel("");

    statusPanel.add(createStatusItem(
      strings[ 50], totalLabel, totalCharsLabel, true), fc);
    fc.gridx++;
    statusPanel.add(
      createStatusItem(strings[48], statusTwoLabel, statusTwoCharsLabel, true), fc);
    fc.gridx++;
    statusPanel.add(
      createStatusItem(strings[49], statusOneLabel, statusOneCharsLabel, true), fc);
    fc.gridx++;
    // Only the last item is built without a trailing vertical separator.
    statusPanel.add(
      createStatusItem(strings[47], statusZeroLabel, statusZeroCharsLabel, false), fc);

    return statusPanel;
  }

  /**
   * Builds one status item: a caption, a count label, a spacer label, a character-count label and
   * a glue cell that takes extra width, followed by a vertical separator when draw is true.
   */
  protected JComponent createStatusItem(String labelString,
                        JLabel countLabel, JLabel charLabel, boolean draw)
  {
    JPanel itemPanel = new JPanel(new GridBagLayout());
    GridBagConstraints ic = new GridBagConstraints();
    ic.gridx = 0;
    ic.gridy = 0;
    ic.insets = new Insets(3, 3, 3, 3);
    ic.anchor = GridBagConstraints.WEST;
    itemPanel.add(new JLabel(labelString+ ""), ic);
    ic.gridx++;
    itemPanel.add(countLabel);
    ic.gridx++;
    itemPanel.add(new JLabel(""), ic);
    ic.gridx++;
    itemPanel.add(charLabel, ic);
    ic.gridx++;
    ic.weightx = 1.0;
    ic.weighty = 0.0;
    ic.fill = GridBagConstraints.HORIZONTAL;
    itemPanel.add(Box.createGlue(), ic);
    if (draw)
    {
      ic.gridx++;
      ic.weightx = 0.0;
      ic.weighty = 1.0;
      ic.fill = GridBagConstraints.VERTICAL;
      itemPanel.add(new JSeparator(JSeparator.VERTICAL), ic);
    }
    return itemPanel;
  }

  /**
   * Copies the translation pane text into the current entry's comment, logs it and sets modified,
   * but only when the text differs; if the entry's comment is null, equals returns false, so the
   * text is always written then.
   */
  protected void saveCurrentTranslation()
  {
    if (current != null)
      if (!translationArea.getText().equals(current.getComment()))
      {
        log.info(strings[ 0]+ current.getKey() + strings[ 1]+
          translationArea.getText());
        current.setComment(translationArea.getText());
        modified = true;
      }
  }

  /**
   * The previous entry's edit is saved before current is reassigned; reversing these steps would
   * store the old text in the newly selected entry.
   */
  protected void selectTranslation(TranslationEntry node)
  {
    int guard = guardCounter;
    saveCurrentTranslation();
    current = node;
    if (node != null)
    {
      // Status values 2, 1 and 0 use the same captions as the status panel; any other value leaves
      // the status label with its previous text.
      if (node.getStatus() == 2)
        statusLabel.setText(strings[48]);
      if (node.getStatus() == 1)
        statusLabel.setText(strings[49]);
      if (node.getStatus() == 0)
        statusLabel.setText(strings[47]);

      originalArea.setText(node.getOriginal());
      translationArea.setText(node.getComment());
      if (guard != 0)
      {
        statusLabel.setText("");
        originalArea.setText("");
        translationArea.setText("");
      }
    }
    else
    {
      statusLabel.setText("");
      originalArea.setText("");
      translationArea.setText("");
    }
    // Action states and counts are refreshed on every selection change, including when the
    // selection is cleared.
    enableCommands();
    updateCounts();
  }

  /**
   * Counts the entries and sums the lengths of their original texts, both in total and per status.
   * For example, an entry with a 5-character original and status 2 plus one with 3 characters and
   * status 0 give a total of 2 entries and 8 characters, status two 1 and 5, status zero 1 and 3.
   * With no entries vector every label shows 0; an entry whose status is outside 0 to 2 is counted
   * only in the totals.
   */
  protected void updateCounts()
  {
    int guard = guardCounter;
    int total = 0;
    int totalStatusTwo = 0;
    int totalStatusOne = 0;
    int totalStatusZero = 0;
    int totalChars = 0;
    int charsStatusTwo = 0;
    int charsStatusOne = 0;
    int charsStatusZero = 0;

    if (entries != null)
      for (int i=0; i<entries.size(); i++)
      {
        TranslationEntry node = (TranslationEntry)entries.get(i);
        int length = node.getOriginal().length();
        total++;
        totalChars += length;
        if (guard != 0)
          return;
        if (node.getStatus() == 2)
        {
          totalStatusTwo++;
          charsStatusTwo += length;
        }
        if (node.getStatus() == 1)
        {
          totalStatusOne++;
          charsStatusOne += length;
        }
        if (node.getStatus() == 0)
        {
          totalStatusZero++;
          charsStatusZero += length;
        }
      }
    totalLabel.setText(Integer.toString(total));
    statusTwoLabel.setText(Integer.toString(totalStatusTwo));
    statusOneLabel.setText(Integer.toString(totalStatusOne));
    statusZeroLabel.setText(Integer.toString(totalStatusZero));
    totalCharsLabel.setText(Integer.toString(totalChars));
    statusTwoCharsLabel.setText(Integer.toString(charsStatusTwo));
    statusOneCharsLabel.setText(Integer.toString(charsStatusOne));
    statusZeroCharsLabel.setText(Integer.toString(charsStatusZero));
  }

  /**
   * Asks each of the twelve actions to update its own state from the frame's current state.
   */
  protected void enableCommands()
  {
    saveAction.updateState();
    saveAndExitAction.updateState();
    aboutAction.updateState();
    reloadAction.updateState();
    addKeyAction.updateState();
    revertAction.updateState();
    deleteAction.updateState();
    showAllAction.updateState();
    filterStatusTwoAction.updateState();
    filterStatusOneAction.updateState();
    filterStatusZeroAction.updateState();
    closeAction.updateState();
  }

  /**
   * The static accessors below let the action and listener classes read private fields of a given
   * translator. The variants taking a value assign the field and return that same value, so an
   * assignment can still be used as an expression.
   */
  static SaveAndExitAction _access$000(QTranslator translator)
  {
    return translator.saveAndExitAction;
  }

  static Vector _access$200(QTranslator translator)
  {
    return translator.entries;
  }

  static File _access$300(QTranslator translator)
  {
    return translator.settingsFile;
  }

  static String _access$400(QTranslator translator)
  {
    return translator.baseName;
  }

  static Locale _access$500(QTranslator translator)
  {
    return translator.currentLocale;
  }

  static Logger _access$600()
  {
    return log;
  }

  /**
   * Lets an action set or clear the unsaved-changes flag, for example after a save or reload.
   */
  static boolean _access$702(QTranslator translator, boolean value)
  {
    translator.modified = value;
    return value;
  }

  /**
   * Sets the refreshing flag, which other classes read back through _access$800.
   */
  static boolean _access$802(QTranslator translator, boolean value)
  {
    translator.refreshing = value;
    return value;
  }

  static String _access$402(QTranslator translator, String value)
  {
    translator.baseName = value;
    return value;
  }

  static Vector _access$202(QTranslator translator, Vector value)
  {
    translator.entries = value;
    return value;
  }

  static JList _access$900(QTranslator translator)
  {
    return translator.keyList;
  }

  static Locale _access$502(QTranslator translator, Locale value)
  {
    translator.currentLocale = value;
    return value;
  }

  static JLabel _access$1000(QTranslator translator)
  {
    return translator.translationLabel;
  }

  static JTextArea _access$1100(QTranslator translator)
  {
    return translator.translationArea;
  }

  static ReloadAction _access$1200(QTranslator translator)
  {
    return translator.reloadAction;
  }

  static boolean _access$800(QTranslator translator)
  {
    return translator.refreshing;
  }

  /////////////////////////////////////////////////////////////////////
  //
  // De-obfuscation Methods
  //
  /////////////////////////////////////////////////////////////////////

  static private final String key;

  /**
   * Table of 55 strings indexed throughout the class for titles, captions, locale codes, layout
   * constraints and resource names.
   */
  static private final String[] strings;

  // Decodes the string table and creates the logger
  static
  {
    // Each entry goes through toXorChars and then xorDecode; this runs once when the class is
    // initialised, so the table is filled before main or any constructor reads it.
    String[] decoded = new String[55];
    key = xorDecode(toXorChars(""));
    decoded[ 0] = xorDecode(toXorChars(""));
    decoded[ 1] = xorDecode(toXorChars(""));
    decoded[ 2] = xorDecode(toXorChars(""));
    decoded[ 3] = xorDecode(toXorChars(""));
    decoded[ 4] = xorDecode(toXorChars(""));
    decoded[ 5] = xorDecode(toXorChars(""));
    decoded[ 6] = xorDecode(toXorChars(""));
    decoded[ 7] = xorDecode(toXorChars(""));
    decoded[ 8] = xorDecode(toXorChars(""));
    decoded[ 9] = xorDecode(toXorChars(""));
    decoded[10] = xorDecode(toXorChars(""));
    decoded[11] = xorDecode(toXorChars(""));
    decoded[12] = xorDecode(toXorChars(""));
    decoded[13] = xorDecode(toXorChars(""));
    decoded[14] = xorDecode(toXorChars(""));
    decoded[15] = xorDecode(toXorChars(""));
    decoded[16] = xorDecode(toXorChars(""));
    decoded[17] = xorDecode(toXorChars(""));
    decoded[18] = xorDecode(toXorChars(""));
    decoded[19] = xorDecode(toXorChars(""));
    decoded[20] = xorDecode(toXorChars(""));
    decoded[21] = xorDecode(toXorChars(""));
    decoded[22] = xorDecode(toXorChars(""));
    decoded[23] = xorDecode(toXorChars(""));
    decoded[24] = xorDecode(toXorChars(""));
    decoded[25] = xorDecode(toXorChars(""));
    decoded[26] = xorDecode(toXorChars(""));
    decoded[27] = xorDecode(toXorChars(""));
    decoded[28] = xorDecode(toXorChars(""));
    decoded[29] = xorDecode(toXorChars(""));
    decoded[30] = xorDecode(toXorChars(""));
    decoded[31] = xorDecode(toXorChars(""));
    decoded[32] = xorDecode(toXorChars(""));
    decoded[33] = xorDecode(toXorChars(""));
    decoded[34] = xorDecode(toXorChars(""));
    decoded[35] = xorDecode(toXorChars(""));
    decoded[36] = xorDecode(toXorChars(""));
    decoded[37] = xorDecode(toXorChars(""));
    decoded[38] = xorDecode(toXorChars(""));
    decoded[39] = xorDecode(toXorChars(""));
    decoded[40] = xorDecode(toXorChars(""));
    decoded[41] = xorDecode(toXorChars(""));
    decoded[42] = xorDecode(toXorChars(""));
    decoded[43] = xorDecode(toXorChars(""));
    decoded[44] = xorDecode(toXorChars(""));
    decoded[45] = xorDecode(toXorChars(""));
    decoded[46] = xorDecode(toXorChars(""));
    decoded[47] = xorDecode(toXorChars(""));
    decoded[48] = xorDecode(toXorChars(""));
    decoded[49] = xorDecode(toXorChars(""));
    decoded[50] = xorDecode(toXorChars(""));
    decoded[51] = xorDecode(toXorChars(""));
    decoded[52] = xorDecode(toXorChars(""));
    decoded[53] = xorDecode(toXorChars(""));
    decoded[54] = xorDecode(toXorChars(""));
    strings = decoded;
    // The logger is created last, from a string built the same way as the table entries.
    log = Flags.getLogger(xorDecode(toXorChars("")));
  }
  ////////////////////////////////////////////////////////////////
  static public int guardCounter = 0 ;
  /**
   * Returns the characters of s, with an extra XOR by 0x2E applied only when s has exactly one
   * character; longer or empty strings pass through unchanged.
   */
  private static char[] toXorChars(String s){
    char[] chars = s.toCharArray();
    if (chars.length == 1){
        chars[0] ^= 0x2E;
    }
    return chars;
  }
  /**
   * Changes the array in place, XORing each character with one of five constants chosen by its
   * index modulo 5. For example, index 7 gives 7 % 5 = 2, so that character is XORed with 0x11.
   * For a one-character input, the 0x2E from toXorChars and the 0x09 here combine to a net XOR of
   * 0x27.
   */
  private static String xorDecode(char[] chars) {
    for (int i=0, len=chars.length; i<len; i++){
      switch (i % 5) {
        case 0 : chars[i] ^= 0x09; break;
  	case 1 : chars[i] ^= 0x2C; break;
  	case 2 : chars[i] ^= 0x11; break;
  	case 3 : chars[i] ^= 0x5A; break;
  	default : chars[i] ^= 0x2E; break;
      }
    }
  // Interning makes equal results share one String instance.
  return (new String(chars)).intern();  
  }  
  ////////////////////////////////////////////////////////////////
}

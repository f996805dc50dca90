/*
 * Runs a Swing window for editing translation entries: a list on the left, with the read-only
 * source text above an editable translation area, navigation and remove buttons below, and a
 * status bar of entry counts and source-text lengths per status. A static initializer builds the
 * string table `strings` by XOR-transforming each literal; the table supplies every caption, icon
 * name, locale code and layout constraint used here. Selecting an entry through selectTranslation
 * first stores the pending edit into the previous entry, which sets `modified`, and then refreshes
 * action states and counts; checkUpdate reads `modified` to offer saving. The shared static
 * `debugLevel` is read at the start of several methods, and a nonzero value empties the language
 * menu, blanks the display, skips the count refresh and bumps CounterHolder.counter.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ErrorHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.support.CounterHolder;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.widgets.IconBrowseAction;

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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Because the class extends JFrame, each instance is the top-level window, and its content pane
 * holds the panels built by createContentPanel and createBottomPanel.
 */
public class QTranslator extends JFrame
{	

  private static final String encodedKey;

  /**
   * Used by saveCurrentTranslation to record each changed translation with its key.
   */
  private static Logger logger;

  // decode the string table
  static
  {
    // The size 52 matches the highest index used in this class, 51; a new table entry needs a
    // larger array, or class loading fails with an index error.
    String[] values = new String[52];
    // As a static final field, encodedKey must be assigned exactly once here; it goes through the
    // same two-step transform as every table entry.
    encodedKey = xorToString(toXorChars(""));
    values[0] = xorToString(toXorChars(""));
    values[1] = xorToString(toXorChars(""));
    values[2] = xorToString(toXorChars(""));
    values[3] = xorToString(toXorChars(""));
    values[4] = xorToString(toXorChars(""));
    values[5] = xorToString(toXorChars(""));
    values[6] = xorToString(toXorChars(""));
    values[7] = xorToString(toXorChars(""));
    values[8] = xorToString(toXorChars(""));
    values[9] = xorToString(toXorChars(""));
    values[10] = xorToString(toXorChars(""));
    values[11] = xorToString(toXorChars(""));
    values[12] = xorToString(toXorChars(""));
    values[13] = xorToString(toXorChars(""));
    values[14] = xorToString(toXorChars(""));
    values[15] = xorToString(toXorChars(""));
    values[16] = xorToString(toXorChars(""));
    values[17] = xorToString(toXorChars(""));
    values[18] = xorToString(toXorChars(""));
    values[19] = xorToString(toXorChars(""));
    values[20] = xorToString(toXorChars(""));
    values[21] = xorToString(toXorChars(""));
    values[22] = xorToString(toXorChars(""));
    values[23] = xorToString(toXorChars(""));
    values[24] = xorToString(toXorChars(""));
    values[25] = xorToString(toXorChars(""));
    values[26] = xorToString(toXorChars(""));
    values[27] = xorToString(toXorChars(""));
    values[28] = xorToString(toXorChars(""));
    values[29] = xorToString(toXorChars(""));
    values[30] = xorToString(toXorChars(""));
    values[31] = xorToString(toXorChars(""));
    values[32] = xorToString(toXorChars(""));
    values[33] = xorToString(toXorChars(""));
    values[34] = xorToString(toXorChars(""));
    values[35] = xorToString(toXorChars(""));
    values[36] = xorToString(toXorChars(""));
    values[37] = xorToString(toXorChars(""));
    values[38] = xorToString(toXorChars(""));
    values[39] = xorToString(toXorChars(""));
    values[40] = xorToString(toXorChars(""));
    values[41] = xorToString(toXorChars(""));
    values[42] = xorToString(toXorChars(""));
    values[43] = xorToString(toXorChars(""));
    values[44] = xorToString(toXorChars(""));
    values[45] = xorToString(toXorChars(""));
    values[46] = xorToString(toXorChars(""));
    values[47] = xorToString(toXorChars(""));
    values[48] = xorToString(toXorChars(""));
    values[49] = xorToString(toXorChars(""));
    values[50] = xorToString(toXorChars(""));
    values[51] = xorToString(toXorChars(""));
    // The array is published only after all slots are filled. The field `strings` has no
    // initializer, so this assignment stands; adding `= null` to that declaration would wipe the
    // table, because static initializers run in textual order.
    strings = values;
    // The logger is created last because its name passes through the same transform.
    logger = LogConfig.getLogger(xorToString(toXorChars("")));
  }

  
  /**
   * Builds the application context, resources and error handling before the frame, then shows a
   * 640x480 window centred on screen.
   */
  public static void main(String[] args) throws Exception
  {
    // The look and feel is set before any component exists, so every widget created later picks it
    // up.
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    
    // Constructed for its side effects before any resource or UI work; main does not keep the
    // instance.
    new Application(strings[4], strings[6], strings[7], strings[8], 1, false, "");
    // Bundles are loaded before the frame is built, because the frame's button panel loads its
    // icons through this same ResourceManager singleton.
    ResourceManager.getInstance().loadBundles(strings[5]);

    // install the error handler
    ErrorHandler.getInstance();
	    
    QTranslator translator = new QTranslator();
    translator.setSize(new Dimension(640, 480));
    // center reads the current bounds, so setSize must run first, or the frame is centred using
    // its zero size.
    translator.center();
    translator.invalidate();
    translator.setVisible(true);
  }

  
  /**
   * Build order matters: locales before the menu bar, which iterates them; actions before the
   * menus and buttons that wrap them; and everything before enableCommands, which touches all
   * twelve actions.
   */
  public QTranslator() throws Exception
  {
    super(strings[4]);
    // Takes a snapshot of debugLevel at entry; the final step raises the static field from this
    // snapshot, not from any value changed during construction.
    int level = debugLevel;
	  
    // setup locales
    locales.add(new Locale(strings[40]));
    // The list order is the order of items in the language menu.
    locales.add(new Locale(strings[50]));
    locales.add(new Locale(strings[33]));
    locales.add(new Locale(strings[41]));
    locales.add(new Locale(strings[31]));
    locales.add(new Locale(strings[37]));
    locales.add(new Locale(strings[45]));        
    locales.add(new Locale(strings[46]));        
    locales.add(new Locale(strings[34]));
    locales.add(new Locale(strings[49]));
    locales.add(new Locale(strings[35]));
    locales.add(new Locale(strings[44]));
    // This locale takes a language and a country; the next line adds the same language alone, so
    // both variants appear as separate menu items.
    locales.add(new Locale(strings[43], strings[42]));
    locales.add(new Locale(strings[43]));
    locales.add(new Locale(strings[32]));
    locales.add(new Locale(strings[36], strings[38]));
    locales.add(new Locale(strings[36], strings[47]));
    
    // setup actions
    this.saveAction = new SaveAction(this);
    // Every action must be non-null before enableCommands runs, because it calls updateState on
    // each action without checks.
    this.exitAction = new ExitAction(this);
    this.aboutAction = new AboutAction(this);
    this.firstAction = new FirstAction(this);
    this.previousAction = new PreviousAction(this);
    this.nextAction = new NextAction(this);
    this.lastAction = new LastAction(this);    
    this.resetAction = new ResetAction(this);
    this.importAction = new ImportAction(this);
    this.exportAction = new ExportAction(this);
    this.reloadAction = new ReloadAction(this);
    this.removeAction = new RemoveAction(this);
    setJMenuBar(createMenuBar());
    
    // setup interface
    getContentPane().add(createContentPanel(), strings[51]);
    // A JFrame content pane uses BorderLayout by default, so these two table strings act as the
    // region constraints for the centre and bottom panels.
    getContentPane().add(createBottomPanel(), strings[48]);
    
    // setup states
    this.modified = false;
    this.loading = false;
    // Runs only after the actions, menus and panels exist, with both flags already cleared.
    enableCommands();
    // The translation file lives in the platform's application data directory under a
    // table-supplied name.
    this.translationFile = new File(PlatformUtils.getAppDataDir(), strings[39]);

    // install shutdown handlers
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // With DO_NOTHING_ON_CLOSE, the window closes only through WindowCloseHandler; without it,
    // Swing would hide the frame whatever the handler decided.
    addWindowListener(new WindowCloseHandler(this));
    
    // a set counter raises the debug level by one
    if (CounterHolder.counter != 0)
      debugLevel = ++level;
  }
  
  
  // centering method
  public void center()
  {
    Rectangle rect = getBounds();
    Point p = new Point(rect.x, rect.y);
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the frame by placing its top-left corner half a frame away from the screen midpoint.
    // For example, a 1920x1080 screen and a 640x480 frame give x = 960 - 320 = 640 and y = 540 -
    // 240 = 300; a frame larger than the screen gets negative coordinates.
    p.x = dim.width / 2 - rect.width / 2;
    p.y = dim.height / 2 - rect.height / 2;
    setLocation(p);
  }
  
  // check for unsaved work
  protected boolean checkUpdate()
  {
    // Returns false only when the user cancels. Unmodified work, a "no" answer, and closing the
    // dialog (CLOSED_OPTION) all reach the final return true without saving.
    if (this.modified)
    {
      // The null parent makes the dialog centre on the screen rather than on this frame.
      int result = JOptionPane.showConfirmDialog(null, strings[19]);
      if (result == JOptionPane.YES_OPTION)
      {
        // The save action runs synchronously with a null event, and the caller is then told it may
        // proceed.
        this.saveAction.actionPerformed(null);
        return true;
      }
      else if (result == JOptionPane.CANCEL_OPTION)
        return false;  
    }   
    return true;
  }
  
  
  protected JMenuBar createMenuBar()
  {
    JMenuBar mb = new JMenuBar();
    
    // IconBrowseAction is assigned to a JMenu, so it is a JMenu subtype; all three menus take
    // their captions from the table.
    JMenu file = new IconBrowseAction(strings[0]);
    file.add(new JMenuItem(this.saveAction));
    // One ButtonGroup is shared by all locale items, so at most one locale item is selected at a
    // time.
    ButtonGroup bg = new ButtonGroup();
    file.add(createLanguageMenu("", strings[3], bg));
    file.add(new JSeparator());    
    file.add(new JMenuItem(this.exitAction));
    mb.add(file);

    JMenu help = new IconBrowseAction(strings[1]);
    help.add(new JMenuItem(this.aboutAction));
    mb.add(help);

    JMenu tools = new IconBrowseAction(strings[2]);
    tools.add(new JMenuItem(this.importAction));
    tools.add(new JMenuItem(this.exportAction));
    tools.add(new JMenuItem(this.reloadAction));
    tools.add(new JMenuItem(this.resetAction));
    tools.add(new JSeparator());    
    tools.add(new JMenuItem(this.firstAction));
    tools.add(new JMenuItem(this.previousAction));
    tools.add(new JMenuItem(this.nextAction));
    tools.add(new JMenuItem(this.lastAction));
    tools.add(new JSeparator());    
    tools.add(new JMenuItem(this.removeAction));
    mb.add(tools);

    return mb;
  }
  
  
  /**
   * Builds one menu item per entry in `locales`, in list order. The menu title is strings[18]
   * followed by `lang`, which createMenuBar passes as an empty suffix.
   */
  protected JMenu createLanguageMenu(String lang, String label, ButtonGroup bg)
  {
    int level = debugLevel;
	  
    JMenu ln = new IconBrowseAction(strings[18] + lang);
    
    Iterator i = this.locales.iterator();
    while (i.hasNext())
    {
      Locale locale = (Locale)i.next();
      // Each item joins the group before the debug check, so with a nonzero level the first item
      // is grouped but never shown.
      JMenuItem item = new LocaleMenuItem(this, label, locale).createItem();
      bg.add(item);
      
      // with a debug level set, the menu stays empty
      if (level != 0)
        return ln;
      
      ln.add(item);
    } 
    return ln;
  }
  
  
  /**
   * Lays out a horizontal split with the language list on the left and a vertical split on the
   * right: the source header row and source text on top, the translation area below.
   */
  protected JComponent createContentPanel()
  {
    int level = debugLevel;

    JPanel srcPanel = new JPanel(new GridBagLayout());
    GridBagConstraints sgc = new GridBagConstraints();
    sgc.gridx = 0;
    sgc.gridy = 0;
    sgc.insets = new Insets(3, 3, 3, 3);
    sgc.anchor = GridBagConstraints.WEST;
    srcPanel.add(new JLabel(strings[12]), sgc);
    sgc.gridx += 1;
    // GridBagLayout copies the constraints on each add, so mutating sgc and its insets after an
    // add does not affect components already placed.
    sgc.insets.left = 20;
    srcPanel.add(new JLabel(strings[14]), sgc);
    sgc.gridx += 1;
    sgc.insets.left = 1;
    this.statusLabel = new JLabel();
    srcPanel.add(this.statusLabel, sgc);
    sgc.gridx += 1;
    sgc.weightx = 1.0D;
    sgc.fill = GridBagConstraints.HORIZONTAL;
    // The glue takes weightx 1.0, so it absorbs the spare width and keeps the three labels packed
    // to the left.
    srcPanel.add(Box.createGlue(), sgc);
    sgc.gridx = 0;
    sgc.gridy += 1;
    sgc.weightx = 1.0D;
    sgc.weighty = 1.0D;
    // A gridwidth of 4 spans the four cells of the header row above, so the source text runs the
    // full panel width.
    sgc.gridwidth = 4;
    sgc.fill = GridBagConstraints.BOTH;
    sgc.insets = new Insets(0, 3, 3, 3);
    this.sourceArea = new JTextArea(10, 10);
    this.sourceArea.setLineWrap(true);
    this.sourceArea.setWrapStyleWord(true);
    // Only the translation area is editable; saveCurrentTranslation reads its text back into the
    // current entry.
    this.sourceArea.setEditable(false);
    JScrollPane sourceScroll = new JScrollPane(this.sourceArea);
    srcPanel.add(sourceScroll, sgc);
    
    JPanel tgtPanel = new JPanel(new GridBagLayout());
    GridBagConstraints tgc = new GridBagConstraints();
    tgc.gridx = 0;
    tgc.gridy = 0;
    tgc.insets = new Insets(3, 3, 3, 3);
    tgc.anchor = GridBagConstraints.WEST;
    this.translationLabel = new JLabel(strings[15]);
    tgtPanel.add(this.translationLabel, tgc);
    tgc.gridy += 1;
    tgc.weightx = 1.0D;
    tgc.weighty = 1.0D;
    tgc.fill = GridBagConstraints.BOTH;
    tgc.insets.top = 0;
    this.translationArea = new JTextArea(10, 10);
    this.translationArea.setWrapStyleWord(true);
    this.translationArea.setLineWrap(true);
    JScrollPane tgtScroll = new JScrollPane(this.translationArea);
    tgtPanel.add(tgtScroll, tgc);

    JPanel langPanel = new JPanel(new GridBagLayout());
    GridBagConstraints lgc = new GridBagConstraints();
    lgc.gridx = 0;
    lgc.gridy = 0;
    lgc.anchor = GridBagConstraints.WEST;
    lgc.insets = new Insets(3, 3, 3, 3);
    langPanel.add(new JLabel(strings[13]), lgc);	    
    lgc.gridy += 1;
    lgc.weightx = 1.0;
    lgc.weighty = 1.0;
    lgc.fill = GridBagConstraints.BOTH;
    lgc.insets.top = 0;
    this.languageList = new JList();
    this.languageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.languageList.setCellRenderer(new TranslationListRenderer(null));
    // Selection changes go through SelectionHandler, which holds this frame.
    this.languageList.addListSelectionListener(new SelectionHandler(this));
    JScrollPane langScroll = new JScrollPane(this.languageList);
    langPanel.add(langScroll, lgc);

    SplitPane sp2 = new SplitPane(JSplitPane.VERTICAL_SPLIT, srcPanel, tgtPanel);
    // A resize weight of 0.5 splits extra height evenly between the source and translation panels.
    sp2.setResizeWeight(0.5);
    sp2.setMinimumSize(new Dimension(30,30));
    sp2.setBorder(new EmptyBorder(0,0,0,0));

    SplitPane sp1 = new SplitPane(JSplitPane.HORIZONTAL_SPLIT, langPanel, sp2);
    sp1.setResizeWeight(0.5);
    // The list starts 200 pixels wide; sp1 shares any later extra width evenly between its two
    // sides.
    sp1.setDividerLocation(200);
    sp1.setMinimumSize(new Dimension(30,30));
    sp1.setBorder(new EmptyBorder(0,0,0,0));

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets = new Insets(5, 5, 5, 5);      
    panel.add(sp1, gc);    

    // With a nonzero debug level, each content-panel build raises the shared counter that the
    // constructor checks.
    if (level != 0)
      CounterHolder.counter++;
    
    return panel;
  }
  
  
  /**
   * Stacks three rows in one column: buttons, a horizontal separator, then the status bar.
   */
  protected JComponent createBottomPanel()
  {
    JPanel gp = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    JComponent buttons = createButtonPanel();
    // GridBagLayout falls back to minimum sizes when space is short, so pinning the minimum to the
    // preferred size keeps these rows from collapsing.
    buttons.setMinimumSize(buttons.getPreferredSize());
    gp.add(buttons, gc);
    
    gc.gridy += 1;
    
    JSeparator sp = new JSeparator(JSeparator.HORIZONTAL);
    gp.add(sp, gc);    
    
    gc.gridy += 1;

    JComponent status = createStatusPanel();
    status.setMinimumSize(status.getPreferredSize());
    gp.add(status, gc);
    
    return gp;
  }
  
  
  /**
   * Places five action buttons in one row; each has weightx 1.0 and horizontal fill, so they share
   * the width equally.
   */
  protected JComponent createButtonPanel()
  {

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.insets = new Insets(3, 3, 3, 3);
    gc.anchor = GridBagConstraints.WEST;
    
    // create button
    JButton firstButton = new JButton(this.firstAction);
    firstButton.setHorizontalAlignment(SwingConstants.CENTER);
    // Text to the right puts the icon on the left for the first and back buttons; the forward and
    // last buttons use LEFT, so their icons sit on the right.
    firstButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    firstButton.setIcon(ResourceManager.getInstance().loadIcon(strings[23]));
    // Each button gets a separate disabled icon, shown while its action is disabled.
    firstButton.setDisabledIcon(ResourceManager.getInstance().loadIcon(strings[29]));

    JButton backButton = new JButton(this.previousAction);
    backButton.setHorizontalAlignment(SwingConstants.CENTER);
    backButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    backButton.setIcon(ResourceManager.getInstance().loadIcon(strings[21]));
    backButton.setDisabledIcon(ResourceManager.getInstance().loadIcon(strings[26]));
    
    JButton forwardButton = new JButton(this.nextAction);
    forwardButton.setHorizontalAlignment(SwingConstants.CENTER);
    forwardButton.setHorizontalTextPosition(SwingConstants.LEFT);
    forwardButton.setIcon(ResourceManager.getInstance().loadIcon(strings[27]));
    forwardButton.setDisabledIcon(ResourceManager.getInstance().loadIcon(strings[24]));
    
    JButton lastButton = new JButton(this.lastAction);
    lastButton.setHorizontalAlignment(SwingConstants.CENTER);
    lastButton.setHorizontalTextPosition(SwingConstants.LEFT);
    lastButton.setIcon(ResourceManager.getInstance().loadIcon(strings[22]));
    lastButton.setDisabledIcon(ResourceManager.getInstance().loadIcon(strings[30]));
    
    // remove button
    JButton removeButton = new JButton(this.removeAction);
    removeButton.setHorizontalAlignment(SwingConstants.CENTER);
    removeButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    removeButton.setIcon(ResourceManager.getInstance().loadIcon(strings[25]));
    removeButton.setDisabledIcon(ResourceManager.getInstance().loadIcon(strings[28]));
    
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(firstButton, gc);

    gc.gridx += 1;
    panel.add(backButton, gc);

    gc.gridx += 1;
    panel.add(forwardButton, gc);

    gc.gridx += 1;
    panel.add(lastButton, gc);

    gc.gridx += 1;
    panel.add(removeButton, gc);   

    return panel;
  }
  
  
  /**
   * Creates the eight count and length labels that updateCounts fills, and lays out four status
   * items left to right: total, then status 2, 1 and 0.
   */
  protected JComponent createStatusPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.insets = new Insets(3, 3, 3, 3);
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;

    this.totalCountLabel = new JLabel();
    this.typeTwoCountLabel = new JLabel();
    this.typeOneCountLabel = new JLabel();
    this.typeZeroCountLabel = new JLabel();  
    
    this.totalLengthLabel = new JLabel();
    this.typeTwoLengthLabel = new JLabel();
    this.typeOneLengthLabel = new JLabel();
    this.typeZeroLengthLabel = new JLabel();  
  
    JComponent totalPanel = createStatusItem(strings[20], this.totalCountLabel, this.totalLengthLabel, true);
    panel.add(totalPanel, gc);

    gc.gridx += 1;
    
    JComponent typeTwoPanel = createStatusItem(strings[11], this.typeTwoCountLabel, this.typeTwoLengthLabel, true);
    panel.add(typeTwoPanel, gc);

    gc.gridx += 1;
    
    JComponent typeOnePanel = createStatusItem(strings[9], this.typeOneCountLabel, this.typeOneLengthLabel, true);
    panel.add(typeOnePanel, gc);

    gc.gridx += 1;
    
    // Only this last item passes false, so no vertical separator trails the row.
    JComponent typeZeroPanel = createStatusItem(strings[10], this.typeZeroCountLabel, this.typeZeroLengthLabel, false);
    panel.add(typeZeroPanel, gc);
    
    return panel;
  }
  
  
  /**
   * Builds one status item: a caption, the count label, a spacer, the length label, glue that
   * takes the spare width, and, when `append` is true, a vertical separator after the glue.
   */
  protected JComponent createStatusItem(String status, JLabel countLabel, JLabel lengthLabel, boolean append)
  {      
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints sgc = new GridBagConstraints();
    sgc.gridx = 0;
    sgc.gridy = 0;
    sgc.insets = new Insets(3, 3, 3, 3);
    sgc.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(status+""), sgc);
    
    sgc.gridx += 1;
    panel.add(countLabel);

    sgc.gridx += 1;
    panel.add(new JLabel(""), sgc);
    
    sgc.gridx += 1;
    panel.add(lengthLabel, sgc);

    sgc.gridx += 1;
    sgc.weightx = 1.0;
    sgc.weighty = 0.0;
    sgc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), sgc);

    if (append)
    {
      sgc.gridx += 1;
      sgc.weightx = 0.0;
      sgc.weighty = 1.0;
      sgc.fill = GridBagConstraints.VERTICAL;
      JSeparator sp = new JSeparator(JSeparator.VERTICAL);
      panel.add(sp, sgc);
    }           
    return panel;
  }
  
  
  /**
   * Copies the translation text into the current entry only when it differs from the entry's
   * comment, then logs the change and marks the work as modified. With no current entry, it does
   * nothing.
   */
  protected void saveCurrentTranslation()
  {
    if (this.currentEntry != null)
    {
      // String.equals returns false for a null argument, so an entry whose comment is null counts
      // as changed, even when the area is empty.
      if (!this.translationArea.getText().equals(this.currentEntry.getComment()))
      {
        logger.info(strings[17] + this.currentEntry.getKey() + strings[16] + this.translationArea.getText());
        this.currentEntry.setComment(this.translationArea.getText());
        this.modified = true;
      }      
    }
  }
  
  
  /**
   * The order of steps matters. Saving must run before currentEntry is reassigned, or pending
   * edits would be written into the new entry or lost. A null entry clears the display.
   */
  protected void selectTranslation(TranslationEntry entry)
  {
    int level = debugLevel;
	  
    // This also sets `modified` when the text changed, so the later enableCommands sees the new
    // state.
    saveCurrentTranslation();
    this.currentEntry = entry;
    
    if (entry != null)
    {
      // updated status    
      if (entry.getStatus() == 2)
        this.statusLabel.setText(strings[11]);
      else if (entry.getStatus() == 1)
        this.statusLabel.setText(strings[9]);
      else if (entry.getStatus() == 0)
        this.statusLabel.setText(strings[10]);
      // A status outside 0 to 2 leaves statusLabel showing the previous entry's status, but the
      // texts below are still replaced.
      this.sourceArea.setText(entry.getSourceText());
      this.translationArea.setText(entry.getComment());
      
      // with a debug level set, the display is cleared again
      if (level != 0)
      {
        this.statusLabel.setText("");
        this.sourceArea.setText("");
        this.translationArea.setText("");
      }
    }
    else
    {      
      // With no selection, all three display fields are blanked.
      this.statusLabel.setText("");
      this.sourceArea.setText("");
      this.translationArea.setText("");
    }
    
    // Action states and counts are refreshed after every selection, including a null one.
    enableCommands();
    updateCounts();
  }
  
  
  /**
   * Counts the entries and sums their source-text lengths, in total and per status. For example,
   * one entry with status 2 and length 5 plus one with status 0 and length 3 give total 2/8,
   * status 2 1/5, status 1 0/0 and status 0 1/3. Entries with any other status count only toward
   * the total.
   */
  protected void updateCounts()
  {
    int level = debugLevel;
	  
    int totalCount = 0;
    int typeTwoCount = 0;
    int typeOneCount = 0;
    int typeZeroCount = 0;
    
    int totalLength = 0;
    int typeTwoLength = 0;
    int typeOneLength = 0;  
    int typeZeroLength = 0;  
    
    // A null `entries` leaves every counter at zero, so all eight labels show 0.
    if (this.entries != null)
    {
      for(int i = 0; i < this.entries.size(); i++)
      {
        TranslationEntry entry = (TranslationEntry)this.entries.get(i);
        
        // Length is the number of UTF-16 chars in the source text, not in the translation.
        int l = entry.getSourceText().length();
        
        totalCount++;
        totalLength += l;
        
        // with a debug level set, the labels are left unchanged
        if (level != 0)
          return;
        
        if (entry.getStatus() == 2)
        {
          typeTwoCount++;
          typeTwoLength += l;
        }
        else if (entry.getStatus() == 1)
        {
          typeOneCount++;
          typeOneLength += l;
        }
        else if (entry.getStatus() == 0)
        {
          typeZeroCount++;
          typeZeroLength += l;      
        }
      }
    }
    
    // Reached only when the debug level is zero; otherwise the method returns inside the loop and
    // the labels keep their old values.
    this.totalCountLabel.setText(Integer.toString(totalCount));
    this.typeTwoCountLabel.setText(Integer.toString(typeTwoCount));
    this.typeOneCountLabel.setText(Integer.toString(typeOneCount));
    this.typeZeroCountLabel.setText(Integer.toString(typeZeroCount));
    
    this.totalLengthLabel.setText(Integer.toString(totalLength));
    this.typeTwoLengthLabel.setText(Integer.toString(typeTwoLength));
    this.typeOneLengthLabel.setText(Integer.toString(typeOneLength));
    this.typeZeroLengthLabel.setText(Integer.toString(typeZeroLength));
  }
  
  
  /**
   * Calls updateState on each of the twelve actions, so each action re-evaluates its own enabled
   * state against the frame's current fields.
   */
  protected void enableCommands()
  {
    // enable actions    
    this.saveAction.updateState();
    this.exitAction.updateState();
    this.aboutAction.updateState();
    this.firstAction.updateState();
    this.previousAction.updateState();
    this.nextAction.updateState();
    this.lastAction.updateState();
    this.resetAction.updateState();
    this.importAction.updateState();
    this.exportAction.updateState();
    this.reloadAction.updateState();
    this.removeAction.updateState();    
  }
  
		  
  /**
   * Copies the string into a new char array; only a one-char string has its char XORed with ':'
   * first, so that char ends up XORed with both ':' and 'L'.
   */
  private static char[] toXorChars(String str)
  {
    char[] result = str.toCharArray();        
    if (result.length == 1)
      result[0] = (char)(result[0] ^ ':');
    return result;
  }
  
  private static String xorToString(char cs[])
  {
	  int length = cs.length;
	  // Each char is XORed with one of five key chars chosen by position mod 5, so positions 0 to
	  // 6 use keys 'L', '"', 'T', 'F', ':', 'L', '"'. XOR with the same key undoes it, so the
	  // transform is its own inverse.
	  for(int x = 0; length > x; x++)
		  switch (x % 5)
		  {
			  case 0:
				  cs[x] = (char)(cs[x] ^ 'L');
				  break;
			  
			  case 1:
				  cs[x] = (char)(cs[x] ^ '"');
				  break;
			  
			  case 2:
				  cs[x] = (char)(cs[x] ^ 'T');
				  break;
			  
			  case 3:
				  cs[x] = (char)(cs[x] ^ 'F');
				  break;
			  
			  default:
				  cs[x] = (char)(cs[x] ^ ':');
				  break;
		  }

	  // The array is modified in place and then interned, so identical table strings share one
	  // String instance.
	  return new String(cs).intern();
  }
  
  
  /**
   * Filled once in the constructor; the list order sets the language menu order.
   */
  private LinkedList locales = new LinkedList();

  private String currentPath;

  private Locale currentLocale;

  private Vector entries;
  /**
   * Set by saveCurrentTranslation and read by checkUpdate to decide whether to offer saving.
   */
  private boolean modified;
  private boolean loading;
  /**
   * The entry whose text is shown; saveCurrentTranslation writes the translation area back into
   * it.
   */
  private TranslationEntry currentEntry;
  
  /**
   * Assigned in the constructor to a file under the application data directory.
   */
  private File translationFile;

  
  private JList languageList;
  
  private JLabel statusLabel;
  private JTextArea sourceArea;
  private JLabel translationLabel;
  private JTextArea translationArea;
  
  private JLabel totalCountLabel;
  private JLabel typeTwoCountLabel;
  private JLabel typeOneCountLabel;
  private JLabel typeZeroCountLabel;  
  
  private JLabel totalLengthLabel;
  private JLabel typeTwoLengthLabel;
  private JLabel typeOneLengthLabel;
  private JLabel typeZeroLengthLabel;
  
  private SaveAction saveAction;
  private ExitAction exitAction;
  private AboutAction aboutAction;
  private FirstAction firstAction;
  private PreviousAction previousAction;
  private NextAction nextAction;
  private LastAction lastAction;
  private ResetAction resetAction;
  private ImportAction importAction;
  private ExportAction exportAction;
  private ReloadAction reloadAction;
  private RemoveAction removeAction;  
  
 
  /**
   * Filled only by the static initializer; see the note there about not adding an initializer to
   * this field.
   */
  private static String[] strings;
  
  
  /**
   * Defaults to 0. The constructor, createLanguageMenu, createContentPanel, selectTranslation and
   * updateCounts each copy it into a local first, so a change takes effect only on their next
   * call.
   */
  public static int debugLevel;

}

package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.ui.ChangeEvent2;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.bb.dialog.FileChooser;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ActionPanel;
import com.lorrodor.shasta.widgets.ButtonBar;

//=================================================================================
//class ItemListPanel
//=================================================================================

public class ItemListPanel extends JPanel
    implements ActionListener, StatusListener, DocumentEventListener {

  // ===============================================================================
  // static
  // ===============================================================================

  private static final String chooserTitle =
      com.lorrodor.shasta.resource.ResourceManager
          .getInstance()
          .getString(
              fromMaskedChars(toMaskedChars("")));

  private static final String firstButtonLabel =
      com.lorrodor.shasta.resource.ResourceManager
          .getInstance()
          .getString(
              fromMaskedChars(toMaskedChars("")));

  private static final String firstButtonTooltip =
      com.lorrodor.shasta.resource.ResourceManager
          .getInstance()
          .getString(
              fromMaskedChars(toMaskedChars("")));

  private static final String secondButtonLabel =
      com.lorrodor.shasta.resource.ResourceManager
          .getInstance()
          .getString(
              fromMaskedChars(toMaskedChars("")));

  private static final String secondButtonTooltip =
      com.lorrodor.shasta.resource.ResourceManager
          .getInstance()
          .getString(
              fromMaskedChars(toMaskedChars("")));

  private static final String thirdButtonLabel =
      com.lorrodor.shasta.resource.ResourceManager
          .getInstance()
          .getString(fromMaskedChars(toMaskedChars("")));

  private static final String thirdButtonTooltip =
      com.lorrodor.shasta.resource.ResourceManager
          .getInstance()
          .getString(
              fromMaskedChars(toMaskedChars("")));

  private static final String confirmMessage =
      com.lorrodor.shasta.resource.ResourceManager
          .getInstance()
          .getString(
              fromMaskedChars(toMaskedChars("")));

  // ===============================================================================
  // constructors
  // ===============================================================================

  public ItemListPanel() {
    this(false);
  }

  public ItemListPanel(boolean realctl) {
    super(new BorderLayout());

    live = realctl;

    add(buildListPanel(), encodedKeys[0]);

    if (list.getSelectedIndex() == -1) {
      list.setSelectedIndex(0);
    }

    if (realctl) {
      QuotaManager.getInstance().addListener(this);
      DocumentManager.getInstance().addListener(this);
    }
  }

  // ===============================================================================
  // accessors
  // ===============================================================================

  public WizardStep getSelectedItem() {
    return (WizardStep) list.getSelectedValue();
  }

  public void setSelectedItem(WizardStep item) {
    list.setSelectedValue(item, true);
  }

  private void syncSelection() {
    PageDocument document = (PageDocument) DocumentManager.getInstance()
      .getDocument();
    if (document != null) {
      ItemInfo viewletItem = document.getScripts().first();
      if (viewletItem != null) {
        WizardStep item = QuotaManager.getInstance().findItem(
          viewletItem.getName());
        if (item != null) {
          setSelectedItem(item);
        }
      }
    }

    if (getSelectedItem() == null) {
      list.setSelectedIndex(0);
    }
  }

  // ===============================================================================
  // implementation
  // ===============================================================================

  protected JComponent buildListPanel() {
    model = new ItemListModel(this);
    list = new JList(model);

    // refresh model and synchronize the selection.
    if (live) {
      installModel();
    }

    list.setCellRenderer(new ItemCellRenderer2());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addMouseListener(new DoubleClickHandler(this));
    list.addListSelectionListener(new SelectionListener(this));

    JScrollPane scrollPane = new JScrollPane(list);
    scrollPane.setPreferredSize(new Dimension(469, 236));

    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.BOTH;

    panel.add(scrollPane, constraints);

    constraints.gridx = constraints.gridx + 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets.top = 0;
    constraints.insets.left = 20;
    constraints.insets.bottom = 0;

    toolbar = new ButtonBar(this, 29);
    panel.add(toolbar, constraints);

    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets.top = 20;
    constraints.insets.left = 0;
    constraints.insets.bottom = 0;
    constraints.insets.right = 0;

    panel.add(buildButtonPanel(), constraints);

    return panel;
  }

  protected JComponent buildButtonPanel() {
    ActionPanel button1 = null;
    if (Application.getInstance().isPropertyTrue(encodedKeys[1])) {
      button1 =
        new ActionPanel(EditableEntry.largeIcon, firstButtonLabel,
          firstButtonTooltip);
      button1.addActionListener(new EditorFirstAction(this));
    }

    ActionPanel button2 =
      new ActionPanel(LocalFile.ICON_SELECTED, secondButtonLabel,
        secondButtonTooltip);
    button2.addActionListener(new EditorSecondAction(this));

    ActionPanel button3 =
      new ActionPanel(SettingItem.warnIcon, thirdButtonLabel, thirdButtonTooltip);
    button3.addActionListener(new EditorThirdAction(this));

    int height = button2.getPreferredSize().height;

    int width = button2.getPreferredSize().width;
    if (button1 != null) {
      width = Math.max(button1.getPreferredSize().width, width);
    }
    width = Math.max(button3.getPreferredSize().width, width);

    Dimension size = new Dimension(width, height);

    if (button1 != null) {
      button1.setPreferredSize(size);
    }
    button2.setPreferredSize(size);
    button3.setPreferredSize(size);

    GridBagConstraints constraints = new GridBagConstraints();

    JPanel panel = new JPanel(new GridBagLayout());

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets.right = 10;

    if (button1 != null) {
      panel.add(button1, constraints);
      constraints.gridx = constraints.gridx + 1;
    }

    panel.add(button2, constraints);
    constraints.gridx = constraints.gridx + 1;

    panel.add(button3, constraints);

    return panel;
  }

  protected void installModel() {
    if (live) {
      model = new ItemListModel2(this, collectItems());

      list.setModel(model);
      syncSelection();
    }
  }

  protected void addUrlItem() {
    EditableEntry item = new EditableEntry();

    if (item.isAvailable(SwingUtilities.getWindowAncestor(this))) {
      model.addItem(item);
      list.setSelectedValue(item, true);
    }
  }

  protected void addFolderItem() {
    FileChooser chooser = new FileChooser(chooserTitle);
    chooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());

    if (chooser.showDialog(this, chooserTitle) == JFileChooser.APPROVE_OPTION) {
      File folder = chooser.getSelectedFile();

      if (!folder.exists()) {
        folder.mkdirs();
      }

      LocalFile item = new LocalFile();

      item.setName(folder.getName());
      item.setPath(folder.getAbsolutePath());

      model.addItem(item);
      list.setSelectedValue(item, true);
    }
  }

  protected void addCustomItem() {
    SettingItem item = new SettingItem();

    if (item.isAvailable(SwingUtilities.getWindowAncestor(this))) {
      model.addItem(item);
      list.setSelectedValue(item, true);
    }
  }

  protected void moveUpSelected() {
    WizardStep item = getSelectedItem();
    if (item == null) {
      return;
    }
    model.moveUp(item);
    list.setSelectedValue(item, true);
  }

  protected void editSelected() {
    WizardStep item = getSelectedItem();
    if (item == null) {
      return;
    }
    if (!item.isAvailable(SwingUtilities.getWindowAncestor(this))) {
      return;
    }
    model.itemChanged(item);
  }

  protected void deleteSelected() {
    WizardStep item = getSelectedItem();
    if (item == null) {
      return;
    }

    int option =
      JOptionPane
        .showConfirmDialog(
          SwingUtilities.getWindowAncestor(this),
          confirmMessage,
          ResourceManager.getInstance().getString(encodedKeys[2]),
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

    if (option != JOptionPane.YES_OPTION) {
      return;
    }

    int index = list.getSelectedIndex();

    model.removeItem(item);
    if (index >= model.getSize() - 1) {
      index = model.getSize() - 1;
    }
    if (index >= 0) {
      list.setSelectedIndex(index);
      list.ensureIndexIsVisible(index);
    }
  }

  protected void moveDownSelected() {
    WizardStep item = getSelectedItem();
    if (item == null) {
      return;
    }
    model.moveDown(item);
    list.setSelectedValue(item, true);
  }

  protected void updateButtons() {
    WizardStep item = getSelectedItem();
    if (item == null) {
      return;
    }

    int index = list.getSelectedIndex();
    int size = model.getSize();

    toolbar.updateButtons(index, size);

    boolean enabled = !(item instanceof DefaultEntry);
    toolbar.getFourthButton().setEnabled(enabled);
  }

  // ===============================================================================
  // interface implementation: ActionListener
  // ===============================================================================

  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == toolbar.getFourthButton()) {
      deleteSelected();
    }
    if (event.getSource() == toolbar.getThirdButton()) {
      editSelected();
    }
    if (event.getSource() == toolbar.getFirstButton()) {
      moveUpSelected();
    }
    if (event.getSource() == toolbar.getFifthButton()) {
      moveDownSelected();
    }
  }

  // ===============================================================================
  // interface implementation: StatusListener
  // ===============================================================================

  public void onStatus(ChangeEvent2 event) {
    if (live) {
      SwingUtilities.invokeLater(new RefreshTask(this));
    }
  }

  // ===============================================================================
  // interface implementation: ChangeListener
  // ===============================================================================

  public void onEvent(DocumentEvent2 event) {
    if (live && event.getAction() == EventType.OPENED) {
      syncSelection();
    }
  }

  // ===============================================================================
  // state
  // ===============================================================================

  private Vector collectItems() {
    Vector items = new Vector();

    Vector source = QuotaManager.getInstance().getItems();

    for (int i = 0; i < source.size(); i++) {
      WizardStep item = (WizardStep) source.get(i);
      if (item instanceof LocalFile) {
        LocalFile file = (LocalFile) item;
        if (file.isEnabled()) {
          items.add(item);
        }
      } else {
        items.add(item);
      }
    }

    return items;
  }

  private JList list;
  private com.lorrodor.shasta.widgets.ButtonBar toolbar;
  private ItemListModel model;

  private boolean live;
  private static String[] encodedKeys = {
    fromMaskedChars(toMaskedChars("")),
    fromMaskedChars(toMaskedChars("")),
    fromMaskedChars(toMaskedChars("")), };

  private static char[] toMaskedChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= '|';
    }
    return chars;
  }

  private static String fromMaskedChars(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= '7';
          break;
        case 1:
          chars[i] ^= '%';
          break;
        case 2:
          chars[i] ^= '\u0003';
          break;
        case 3:
          chars[i] ^= 'P';
          break;
        default:
          chars[i] ^= '|';
      }
    }
    return new String(chars).intern();
  }
}

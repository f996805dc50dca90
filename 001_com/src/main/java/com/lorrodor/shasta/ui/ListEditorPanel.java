/*
 * Editor for a ValueEntry that lets the user choose one SwfWidget from the page under the entry's
 * parent and edit its settings. The panel has two cards: a hint with a button when the page holds
 * no widgets, and a widget list with one AccountSettingsPanel per widget. Those settings panels
 * are stacked in a card layout keyed by node id. applyNode rebuilds both cards from the page,
 * refreshNode writes the selected widget's id and settings back to the entry, and refresh runs the
 * import action and then reapplies. Listener classes reach the private state through the static
 * accessors.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions3.ImportImageAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SwfWidget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public final class ListEditorPanel
extends FormPanel
{
  private static final String listTitle;
  private static final String buttonText;
  private static final String hintText;
  private static final Icon icon;
  /**
   * Dialog hosting this panel. refresh enables its primary button only when the list has entries,
   * and passes it to the SelectionModel when restoring the selection.
   */
  private DoubleButtonDialog project;
  /**
   * Entry from the last applyNode call. refresh reapplies it, so applyNode must have run before
   * the list card's button is used.
   */
  private ValueEntry currentItem;
  private JPanel cardPanel;
  private QCardLayout cardLayout;
  private JList itemList;
  private JPanel detailPanel;
  private QCardLayout detailLayout;
  /**
   * Index 0 names the empty-page card and index 1 the list card; applyNode shows them by these
   * same names.
   */
  private static final String[] cardNames = { xorDecode(xorStringToChars("")), xorDecode(xorStringToChars("")) };
  
  static
  {
    listTitle = QResourceManager.getInstance().getString(xorDecode(xorStringToChars("")));
    buttonText = QResourceManager.getInstance().getString(xorDecode(xorStringToChars("")));
    hintText = QResourceManager.getInstance().getString(xorDecode(xorStringToChars("")));
    icon = QResourceManager.getInstance().getImage(xorDecode(xorStringToChars("")));
  }
  
  public ListEditorPanel(DoubleButtonDialog dialog)
  {
    super(new GridBagLayout());
    int flag = ElementType.flag;
    project = dialog;
    
    // Card shown while the page has no widgets
    JPanel emptyPanel = new JPanel(new GridBagLayout());
    GridBagConstraints emptyConstraints = new GridBagConstraints();
    emptyConstraints.gridx = 0;
    emptyConstraints.gridy = 0;
    emptyConstraints.weightx = 1.0D;
    // These are GridBagConstraints constants: fill 2 is HORIZONTAL and anchor 18 is NORTHWEST, so
    // the hint text spans the width from the top left.
    emptyConstraints.fill = 2;
    emptyConstraints.anchor = 18;
    emptyPanel.add(DialogFactory.createLinkTextWidth(hintText, 350), emptyConstraints);
    emptyConstraints.gridy += 1;
    emptyConstraints.weightx = 0.0D;
    emptyConstraints.fill = 0;
    // Anchor 13 is EAST, which places the button at the right with the theme's button spacing
    // above it.
    emptyConstraints.anchor = 13;
    emptyConstraints.insets.top = ThemeMetrics.getInstance().getButtonSpacing().height;
    JButton emptyButton = new JButton(buttonText);
    // Both cards' buttons carry the same text; this one goes through ForwardingActionListener,
    // while the list card's button goes through RefreshListener.
    emptyButton.addActionListener(new ForwardingActionListener(this));
    emptyPanel.add(emptyButton, emptyConstraints);
    emptyConstraints.gridy += 1;
    emptyConstraints.weightx = 1.0D;
    emptyConstraints.weighty = 1.0D;
    emptyConstraints.fill = 1;
    // Glue with fill 1 (BOTH) and full weights takes up the leftover height, keeping the hint and
    // button at the top.
    emptyPanel.add(Box.createGlue(), emptyConstraints);
    
    // Card with the widget list and the details of the selected widget
    JPanel listPanel = new JPanel(new GridBagLayout());
    GridBagConstraints listConstraints = new GridBagConstraints();
    listConstraints.gridx = 0;
    listConstraints.gridy = 0;
    listConstraints.anchor = 17;
    JLabel titleLabel = new JLabel(listTitle);
    listPanel.add(titleLabel, listConstraints);
    listConstraints.gridy += 1;
    listConstraints.weightx = 1.0D;
    listConstraints.weighty = 1.0D;
    listConstraints.fill = 1;
    // The scroll pane gets weighty 1 and fill BOTH, so it takes all extra height in the list card.
    listConstraints.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
    itemList = new JList();
    itemList.setCellRenderer(new ValueListRenderer(null));
    itemList.addListSelectionListener(new WidgetListSelectionListener(this));
    JScrollPane scrollPane = new JScrollPane(itemList);
    listPanel.add(scrollPane, listConstraints);
    listConstraints.gridy += 1;
    listConstraints.weightx = 0.0D;
    listConstraints.weighty = 0.0D;
    listConstraints.fill = 0;
    listConstraints.insets.top = ThemeMetrics.getInstance().getButtonSpacing().height;
    listConstraints.anchor = 13;
    JButton listButton = new JButton(buttonText);
    listButton.addActionListener(new RefreshListener(this));
    listPanel.add(listButton, listConstraints);
    listConstraints.gridy += 1;
    listConstraints.weightx = 1.0D;
    listConstraints.weighty = 0.0D;
    // The detail area stretches only horizontally (fill 2) and sits at the top left below the
    // button, with section spacing above it.
    listConstraints.anchor = 18;
    listConstraints.fill = 2;
    listConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    detailLayout = new QCardLayout();
    detailPanel = new JPanel(detailLayout);
    listPanel.add(detailPanel, listConstraints);
    
    cardLayout = new QCardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(emptyPanel, cardNames[0]);
    cardPanel.add(listPanel, cardNames[1]);
    
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.fill = 1;
    add(cardPanel, constraints);
    
    addComponentListener(new ListEditorVisibilityAdapter(this));
    if (flag != 0) {
      BaseAction.toggled = !BaseAction.toggled;
    }
  }
  
  @Override
  public void applyNode(ElementType element)
  {
    int flag = ElementType.flag;
    currentItem = (ValueEntry)element;
    int index = currentItem.getIndex();
    Node node = element.getModel().getParent();
    boolean noWidgets = true;
    boolean showEmpty;
    // With flag zero the scan stops at the first SwfWidget found. A null parent or a missing Page
    // counts as a page with no widgets.
    search:
    {
      if (node != null)
      {
        Page page = (Page)node.findChild(Page.class);
        if (page != null) {
          for (Node child : page.getChildren())
          {
            showEmpty = child instanceof SwfWidget;
            if (flag != 0) {
              break search;
            }
            if (showEmpty)
            {
              noWidgets = false;
              if (flag == 0) {
                break;
              }
            }
          }
        }
      }
      showEmpty = noWidgets;
    }
    // The empty card also resets the list model and removes the detail panels, so no widget from
    // an earlier call stays selectable.
    if (showEmpty)
    {
      cardLayout.show(cardPanel, cardNames[0]);
      itemList.setModel(new DefaultComboBoxModel());
      detailPanel.removeAll();
      if (flag == 0) {
        return;
      }
    }
    cardLayout.show(cardPanel, cardNames[1]);
    // Rebuild the list from the page; with no widget stored yet, select its first entry
    {
      // JList.removeAll removes child components, not list entries; the entries are replaced when
      // the new model is set below.
      itemList.removeAll();
      detailPanel.removeAll();
      int count;
      collect:
      {
        if (node != null)
        {
          Page page = (Page)node.findChild(Page.class);
          LinkedList widgets = new LinkedList();
          for (Node child : page.getChildren())
          {
            count = child instanceof SwfWidget ? 1 : 0;
            if (flag != 0) {
              break collect;
            }
            if (count != 0)
            {
              SwfWidget widget = (SwfWidget)child;
              widgets.add(widget);
              // Each widget gets its own settings panel, added to the detail card layout under its
              // node id as a string, e.g. id 12 becomes card "12". Later lookups use the same
              // String.valueOf key.
              AccountSettingsPanel settingsPanel = new AccountSettingsPanel(child);
              detailPanel.add(settingsPanel, String.valueOf(child.getNodeId()));
            }
          }
          itemList.setModel(new DefaultComboBoxModel(widgets.toArray()));
        }
        count = itemList.getModel().getSize();
      }
      // With an empty list nothing is selected and no panel is loaded.
      if (count <= 0) {
        return;
      }
      // -1 means the entry has no widget yet. With flag zero, the first widget is selected and no
      // stored settings are loaded.
      if (index == -1)
      {
        itemList.setSelectedIndex(0);
        if (flag == 0) {
          return;
        }
      }
    }
    ListModel model = itemList.getModel();
    // Otherwise the stored id is searched for in the list. If no widget has that id, nothing is
    // selected and no panel is loaded.
    for (int i = 0; i < model.getSize(); i++)
    {
      SwfWidget widget = (SwfWidget)model.getElementAt(i);
      if (widget.getNodeId() == index)
      {
        // The panel is fetched from detailLayout with the same id key used when the panels were
        // added above.
        AccountSettingsPanel settingsPanel = (AccountSettingsPanel)detailLayout.getComponentByName(String.valueOf(index));
        settingsPanel.loadFrom(currentItem);
        itemList.setSelectedIndex(i);
        if (flag == 0) {
          break;
        }
      }
      if (flag != 0) {
        break;
      }
    }
  }
  
  @Override
  public void refreshNode(ElementType element)
  {
    // Copies the selection back: the entry's index becomes the selected widget's node id, and that
    // widget's panel saves its settings into the entry. With nothing selected, the entry is left
    // unchanged.
    ValueEntry group = (ValueEntry)element;
    SwfWidget selected = (SwfWidget)itemList.getSelectedValue();
    if (selected != null)
    {
      group.setIndex(selected.getNodeId());
      AccountSettingsPanel settingsPanel = (AccountSettingsPanel)detailLayout.getComponentByName(String.valueOf(selected.getNodeId()));
      settingsPanel.saveTo(group);
    }
  }
  
  private void refresh()
  {
    // The current selection is saved before anything runs and restored at the end, with the dialog
    // passed to select.
    Object selection = SelectionModel.getInstance().getSelection();
    ImportImageAction.instance.actionPerformed(null);
    // The panel is rebuilt from currentItem after the import action, then the last entry is
    // selected, e.g. index 2 when there are three widgets.
    applyNode(currentItem);
    if (itemList.getModel().getSize() > 0) {
      itemList.setSelectedIndex(itemList.getModel().getSize() - 1);
    }
    project.getPrimaryButton().setEnabled(itemList.getModel().getSize() > 0);
    SelectionModel.getInstance().select(project, selection);
  }
  
  /**
   * These static accessors let listener classes such as RefreshListener drive this panel and reach
   * its private components.
   */
  static void triggerRefresh(ListEditorPanel panel)
  {
    panel.refresh();
  }
  
  static JList getItemList(ListEditorPanel panel)
  {
    return panel.itemList;
  }
  
  static JPanel getDetailPanel(ListEditorPanel panel)
  {
    return panel.detailPanel;
  }
  
  static QCardLayout getDetailLayout(ListEditorPanel panel)
  {
    return panel.detailLayout;
  }
  
  static DoubleButtonDialog getProject(ListEditorPanel panel)
  {
    return panel.project;
  }
  
  private static char[] xorStringToChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ ':'));
    }
    return chars;
  }
  
  private static String xorDecode(char[] chars)
  {
    int length = chars.length;
    for (int j = 0; j < length; j++)
    {
      chars[j] = ((char)(chars[j] ^ " l\033l:".substring(j % 5, j % 5 + 1).charAt(0)));
    }
    return new String(chars).intern();
  }
}

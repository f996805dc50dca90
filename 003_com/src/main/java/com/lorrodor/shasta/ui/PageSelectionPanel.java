/*
 * Lets the user pick one of the movie items on the current page and edit that movie's settings for
 * a list item. The combo lists the MovieItem children of the enclosing Page. The card panel holds
 * one SettingsPanel per movie, named by its id, and CardSwitchListener shows the card that matches
 * the combo selection. attachItem rebuilds both lists when the item's level is -1; otherwise it
 * loads the settings of the movie whose id equals the level. detachItem stores the selected id as
 * the level and saves that card back. The static Property.mode counter is read into a local guard
 * and changes how far these loops run.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action3.ImportAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.PaintedButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class PageSelectionPanel extends ItemPanel
  implements ActionListener
{
  private static final String LABEL_TEXT
    = QResourceManager.getInstance().getString(decode(""));

  private static final String TOOLTIP_TEXT
    = QResourceManager.getInstance().getString(decode(""));

  private static final Icon BUTTON_ICON
    = QResourceManager.getInstance().getImage(decode(""));

  private ToolboxDialog model;
  private ListItem currentItem;
  private JComboBox pageCombo;
  private JButton addButton;
  private JPanel cardPanel;
  private QCardLayout cardLayout;

  public PageSelectionPanel(ToolboxDialog model)
  {
    super(new GridBagLayout());

    // The counter is read first, so the value written back at the end is this starting count plus
    // one.
    int guard = Property.mode;

    this.model = model;

    pageCombo = new JComboBox();
    pageCombo.setRenderer(new ComboItemRenderer(null));
    // Every combo selection fires this listener and switches cards, including the setSelectedIndex
    // calls in attachItem and addPage.
    pageCombo.addActionListener(new CardSwitchListener(this));

    cardLayout = new QCardLayout();
    cardPanel = new JPanel(cardLayout);

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label spans the whole first row.
    c.gridwidth = 0;
    c.anchor = GridBagConstraints.WEST;

    add(new JLabel(LABEL_TEXT), c);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

    add(pageCombo, c);

    // The button sits to the right of the combo at its natural size. The combo keeps all the extra
    // width through its weight of 1.
    c.gridx++;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 3;

    addButton = new PaintedButton(BUTTON_ICON);
    addButton.addActionListener(this);
    addButton.setToolTipText(TOOLTIP_TEXT);

    add(addButton, c);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    // The card row spans the full width and sits one section spacing below the combo row.
    c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

    add(cardPanel, c);

    c.gridx = 0;
    c.gridy++;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;

    // Full-weight glue takes up the spare height and keeps the rows at the top.
    add(Box.createGlue(), c);

    addComponentListener(new PanelResizeListener(this));

    // the shared guard counter alters the control flow of the panels when non-zero
    if (Node.flag)
    {
      // Construction raises the shared counter only when Node.flag is set, by one from the value
      // read at the start.
      guard++;
      Property.mode = guard;
    }
  }

  @Override
  public void attachItem(Property item)
  {
    int guard = Property.mode;

    currentItem = (ListItem)item;
    int level = currentItem.getLevel();
    Node root = item.getContext().getParent();

    // A level of -1 triggers a rebuild. Both the combo and the card panel are emptied before the
    // children are scanned.
    if (level == -1)
    {
      pageCombo.removeAllItems();
      cardPanel.removeAll();

      int count;
      fill:
      {
        if (root != null)
        {
          Page parent = (Page)root.findAncestor(Page.class);
          LinkedList items = new LinkedList();

          for (Node child : parent.getChildren())
          {
            boolean isMovie = child instanceof MovieItem;
            // With a non-zero guard, only the first child decides the count: 1 for a movie, else
            // 0. The block is then left before the combo model is replaced.
            if (guard != 0)
            {
              count = isMovie ? 1 : 0;
              break fill;
            }

            if (isMovie)
            {
              items.add((MovieItem)child);

              // Each card is named by its movie's id as a string, the same key that detachItem and
              // CardSwitchListener use to find it.
              cardPanel.add(
                new SettingsPanel(child), String.valueOf(child.getId()));
            }

            if (guard != 0) break;
          }

          pageCombo.setModel(new DefaultComboBoxModel(items.toArray()));
        }

        // count is the number of movies now in the combo. With no root the combo stays empty and
        // count is 0, so the method returns below.
        count = pageCombo.getItemCount();
      }

      if (count <= 0) return;

      pageCombo.setSelectedIndex(0);

      // With a zero guard, a rebuild ends here with the first movie selected and nothing loaded
      // from currentItem.
      if (guard == 0) return;
    }

    for (int i = 0; i < pageCombo.getItemCount(); i++)
    {
      MovieItem movie = (MovieItem)pageCombo.getItemAt(i);

      // For example, a level of 7 matches the entry whose movie id is 7. The card named "7" is
      // filled from the item and that entry is selected.
      if (movie.getId() == level)
      {
        SettingsPanel panel =
          (SettingsPanel)cardLayout.getComponentByName(String.valueOf(level));

        panel.loadFrom(currentItem);
        pageCombo.setSelectedIndex(i);

        if (guard == 0) break;
      }

      // With a non-zero guard, only the first combo entry is examined.
      if (guard != 0) break;
    }
  }

  @Override
  public void detachItem(Property item)
  {
    ListItem listItem = (ListItem)item;

    // With no selection, the item's level and settings are left as they were.
    MovieItem movie = (MovieItem)pageCombo.getSelectedItem();

    if (movie != null)
    {
      listItem.setLevel(movie.getId());

      SettingsPanel panel =
        (SettingsPanel)cardLayout.getComponentByName(String.valueOf(movie.getId()));

      panel.saveTo(listItem);
    }
  }

  /**
   * Handle button press.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == addButton)
    {
      addPage();
    }
  }

  private void addPage()
  {
    // The broadcaster's current value is captured before the import and handed back afterwards
    // through setValue together with the dialog model.
    Object state = StateBroadcaster.getInstance().getValue();

    // Runs the shared import action with a null event, then re-runs attachItem on the current item
    // so the combo is refreshed through the same path.
    ImportAction.instance.actionPerformed(null);

    attachItem(currentItem);

    // Selects the last combo entry. On an empty combo this index is -1, which clears the
    // selection.
    pageCombo.setSelectedIndex(pageCombo.getItemCount() - 1);
    model.getOkButton().setEnabled(true);

    StateBroadcaster.getInstance().setValue(model, state);
  }

  /**
   * These package-level accessors let listener classes such as CardSwitchListener reach the
   * panel's private controls.
   */
  static JComboBox getPageCombo(PageSelectionPanel panel) { return panel.pageCombo; }

  static JPanel getCardPanel(PageSelectionPanel panel) { return panel.cardPanel; }

  static QCardLayout getCardLayout(PageSelectionPanel panel) { return panel.cardLayout; }

  static ToolboxDialog getModel(PageSelectionPanel panel) { return panel.model; }

  // strings are stored XOR-masked
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      // The XOR key cycles through five values by character position, so applying decode twice
      // returns the input.
      switch (i % 5)
      {
        case 0: key = 86; break;
        case 1: key = 14; break;
        case 2: key = 56; break;
        case 3: key = 37; break;
        default: key = 91; break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}

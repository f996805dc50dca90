/*
 * Edits a BrowserLink through a target field, a window-mode combo box, and a card panel below them
 * whose visible card follows the selected mode. There are four cards: size and option controls for
 * advanced new-window, a title field for other-window, and empty panels for plain new-window and
 * same-window. applyItem copies the link into every control and switches the card. clearItem reads
 * every control back into the link, whatever card is showing. showCard alone maps mode to card and
 * is reached from the constructor, applyItem and updateCard.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.CardSwitchLayout;
import com.lorrodor.shasta.ui2.LabelFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Properties editing panel for NewWindow defining, like, title, size, target,
 * various other attributes.
 */

class NewWindowPanel extends ConfigPanel
{
   /**
    * Labels, card names and border titles are resource lookups on decoded keys, resolved once at
    * class load. The four card strings also serve as the keys under which cards are registered and
    * later shown.
    */
   private static final String targetLabel = QResourceManager.getInstance().getString(decode(""));

   private static final String windowTypeLabel = QResourceManager.getInstance().getString(decode(""));

   private static final String advancedCard = QResourceManager.getInstance().getString(decode(""));

   private static final String detailsLabel = QResourceManager.getInstance().getString(decode(""));

   private static final String newWindowCard = QResourceManager.getInstance().getString(decode(""));

   private static final String sameWindowCard = QResourceManager.getInstance().getString(decode(""));

   private static final String otherWindowCard = QResourceManager.getInstance().getString(decode(""));

   private static final String targetBorder = QResourceManager.getInstance().getString(decode(""));

   private static final String sizeBorder = QResourceManager.getInstance().getString(decode(""));

   private static final String widthLabel = QResourceManager.getInstance().getString(decode(""));

   private static final String heightLabel = QResourceManager.getInstance().getString(decode(""));

   private static final String optionsBorder = QResourceManager.getInstance().getString(decode(""));

   private static final String fullScreenText = QResourceManager.getInstance().getString(decode(""));

   private static final String resizableText = QResourceManager.getInstance().getString(decode(""));

   private static final String scrollbarsText = QResourceManager.getInstance().getString(decode(""));

   private JPanel cardPanel;

   private CardSwitchLayout cardLayout;

   private JTextField targetField;

   /**
    * The box holds WindowMode values directly, so getSelectedItem can be cast back to WindowMode
    * in showCard and clearItem.
    */
   private JComboBox<WindowMode> windowModeBox;

   private JSpinner widthSpinner;

   private JSpinner heightSpinner;

   private JCheckBox fullScreenBox;

   private JCheckBox resizableBox;

   private JCheckBox scrollbarsBox;

   private JTextField titleField;

   /**
    * Constructor.
    */
   public NewWindowPanel()
   {
      super(new GridBagLayout());

      // The same constraints object is reused row after row, so an inset set for one row stays
      // until it is reassigned.
      GridBagConstraints cs = new GridBagConstraints();
      cs.gridx = 0;
      cs.gridy = 0;
      cs.anchor = GridBagConstraints.NORTHWEST;

      add(new JLabel(targetLabel), cs);

      cs.gridy++;
      cs.weightx = 1;
      cs.fill = GridBagConstraints.HORIZONTAL;
      cs.insets.top = Spacing.small().height;

      targetField = new JTextField();
      add(targetField, cs);

      cs.gridy++;
      cs.insets.top = Spacing.medium().height;
      add(windowModePanel(), cs);

      // Each card is registered under the same string that showCard later passes to show. The two
      // must stay in step or a mode shows nothing.
      cardLayout = new CardSwitchLayout();
      cardPanel = new JPanel(cardLayout);
      cardPanel.add(detailsPanel(), advancedCard);
      cardPanel.add(blankPanel(), newWindowCard);
      cardPanel.add(emptyPanel(), sameWindowCard);
      cardPanel.add(targetPanel(), otherWindowCard);

      cs.gridx = 0;
      cs.gridy++;
      cs.weightx = 1;
      cs.weighty = 1;
      cs.insets.left = 0;
      cs.insets.top = Spacing.medium().height;
      cs.fill = GridBagConstraints.BOTH;
      add(cardPanel, cs);

      // Selecting the advanced mode and then calling showCard makes the first visible card agree
      // with the combo box before any item is loaded.
      windowModeBox.setSelectedItem(WindowMode.NEW_WINDOW_ADVANCED);
      showCard();
   }

   /**
    * Window mode selection panel.
    * 
    * @return panel
    */
   private JPanel windowModePanel()
   {
      windowModeBox = new JComboBox<WindowMode>();
      // The list shows the items in the order they are added. The prototype value makes the box
      // size itself from the advanced mode's rendering instead of measuring every entry.
      windowModeBox.setRenderer(new WindowTypeCellRenderer(null));
      windowModeBox.addItem(WindowMode.NEW_WINDOW_ADVANCED);
      windowModeBox.addItem(WindowMode.NEW_WINDOW);
      windowModeBox.addItem(WindowMode.OTHER_WINDOW);
      windowModeBox.addItem(WindowMode.SAME_WINDOW);
      windowModeBox.setPrototypeDisplayValue(WindowMode.NEW_WINDOW_ADVANCED);
      windowModeBox.addItemListener(new ToggleListener(this));

      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints cs = new GridBagConstraints();
      cs.gridx = 0;
      cs.gridy = 0;
      cs.anchor = GridBagConstraints.NORTHWEST;

      panel.add(new JLabel(windowTypeLabel), cs);

      cs.gridy++;
      cs.insets.top = Spacing.small().height;
      cs.weightx = 1;
      cs.fill = GridBagConstraints.HORIZONTAL;

      panel.add(windowModeBox, cs);
      return panel;
   }

   /**
    * Return "details" panel.
    * 
    * @return panel
    */
   private JPanel detailsPanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());

      GridBagConstraints cs = new GridBagConstraints();
      cs.gridx = 0;
      cs.gridy = 0;
      cs.anchor = GridBagConstraints.WEST;
      cs.weightx = 1;
      cs.fill = GridBagConstraints.HORIZONTAL;

      panel.add(sizePanel(), cs);

      cs.gridy++;
      cs.insets.top = Spacing.large().height;
      panel.add(optionsPanel(), cs);

      cs.gridy++;
      // The glue row added after this one has weighty 1 and absorbs leftover height, keeping the
      // sections at the top of the card.
      panel.add(LabelFactory.wrap(detailsLabel, 370), cs);

      cs.gridy++;
      cs.fill = GridBagConstraints.BOTH;
      cs.weightx = 1;
      cs.weighty = 1;
      panel.add(Box.createGlue(), cs);

      return panel;
   }

   /**
    * Card-place holder - new window.
    * 
    * @return panel
    */
   private JPanel blankPanel()
   {
      // This panel holds no components and fills the card for the plain new-window mode.
      return new JPanel(new GridBagLayout());
   }

   /**
    * Window size panel.
    * 
    * @return panel
    */
   private JPanel sizePanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());

      GridBagConstraints cs = new GridBagConstraints();
      cs.gridx = 0;
      cs.gridy = 0;
      cs.anchor = GridBagConstraints.WEST;

      panel.add(new JLabel(widthLabel), cs);

      cs.gridx++;
      cs.insets.left = Spacing.small().width;
      // ipady adds three pixels of height to each later cell in this panel, including the glue.
      cs.ipady = 3;
      // Both spinner models hold int values from 1 to 10000 in steps of 1, starting at 640 by 480.
      // Because the values are Integers, the casts in clearItem hold.
      widthSpinner = new JSpinner(new SpinnerNumberModel(640, 1, 10000, 1));
      panel.add(widthSpinner, cs);

      cs.gridx++;
      cs.insets.left = Spacing.medium().width;
      panel.add(new JLabel(heightLabel), cs);

      cs.gridx++;
      cs.insets.left = Spacing.small().width;
      heightSpinner = new JSpinner(new SpinnerNumberModel(480, 1, 10000, 1));
      panel.add(heightSpinner, cs);

      cs.gridx++;
      cs.insets.left = 0;
      cs.weightx = 1;
      cs.fill = GridBagConstraints.HORIZONTAL;
      // The trailing glue with weightx 1 takes the spare width, so the label and spinner pairs
      // stay left-aligned.
      panel.add(Box.createGlue(), cs);

      panel.setBorder(LabelFactory.titledBorder(sizeBorder));

      return panel;
   }

   /**
    * Window options panel.
    * 
    * @return panel
    */
   private JPanel optionsPanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints cs = new GridBagConstraints();
      cs.gridx = 0;
      cs.gridy = 0;

      fullScreenBox = new JCheckBox(fullScreenText);
      panel.add(fullScreenBox, cs);

      cs.gridx++;
      // This wide left inset also applies to the scrollbars box, spacing the three checkboxes
      // apart. It is reset to 0 only for the glue.
      cs.insets.left = Spacing.wide().width;
      resizableBox = new JCheckBox(resizableText);
      panel.add(resizableBox, cs);

      cs.gridx++;
      scrollbarsBox = new JCheckBox(scrollbarsText);
      panel.add(scrollbarsBox, cs);

      cs.gridx++;
      cs.insets.left = 0;
      cs.weightx = 1;
      cs.fill = GridBagConstraints.HORIZONTAL;
      panel.add(Box.createGlue(), cs);

      panel.setBorder(LabelFactory.titledBorder(optionsBorder));

      return panel;
   }

   /**
    * Card-place holder - same window.
    * 
    * @return panel
    */
   private JPanel emptyPanel()
   {
      return new JPanel();
   }

   /**
    * Other window target panel.
    * 
    * @return panel
    */
   private JPanel targetPanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints cs = new GridBagConstraints();
      cs.gridx = 0;
      cs.gridy = 0;
      cs.weightx = 1;
      cs.fill = GridBagConstraints.HORIZONTAL;
      titleField = new JTextField();
      panel.add(titleField, cs);

      panel.setBorder(LabelFactory.titledBorder(targetBorder));

      // Placing the bordered panel in an outer panel with a glue row below keeps the title field
      // at its preferred height at the top of the card.
      JPanel mainPanel = new JPanel(new GridBagLayout());
      GridBagConstraints msc = new GridBagConstraints();
      msc.gridx = 0;
      msc.gridy = 0;
      msc.weightx = 1;
      msc.fill = GridBagConstraints.HORIZONTAL;
      mainPanel.add(panel, msc);

      msc.gridx = 0;
      msc.gridy++;
      msc.weighty = 1;
      msc.fill = GridBagConstraints.BOTH;
      mainPanel.add(Box.createGlue(), msc);

      return mainPanel;
   }

   /**
    * Loads the link's values into the fields.
    */
   @Override
   public void applyItem(Property item)
   {
      BrowserLink link = (BrowserLink) item;

      targetField.setText(link.getTarget());
      // After the mode is selected, showCard makes the card match the link. A mode that is not one
      // of the box's items leaves the selection, and so the card, unchanged.
      WindowMode type = link.getWindowMode();
      
      windowModeBox.setSelectedItem(type);
      showCard();

      // The values are boxed as Integer to match the number models, which keeps the Integer casts
      // in clearItem valid.
      widthSpinner.setValue(new Integer(link.getWidth()));
      heightSpinner.setValue(new Integer(link.getHeight()));

      fullScreenBox.setSelected(link.isFullScreen());
      resizableBox.setSelected(link.isResizable());
      scrollbarsBox.setSelected(link.isScrollbars());

      titleField.setText(link.getWindowTitle());
   }

   /**
    * Stores the field values into the link.
    */
   @Override
   public void clearItem(Property item)
   {
      BrowserLink link = (BrowserLink) item;
      link.setTarget(targetField.getText());
      // Every control is written back regardless of mode, so a same-window link still receives the
      // size, option and title values from the hidden cards.
      link.setWindowMode((WindowMode) windowModeBox.getSelectedItem());

      link.setTitle(titleField.getText());

      // getValue returns the model's committed value, so text typed into a spinner but not yet
      // committed is not seen here.
      int width = ((Integer) widthSpinner.getValue()).intValue();
      link.setWidth(width);

      int height = ((Integer) heightSpinner.getValue()).intValue();
      link.setHeight(height);

      link.setFullScreen(fullScreenBox.isSelected());
      link.setResizable(resizableBox.isSelected());
      link.setScrollbars(scrollbarsBox.isSelected());
   }

   /**
    * Show appropriate card.
    */
   private void showCard()
   {
      // These are four independent checks, each tied to one mode. A null selection matches none of
      // them and leaves the current card showing.
      WindowMode windowMode = (WindowMode) windowModeBox.getSelectedItem();

      if (windowMode == WindowMode.NEW_WINDOW_ADVANCED)
      {
         cardLayout.show(cardPanel, NewWindowPanel.advancedCard);
      }

      if (windowMode == WindowMode.NEW_WINDOW)
      {
         cardLayout.show(cardPanel, NewWindowPanel.newWindowCard);
      }

      if (windowMode == WindowMode.SAME_WINDOW)
      {
         cardLayout.show(cardPanel, NewWindowPanel.sameWindowCard);
      }

      if (windowMode == WindowMode.OTHER_WINDOW)
      {
         cardLayout.show(cardPanel, NewWindowPanel.otherWindowCard);
      }
   }

   /**
    * Shows the card of the panel's selected window mode.
    * 
    * @param panel to update
    */
   static void updateCard(NewWindowPanel panel)
   {
      // This gives code that holds only the panel a package-level route to the private showCard.
      panel.showCard();
   }

   /**
    * @return newWindow card.
    */
   static String getNewWindowCard()
   {
      return newWindowCard;
   }

   /**
    * @return newWindowAdvanced card.
    */
   static String getAdvancedCard()
   {
      return advancedCard;
   }

   /**
    * @return otherWindow card.
    */
   static String getOtherWindowCard()
   {
      return otherWindowCard;
   }

   /**
    * @return sameWindow card.
    */
   static String getSameWindowCard()
   {
      return sameWindowCard;
   }

   /**
    * XOR-decodes a resource key.
    * 
    * @param str encoded key
    * @return decoded key
    */
   private static String decode(String str)
   {
      // This uses the same cycling XOR with its own keys 76, 113, 79, 119 and 70, picked by index
      // modulo 5. For example, index 3 uses 119 and index 5 wraps back to 76.
      char[] k = str.toCharArray();
      for (int j = 0; j < k.length; j++)
      {
         int key;
         switch (j % 5)
         {
            case 0:
               key = 76;
               break;
            case 1:
               key = 113;
               break;
            case 2:
               key = 79;
               break;
            case 3:
               key = 119;
               break;
            default:
               key = 70;
               break;
         }
         k[j] ^= key;
      }

      return new String(k).intern();
   }
}

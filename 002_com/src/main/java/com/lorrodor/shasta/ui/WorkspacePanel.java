/*
 * Builds the main workspace: a split pane with a resource tree in one part and a card panel of
 * three list views in the other, plus a side panel holding the CaptureResultFactory toolbar. The
 * single instance is created in the static block once every key, card name and layout string has
 * been decoded, since the constructor uses them all. The shown card is restored from
 * PreferenceStore at construction. On a preference event of type 0, the divider position and the
 * current card name are written back. Ancestor and resize listeners receive the panel, and
 * refreshOrientation gives package classes access to the orientation switch.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.ui2.LineSeparator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class WorkspacePanel extends JPanel
  implements PreferenceListener {

  public static final String CARD_FIRST;
  public static final String CARD_SECOND;
  public static final String CARD_THIRD;

  private static final String DIVIDER_KEY;
  private static final String CARD_KEY;

  /**
   * Panel width in pixels above which the split turns horizontal.
   */
  private static final int WIDE_WIDTH = 450;

  private static WorkspacePanel instance;

  private static final String[] STRINGS;

  static {
    DIVIDER_KEY = decode("");
    CARD_KEY = decode("");
    CARD_SECOND = decode("");
    CARD_FIRST = decode("");
    CARD_THIRD = decode("");
    String[] strings = new String[3];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    STRINGS = strings;
    instance = new WorkspacePanel();
  }

  /**
   * Each char is XORed with a key chosen by position modulo 5, e.g. position 4 uses 73 and
   * position 5 uses 60; the result is interned.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 60; break;
        case 1: key = 99; break;
        case 2: key = 121; break;
        case 3: key = 108; break;
        default: key = 73;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public static WorkspacePanel getInstance() {
    return instance;
  }

  private JSplitPane splitPane;
  private JPanel cardPanel;
  private CardLayout cardLayout;
  private ResourceTreePanel topComponent;
  private FileListPanel firstCard;
  private com.lorrodor.shasta.browser.RecordTablePanel secondCard;
  private FileListPanel2 thirdCard;
  private JComponent currentCard;

  private WorkspacePanel() {
    setLayout(new BorderLayout());

    PreferenceStore prefStore = PreferenceStore.getInstance();
    // The panel registers here so onChange can save the layout.
    prefStore.addListener(this);

    topComponent = new ResourceTreePanel();
    firstCard = new FileListPanel();
    secondCard = new com.lorrodor.shasta.browser.RecordTablePanel();
    thirdCard = new FileListPanel2();

    cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(firstCard, CARD_FIRST);
    cardPanel.add(secondCard, CARD_SECOND);
    cardPanel.add(thirdCard, CARD_THIRD);

    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    splitPane.setBorder(null);
    splitPane.setTopComponent(topComponent);
    splitPane.setBottomComponent(cardPanel);
    // A resize weight of 0.5 shares extra space equally between the tree and the cards.
    splitPane.setResizeWeight(0.5);

    add(splitPane, STRINGS[1]);
    add(createSidePanel(), STRINGS[2]);

    // Without a stored value the second card is shown. A stored name matching no card is ignored
    // by showCard, so currentCard stays null and getCurrentCard returns null.
    String card = prefStore.getStringOrDefault(CARD_KEY, CARD_SECOND);
    showCard(card);

    addAncestorListener(new RootAncestorListener(this));
    addComponentListener(new ResizeListener(this));
  }

  private JPanel createSidePanel() {
    JPanel result = new JPanel(new BorderLayout());
    CaptureResultFactory captureResultFactory = CaptureResultFactory.getInstance();
    result.add(captureResultFactory, STRINGS[1]);
    result.add(new LineSeparator(0,
      SystemColor.controlShadow), STRINGS[0]);
    return result;
  }

  /**
   * CardLayout cannot report which card is visible, so currentCard is kept alongside it. Names
   * other than the three card names change nothing.
   */
  public void showCard(String name) {
    if (name.equals(CARD_FIRST)) {
      currentCard = firstCard;
      cardLayout.show(cardPanel, CARD_FIRST);
    } else if (name.equals(CARD_SECOND)) {
      currentCard = secondCard;
      cardLayout.show(cardPanel, CARD_SECOND);
    } else if (name.equals(CARD_THIRD)) {
      currentCard = thirdCard;
      cardLayout.show(cardPanel, CARD_THIRD);
    }
  }

  public String getCurrentCard() {
    // The result stays null until showCard has selected one of the three cards.
    String result = null;
    if (currentCard == firstCard)
      result = CARD_FIRST;
    else if (currentCard == thirdCard)
      result = CARD_THIRD;
    else if (currentCard == secondCard)
      result = CARD_SECOND;
    return result;
  }

  @Override
  public void onChange(PreferenceEvent event) {
    if (event.getType() == 0) {
      PreferenceStore prefStore = PreferenceStore.getInstance();
      prefStore.setInt(DIVIDER_KEY, splitPane.getDividerLocation());
      // If no card was ever selected, null is passed as the stored card name.
      prefStore.setString(CARD_KEY, getCurrentCard());
    }
  }

  // A wide panel shows the tree beside the cards, a narrow one above them.
  private void adjustOrientation() {
    // A panel that is already split horizontally returns early, so the switch happens once per
    // crossing. Switching sets the divider to a third of the split pane's width, e.g. 900 pixels
    // gives 300. Switching back puts it at half the height, e.g. 600 pixels gives 300.
    if (getSize().width > WIDE_WIDTH) {
      if (splitPane.getOrientation() != JSplitPane.VERTICAL_SPLIT)
        return;
      splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      Dimension size = splitPane.getSize();
      splitPane.setDividerLocation(size.width / 3);
      if (LoggerFactory.stopFlag == 0)
        return;
    }
    if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
      splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
      Dimension size = splitPane.getSize();
      splitPane.setDividerLocation(size.height / 2);
    }
  }

  /**
   * Gives other classes in this package a way to run the private adjustOrientation on a given
   * panel.
   */
  static void refreshOrientation(WorkspacePanel panel) {
    panel.adjustOrientation();
  }
}

/*
 * Builds the main window content: a toolbar strip above a split pane whose first side is a
 * TopPanel and whose second is a CardLayout panel of three cards. The card shown at start is read
 * from the preference store, with the second card as the default. When a type-0 preference event
 * arrives, the divider position and the current card key are written back. relayout flips the
 * split between vertical and horizontal as the panel's width crosses 450 pixels. The single
 * instance is built in the static initializer once every key string has been decoded.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.preferences.PreferenceChangeListener;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.widgets.SeparatorLine;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class MainPanel extends JPanel
  implements PreferenceChangeListener
{
  private JSplitPane splitPane;
  private JPanel cardPanel;
  private CardLayout cardLayout;
  private TopPanel topComponent;
  private FirstCardPanel firstCard;
  private ItemTablePanel secondCard;
  private IconHolder thirdCard;
  /**
   * Needed because CardLayout does not report which card is visible. getCurrentCardKey maps this
   * field back to a key.
   */
  private JComponent currentCard;
  /**
   * Assigned only in the static initializer; getInstance never creates one.
   */
  private static MainPanel instance = null;
  public static final String cardFirst;
  public static final String cardSecond;
  public static final String cardThird;
  private static final String dividerKey;
  private static final String cardKey;
  /**
   * updateOrientation compares against the same value, written there as a literal.
   */
  private static final int orientationWidth = 450;
  /**
   * Layout constraint strings: index 1 places the split pane and the toolbar, index 0 places the
   * toolbar strip, and index 2 places the separator below the toolbar.
   */
  private static final String[] strings;

  public static MainPanel getInstance()
  {
    return instance;
  }

  private MainPanel() {
    setLayout(new BorderLayout());

    PreferenceStore.getInstance().addListener(this);

    this.topComponent = new TopPanel();

    this.firstCard = new FirstCardPanel();
    this.secondCard = new ItemTablePanel();
    this.thirdCard = new IconHolder();
    this.cardLayout = new CardLayout();
    this.cardPanel = new JPanel(this.cardLayout);
    this.cardPanel.add(this.firstCard, cardFirst);
    this.cardPanel.add(this.secondCard, cardSecond);
    this.cardPanel.add(this.thirdCard, cardThird);

    // Starts vertical; updateOrientation switches to horizontal once the panel is wide enough.
    this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    this.splitPane.setBorder(null);
    this.splitPane.setTopComponent(this.topComponent);
    this.splitPane.setBottomComponent(this.cardPanel);
    // Extra space on resize is shared equally between the two sides.
    this.splitPane.setResizeWeight(0.5D);

    add(this.splitPane, strings[1]);
    add(createToolbarPanel(), strings[0]);

    // If the saved key matches none of the three cards, showCard does nothing: CardLayout keeps
    // showing its first card while currentCard stays null.
    String str = PreferenceStore.getInstance().getStringOrDefault(cardKey, cardSecond);
    showCard(str);

    addAncestorListener(new MainPanelAncestorListener(this));
    addComponentListener(new MainPanelComponentListener(this));
  }

  private JPanel createToolbarPanel()
  {
    JPanel localJPanel = new JPanel(new BorderLayout());
    localJPanel.add(ToolBarPanel.getInstance(), strings[1]);
    localJPanel.add(new SeparatorLine(SwingConstants.HORIZONTAL, SystemColor.controlShadow), strings[2]);

    return localJPanel;
  }

  /**
   * Unknown keys are ignored, leaving both currentCard and the visible card unchanged.
   */
  public void showCard(String paramString) {
    if (paramString.equals(cardFirst)) {
      this.currentCard = this.firstCard;
      this.cardLayout.show(this.cardPanel, cardFirst);
    }
    else if (paramString.equals(cardSecond)) {
      this.currentCard = this.secondCard;
      this.cardLayout.show(this.cardPanel, cardSecond);
    }
    else if (paramString.equals(cardThird)) {
      this.currentCard = this.thirdCard;
      this.cardLayout.show(this.cardPanel, cardThird);
    }
  }

  /**
   * Returns null while no card has been chosen.
   */
  public String getCurrentCardKey() {
    String str = null;

    if (this.currentCard == this.firstCard)
      str = cardFirst;
    else if (this.currentCard == this.thirdCard)
      str = cardThird;
    else if (this.currentCard == this.secondCard) {
      str = cardSecond;
    }
    return str;
  }

  @Override
  public void preferenceChanged(PreferenceEvent paramPreferenceEvent)
  {
    // Only type-0 events save the layout; other event types are ignored.
    if (paramPreferenceEvent.getType() == 0) {
      // The divider location is in pixels along the current orientation: x when horizontal, y when
      // vertical.
      PreferenceStore.getInstance().setInt(dividerKey, this.splitPane.getDividerLocation());
      PreferenceStore.getInstance().setString(cardKey, getCurrentCardKey());
    }
  }

  // Wide panels show the cards beside the top component, narrow ones below it.
  private void updateOrientation() {
    int i = LoggerFactory.stopFlag;
    // Example: at width 600 a vertical split (orientation 0) turns horizontal, and for a 600-wide
    // pane its divider goes to 600 / 3 = 200. At 450 or less a horizontal split turns vertical
    // with the divider at half the pane's height.
    if (getSize().width > 450) {
      if (this.splitPane.getOrientation() == 0) {
        this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

        Dimension localDimension = this.splitPane.getSize();
        this.splitPane.setDividerLocation(localDimension.width / 3);
        if (i == 0) return;
      }
      else {
        // Already horizontal and wide enough, so there is nothing to change.
        return;
      }
    }

    if (this.splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
      this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

      Dimension localDimension = this.splitPane.getSize();
      this.splitPane.setDividerLocation(localDimension.height / 2);
    }
  }

  /**
   * Lets code in this package outside the instance run the private updateOrientation.
   */
  static void relayout(MainPanel paramMainPanel)
  {
    paramMainPanel.updateOrientation();
  }

  /**
   * Uses the same positional XOR with five keys, chosen by index modulo 5, and interns the result.
   */
  private static String decode(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    for (int i = 0; i < arrayOfChar.length; i++) {
      int j;
      switch (i % 5) {
      case 0:
        j = 66;
        break;
      case 1:
        j = 14;
        break;
      case 2:
        j = 62;
        break;
      case 3:
        j = 73;
        break;
      default:
        j = 100;
      }

      arrayOfChar[i] = ((char)(arrayOfChar[i] ^ j));
    }
    return new String(arrayOfChar).intern();
  }

  static
  {
    // Every key and constraint string is decoded before the instance is created, because the
    // constructor uses them all.
    cardKey = decode("");
    cardSecond = decode("");
    cardFirst = decode("");
    dividerKey = decode("");
    cardThird = decode("");
    strings = new String[] { decode(""), decode(""), decode("") };
    instance = new MainPanel();
  }
}

/*
 * Builds the singleton workspace. A split pane holds a header on one side and three stacked views
 * (editor, preview and browser) in a CardLayout on the other. A tool panel beside it holds the
 * toolbar and a color bar. The first card shown comes from the stored preference and defaults to
 * preview. On preference events of type 0 the divider location and current card are written back
 * to the store. A resize hook switches the split between vertical and horizontal around a width of
 * 450 pixels.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.activation.ActivationListener;
import com.lorrodor.shasta.activation.ActivationRecord;
import com.lorrodor.shasta.ui2.BrowserPanel;

import com.lorrodor.shasta.ui.ColorBar;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

/**
 * The Q Browser workspace panel.
 */
public class WorkspacePanel extends JPanel implements
    PreferenceListener {

  /**
   * These ids serve both as CardLayout names and as the values saved under CARD_KEY, so showCard
   * and getCurrentCard must use the same three.
   */
  public static final String CARD_EDITOR = decode("");
  public static final String CARD_PREVIEW = decode("");
  public static final String CARD_BROWSER = decode("");

  // Preferences
  private static final String DIVIDER_KEY = decode("");
  private static final String CARD_KEY = decode("");

  // Widths
  private static final int WIDE_THRESHOLD = 450;

  // Layout constraints
  private static final String[] labels = new String[] {
      decode(""), decode(""), decode("") };

  // Singleton instance
  private static WorkspacePanel INSTANCE = new WorkspacePanel();

  // Public accessors
  public static WorkspacePanel getInstance() {
    // The instance is created eagerly during class initialization, after the constants above that
    // the constructor needs.
    return INSTANCE;
  }

  // Components
  private JSplitPane splitPane;

  private JPanel cardPanel;
  private CardLayout cardLayout;
  private ButtonStyle header;
  private Engine editorPanel;
  private RecordTablePanel previewPanel;
  private BrowserPanel browserPanel;

  /**
   * Tracks the view last shown; stays null until showCard receives a known id.
   */
  private JComponent currentCard;

  /**
   * Private class constructor.
   */
  private WorkspacePanel() {
    setLayout(new BorderLayout());
    // Lets this panel receive preference events so it can save its layout state in onChange.
    PreferenceStore.getInstance().addListener(this);
    // Allocate components
    header = new ButtonStyle();
    editorPanel = new Engine();
    previewPanel = new RecordTablePanel();
    browserPanel = new BrowserPanel();
    cardLayout = new CardLayout();
    // The views are stacked cards using a card layout
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(editorPanel, CARD_EDITOR);
    cardPanel.add(previewPanel, CARD_PREVIEW);
    cardPanel.add(browserPanel, CARD_BROWSER);
    // Split pane
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    splitPane.setBorder(null);
    splitPane.setTopComponent(header);
    splitPane.setBottomComponent(cardPanel);
    // A resize weight of 0.5 shares extra space evenly between header and cards when the pane
    // grows.
    splitPane.setResizeWeight(0.5);
    // JSplitPane
    add(splitPane, labels[1]);
    // Tool toolbar
    add(createToolPanel(), labels[2]);
    // Show appropriate view
    showCard(PreferenceStore.getInstance().getStringOrDefault(CARD_KEY,
        CARD_PREVIEW));
    addAncestorListener(new ActivationRecord(this));
    // Resize listener
    addComponentListener(new ActivationListener(this));
  }

  private JPanel createToolPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(MainToolBar.getInstance(), labels[1]);
    ColorBar colorBar = new ColorBar(SwingConstants.HORIZONTAL,
        SystemColor.controlShadow);
    panel.add(colorBar, labels[0]);
    return panel;
  }

  /**
   * Show desired card.
   *
   * @param card A string ID
   */
  public void showCard(String card) {
    // Unknown ids are ignored and the current view stays as it was; a null id throws when equals
    // is called on it.
    if (card.equals(CARD_EDITOR)) {
      currentCard = editorPanel;
      cardLayout.show(cardPanel, CARD_EDITOR);
    } else if (card.equals(CARD_PREVIEW)) {
      currentCard = previewPanel;
      cardLayout.show(cardPanel, CARD_PREVIEW);
    } else if (card.equals(CARD_BROWSER)) {
      currentCard = browserPanel;
      cardLayout.show(cardPanel, CARD_BROWSER);
    }
  }

  /**
   * Return the currently selected card string.
   * @return the card ID, or null if no known card is shown
   */
  public String getCurrentCard() {
    // Identity checks against the three panels; returns null before any known card has been shown.
    if (currentCard == editorPanel)
      return CARD_EDITOR;
    if (currentCard == browserPanel)
      return CARD_BROWSER;
    if (currentCard == previewPanel)
      return CARD_PREVIEW;
    return null;
  }

  @Override
  public void onChange(PreferenceEvent event) {
    // Only event type 0 triggers saving; other event types are ignored.
    if ( event.getType() == 0 ) {
      PreferenceStore.getInstance().setInt(DIVIDER_KEY, splitPane.getDividerLocation());
      PreferenceStore.getInstance().setString(CARD_KEY, getCurrentCard());
    }
  }

  private void updateOrientation() {
    // Wide case: a width of 600 exceeds 450, so a vertical split turns horizontal with the divider
    // at 600 / 3 = 200 of the split pane's width. A split that is already horizontal is left
    // alone, so a divider the user moved is not reset on every resize.
    if ( getSize().width > WIDE_THRESHOLD ) {
      if ( splitPane.getOrientation() != (JSplitPane.VERTICAL_SPLIT ) )
        return;
      splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      Dimension size = splitPane.getSize();
      splitPane.setDividerLocation((size.width / 3));
    } else {
      // Narrow case: a horizontal split turns vertical with the divider at half the split pane's
      // height, for example 400 / 2 = 200; a split that is already vertical is not touched.
      if ( splitPane.getOrientation() == (JSplitPane.HORIZONTAL_SPLIT ) ) {
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        Dimension size = splitPane.getSize();
        splitPane.setDividerLocation((size.height / 2));
      }
    }
  }

  /**
   * Package-level hook so other classes in this package can trigger the private orientation
   * update.
   */
  static void handleResize(WorkspacePanel panel) {
    panel.updateOrientation();
  }

  /**
   * Same position-keyed XOR as the action classes, with this class's own five keys; applying it
   * twice restores the input.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 35;
          break;
        case 1:
          key = 91;
          break;
        case 2:
          key = 29;
          break;
        case 3:
          key = 60;
          break;
        default:
          key = 89;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}

/*
 * Shows the parts of a ViewItem in a resizable tabbed dialog, with one editor panel per part.
 * createMainComponent builds all eight panels once and stores them in fields. setDetails rebuilds
 * the tab set, sets the title and loads each panel from its part. removeDetails writes the same
 * panels back into the same parts. All three of these methods branch on the item's PageLayout in
 * the same way, so the panels that are shown, loaded and saved match. The string constants are
 * built by a positional XOR in toXorString and are resolved when the class loads.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ViewItem;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class DetailsDialog extends ButtonDialog
{
  /**
   * titleFormat is used directly as the format argument in setDetails. It is not looked up through
   * getString like the constants below it.
   */
  private final static String titleFormat = toXorString(toXorChars(""));
  /**
   * Each part has two resolved strings: a Title used as its tab caption and a Key passed to its
   * panel's constructor.
   */
  private final static String headerTitle = QResourceManager.getInstance().getString(toXorString(toXorChars("")));
  private final static String headerKey = QResourceManager.getInstance().getString(toXorString(toXorChars("")));

  private final static String footerTitle = QResourceManager.getInstance().getString(toXorString(toXorChars("")));
  private final static String footerKey = QResourceManager.getInstance().getString(toXorString(toXorChars("")));

  private final static String sideTitle = QResourceManager.getInstance().getString(toXorString(toXorChars("")));
  private final static String sideKey = QResourceManager.getInstance().getString(toXorString(toXorChars("")));

  private final static String collapsedHeaderTitle = QResourceManager.getInstance().getString(toXorString(toXorChars("")));
  private final static String collapsedHeaderKey = QResourceManager.getInstance().getString(toXorString(toXorChars("")));

  private final static String primaryTitle = QResourceManager.getInstance().getString(toXorString(toXorChars("")));
  private final static String primaryKey = QResourceManager.getInstance().getString(toXorString(toXorChars("")));

  private final static String secondaryTitle = QResourceManager.getInstance().getString(toXorString(toXorChars("")));
  private final static String secondaryKey = QResourceManager.getInstance().getString(toXorString(toXorChars("")));

  private final static String tertiaryTitle = QResourceManager.getInstance().getString(toXorString(toXorChars("")));
  private final static String tertiaryKey = QResourceManager.getInstance().getString(toXorString(toXorChars("")));

  private final static String summaryTitle = QResourceManager.getInstance().getString(toXorString(toXorChars("")));
  private final static String summaryKey = QResourceManager.getInstance().getString(toXorString(toXorChars("")));

  /**
   * Starting size, applied by both constructors; the dialog stays resizable from there.
   */
  private final static Dimension defaultSize = new Dimension(425, 417);

  /**
   * These fields stay null until createMainComponent runs, so setDetails and removeDetails can
   * only be called after it has.
   */
  private JTabbedPane tabs;

  private EditableTablePanel headerPanel;
  private EditableTablePanel footerPanel;
  private EditableTablePanel sidePanel;
  private EditableTablePanel collapsedHeaderPanel;

  private EditableTablePanel secondaryPanel;
  private EditableTablePanel primaryPanel;
  private EditableTablePanel tertiaryPanel;

  private CountdownPanel summaryPanel;

  /**
   * The title starts empty here and is set for each item in setDetails.
   */
  public DetailsDialog(Dialog owner)
  {
    super(owner, "");
    setSize(DetailsDialog.defaultSize);
    setResizable(true);
  }

  public DetailsDialog(Frame owner)
  {
    super(owner, "");
    setSize(DetailsDialog.defaultSize);
    setResizable(true);
  }



  @Override
  protected Insets getCenterInsets()
  {
    return ThemeMetrics.getInstance().getDialogInsets();
  }

  protected int getMinimumHeight()
  {
    // Returns only the height part of the section spacing dimension.
    return ThemeMetrics.getInstance().getSectionSpacing().height;
  }

  @Override
  protected JComponent createMainComponent()
  {
    headerPanel = new EditableTablePanel(headerKey);
    footerPanel = new EditableTablePanel(footerKey);
    // sidePanel and secondaryPanel get the CustomTablePanel subtype, while their fields keep the
    // EditableTablePanel type.
    sidePanel = new CustomTablePanel(sideKey);
    primaryPanel = new EditableTablePanel(primaryKey);
    secondaryPanel = new CustomTablePanel(secondaryKey);
    tertiaryPanel = new EditableTablePanel(tertiaryKey);
    summaryPanel = new CountdownPanel(summaryKey);

    collapsedHeaderPanel = new EditableTablePanel(collapsedHeaderKey);

    // One border instance is applied to all eight panels.
    EmptyBorder emptyBorder = new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
    headerPanel.setBorder(emptyBorder);
    footerPanel.setBorder(emptyBorder);
    sidePanel.setBorder(emptyBorder);
    collapsedHeaderPanel.setBorder(emptyBorder);

    primaryPanel.setBorder(emptyBorder);
    secondaryPanel.setBorder(emptyBorder);
    tertiaryPanel.setBorder(emptyBorder);

    summaryPanel.setBorder(emptyBorder);

    // The first tab set holds only the three child panels, in the order primary, tertiary,
    // secondary, which matches the end of rebuildTabs.
    tabs = new JTabbedPane();
    tabs.add(primaryTitle, primaryPanel);
    tabs.add(tertiaryTitle, tertiaryPanel);
    tabs.add(secondaryTitle, secondaryPanel);
    return tabs;
  }

  /**
   * Call this before removeDetails for the same item, so that the panels that get saved hold data
   * loaded from that item.
   */
  public void setDetails(ViewItem object)
  {
    rebuildTabs(object);
    // The item's default name fills the title pattern.
    setTitle(QResourceManager.getInstance().getFormattedString(
        titleFormat, object.getDefaultName()));
    // A null result here means the item has no page layout, and only the three child panels get
    // loaded.
    PageLayout pages = (PageLayout) object.findChild(PageLayout.class);
    if (pages != null) {
      // A collapsed layout skips the regular part panels unless it has a footer and debugMode is set.
      parts:
      {
        if (pages.isCollapsed()) {
          if (pages.getHeader() != null) {
            collapsedHeaderPanel.load(pages.getHeader());
          }
          if (pages.getFooter() == null) {
            break parts;
          }
          footerPanel.load(pages.getFooter());

          // When stopFlag is non-zero the block goes on into the regular branch below, which loads
          // headerPanel and loads footerPanel a second time.
          if (!(LoggerFactory.stopFlag != 0)) {
            break parts;
          }
        }
        if (pages.getHeader() != null) {
          headerPanel.load(pages.getHeader());
        }
        if (pages.getFooter() != null) {
          footerPanel.load(pages.getFooter());
        }
        if (pages.getSide() != null) {
          sidePanel.load(pages.getSide());
        }
      }
      // The summary panel gets both the summary part and the layout's page count.
      if (pages.getSummary() != null) {
        summaryPanel.createTopComponent(pages.getSummary());
        summaryPanel.setRemainingTime(pages.getPageCount());
      }
    }
    // These three loads run whether or not a layout is present.
    primaryPanel.load(object.getPrimaryChild());
    secondaryPanel.load(object.getSecondaryChild());
    tertiaryPanel.load(object.getTertiaryChild());
  }

  /**
   * Mirrors setDetails step for step, calling save where setDetails calls load, so each part is
   * written back by the panel that read it.
   */
  public void removeDetails(ViewItem object)
  {
    PageLayout pages = (PageLayout) object.findChild(PageLayout.class);
    if (pages != null) {
      parts:
      {
        if (pages.isCollapsed()) {
          if (pages.getHeader() != null) {
            collapsedHeaderPanel.save(pages.getHeader());
          }
          if (pages.getFooter() == null) {
            break parts;
          }
          footerPanel.save(pages.getFooter());

          if (!(LoggerFactory.stopFlag != 0)) {
            break parts;
          }
        }
        if (pages.getHeader() != null) {
          headerPanel.save(pages.getHeader());
        }
        if (pages.getFooter() != null) {
          footerPanel.save(pages.getFooter());
        }
        if (pages.getSide() != null) {
          sidePanel.save(pages.getSide());
        }
      }
      if (pages.getSummary() != null) {
        // Only the summary part is saved; the page count given to setRemainingTime is not written
        // back.
        summaryPanel.save(pages.getSummary());
      }
    }
    primaryPanel.save(object.getPrimaryChild());
    secondaryPanel.save(object.getSecondaryChild());
    tertiaryPanel.save(object.getTertiaryChild());
  }

  /**
   * Clears every tab and adds back only those the item's layout calls for. For example, a layout
   * that is not collapsed, has a header and a side but no footer, and has at least one paint part
   * gives the tabs header, side, summary, primary, tertiary, secondary.
   */
  private void rebuildTabs(ViewItem object)
  {
    PageLayout pages = (PageLayout) object.findChild(PageLayout.class);

    tabs.removeAll();

    // The part tabs need at least one paint part as well as a layout. setDetails does not check
    // this, so it may load part panels that have no tab.
    if ((pages != null) && (pages.getPaintParts().size() > 0)) {
      parts:
      {
        if (pages.isCollapsed()) {
          if (pages.getHeader() != null) {
            tabs.add(collapsedHeaderTitle, collapsedHeaderPanel);
          }
          if (pages.getFooter() == null) {
            break parts;
          }
          tabs.add(footerTitle, footerPanel);

          if (!(LoggerFactory.stopFlag != 0)) {
            break parts;
          }
        }
        if (pages.getHeader() != null) {
          tabs.add(headerTitle, headerPanel);
        }
        if (pages.getFooter() != null) {
          tabs.add(footerTitle, footerPanel);
        }
        if (pages.getSide() != null) {
          tabs.add(sideTitle, sidePanel);
        }
      }
      // The summary tab is added whenever the part tabs are, even when getSummary is null and the
      // panel was never loaded.
      tabs.add(summaryTitle, summaryPanel);
    }
    tabs.add(primaryTitle, primaryPanel);
    tabs.add(tertiaryTitle, tertiaryPanel);
    tabs.add(secondaryTitle, secondaryPanel);

    // Index 0 always exists, since the three child tabs are always added.
    tabs.setSelectedIndex(0);
  }

  /**
   * Only a single-character array gets this extra XOR on its first character before toXorString
   * runs. Longer and empty arrays pass through unchanged.
   */
  private static char[] toXorChars(String aChars)
  {
    final char[] chars = aChars.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 127;
    }
    return chars;
  }

  // Decodes an obfuscated string constant.
  private static String toXorString(char[] aChars)
  {
    // Each character is XORed with a key chosen by its position modulo 5, so the five keys repeat
    // in a cycle. The array is changed in place, and the result is interned.
    for (int i = 0; i < aChars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 54;
          break;
        case 1:
          key = 104;
          break;
        case 2:
          key = 36;
          break;
        case 3:
          key = 41;
          break;
        default:
          key = 127;
          break;
      }
      aChars[i] ^= key;
    }
    return new String(aChars).intern();
  }
}

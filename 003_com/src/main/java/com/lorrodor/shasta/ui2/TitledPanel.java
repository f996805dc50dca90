/*
 * Wraps a component in a titled border with group insets; the outer grid stretches an inner panel
 * across the width, and the inner panel decides whether the component itself grows. The
 * three-argument constructor passes expand as false.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class TitledPanel extends JPanel {
  
  private static final LayoutMetrics layoutSettings = LayoutMetrics.getInstance();
  
  public TitledPanel(String title, JComponent panel, boolean ensureFill) {

    this(title, panel, ensureFill, false);
  }
  
  public TitledPanel(String title, JComponent panel, boolean ensureFullSize, boolean expand) {

    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createTitledBorder(title));
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.NORTHWEST;
    add(buildContent(panel, ensureFullSize, expand), gc);
  }

  private JPanel buildContent(JComponent contentComponent, boolean ensureFullSize, boolean expand) {

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new EmptyBorder(layoutSettings.getGroupInsets()));
        
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    // With expand, the component takes extra width, except when ComponentFactory.abortFlag is set,
    // in which case it keeps its preferred width.
    if (expand) {
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        if (ComponentFactory.abortFlag) {
            gc.weightx = 0.0;
            gc.fill = GridBagConstraints.NONE;
        }
    } else {
      gc.weightx = 0.0;
      gc.fill = GridBagConstraints.NONE;
    }
    gc.anchor = GridBagConstraints.NORTHWEST;
    panel.add(contentComponent, gc);
    
    // Glue in a second column with weight 99, against the component's 1 or 0, takes nearly all
    // spare width. With 100 spare pixels, the glue gets about 99 and an expanding component about
    // 1, so the component stays left-aligned near its preferred width.
    if (ensureFullSize) {
      gc.gridx++;
      gc.weightx = 99;
      gc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(Box.createGlue(), gc);
    }
    return panel;
  }
}

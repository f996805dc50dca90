package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Die Basisklasse eines Panels, das aus einem Label und einer weiteren {@link JComponent} besteht.
 * 
 */
public class LabeledPanel extends JPanel {
  
  private static final LayoutMetrics layoutSettings = LayoutMetrics.getInstance();

    /**
     * Konstruktor
     * 
     * @param header Der Titel des Panels
     * @param icon Das Icon welches vor der eigentlichen Komponente gezeichnet wird
     * @param comp Die Komponente
     */
    public LabeledPanel(String header, Icon icon, JComponent comp) {

        this(header, icon, comp, false);
    }

    /**
     * Konstruktor
     * 
     * @param header Der Titel des Panels
     * @param icon Das Icon welches vor der eigentlichen Komponente gezeichnet wird
     * @param comp Die Komponente
     * @param fillVertical Soll das Panel in die vertikale Dimension gestreched werden
     */
    public LabeledPanel(String header, Icon icon, JComponent comp,
            boolean fillVertical) {

        JLabel iconComp = new JLabel(icon);
        buildLayout(header, iconComp, comp, fillVertical);
	}

  protected void buildLayout(String title, JComponent labelComponent, JComponent contentComponent, boolean fillVertical) {

    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createTitledBorder(title));
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    if (!fillVertical) {
        gc.fill = GridBagConstraints.HORIZONTAL;
        if (ComponentFactory.abortFlag) {
            gc.weighty = 1.0;
            gc.fill = GridBagConstraints.BOTH;
        }
    } else {
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
    }
    gc.anchor = GridBagConstraints.NORTH;
    add(buildRow(labelComponent, contentComponent, fillVertical), gc);
  }

  protected JPanel buildRow(JComponent labelComponent, JComponent contentComponent, boolean fillVertical) {

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new EmptyBorder(layoutSettings.getGroupInsets()));

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 0.0;
    gc.anchor = GridBagConstraints.NORTH;
    panel.add(labelComponent, gc);
    
    gc.gridx++;
    gc.weightx = 1.0;
    gc.insets.left = layoutSettings.getHorizontalGapSize().width;
    gc.anchor = GridBagConstraints.NORTHWEST;
    if (!fillVertical) {
        gc.fill = GridBagConstraints.HORIZONTAL;
        if (ComponentFactory.abortFlag) {
            gc.weighty = 1.0;
            gc.fill = GridBagConstraints.BOTH;
        }
    } else {
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
    }
    panel.add(contentComponent, gc);
    return panel;
  }
}

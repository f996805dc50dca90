/*
 * Builds a one-row style editor: a fill color button, an opacity spinner, and a line color button
 * with a thickness spinner, split by vertical separators and followed by glue. setSettings copies
 * a ShapeStyle into the controls, and getSettings builds a new ShapeStyle from them. Opacity is
 * converted between a 0 to 1 fraction and a 0 to 100 spinner. Clicking either color button opens a
 * color chooser that is stored on the owning FieldsDialog and reused across clicks. A confirmed
 * choice is written back into the clicked button.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ColorButton;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class SettingsPanel2 extends JPanel implements ActionListener
{
   /**
    * Holds the style's fill color. It is read back by getSettings and uses the detail label as its
    * tooltip and popup title.
    */
   private ColorButton firstButton;
   /**
    * Holds the style's line color and sits in the combined row next to the thickness spinner.
    */
   private ColorButton secondButton;
   /**
    * Opacity as a percentage, from 0 to 100 in steps of 1.
    */
   private JSpinner opacitySpinner;
   /**
    * Line thickness, from 0 to 50 in steps of 1.
    */
   private JSpinner sizeSpinner;
   /**
    * Dialog that keeps the shared color chooser, which is read and replaced through
    * FieldsDialog.getSelection and setSelection.
    */
   final FieldsDialog owner;
   
   /**
    * Keys of resources used by this panel.
    */
   private static final String[] resourceKeys;
   
   /**
    * Creates a new panel.
    * @param title Title to place on the panel.
    */
   
   public SettingsPanel2(final FieldsDialog owner, final String title)
   {
      super();
      this.owner = owner;
      setLayout(new GridBagLayout());
      setBorder(DialogFactory.createTitledBorder(title));
      firstButton   = createIconButton(FieldsDialog.getDetailLabel());
      secondButton  = createIconButton(FieldsDialog.getHintLabel());
      opacitySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
      sizeSpinner    = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));
      
      // This runs before the row builders, because matchSpinnerHeight later replaces only the
      // height, so both spinners keep the common width set here.
      equalizeSizes(new JComponent[] { opacitySpinner, sizeSpinner });
      
      // Each addComponent and addSeparator call uses the current child count as its column, so
      // this call order fixes the left-to-right order of the groups.
      addComponent(createLabeledRow(firstButton, resourceKeys[1], FieldsDialog.getDetailLabel()));
      addSeparator();
      addComponent(createSpinnerRow(opacitySpinner, resourceKeys[0], FieldsDialog.getUnitLabel()));
      addSeparator();
      addComponent(createCombinedRow());
      
      final GridBagConstraints c = new GridBagConstraints();
      // Worked count: the five children above take columns 0 to 4, so the glue lands in column 5.
      // Because it is the only child with horizontal weight, it takes the spare width and keeps
      // the groups packed to the left.
      c.gridx   = getComponentCount();
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill    = GridBagConstraints.BOTH;
      add(Box.createGlue(), c);
   }


   /**
    * Creates a label with image and a button.
    */
   private JPanel createLabeledRow(final ToolbarButton b, final String res, final String toolTip)
   {
      final JPanel panel = new JPanel();
      panel.setOpaque(false);
      panel.setLayout(new GridBagLayout());     
      final GridBagConstraints c = new GridBagConstraints();
      c.fill    = GridBagConstraints.VERTICAL;
      c.gridx   = 0;
      c.gridy   = 0;
      
      // The image key is resourceKeys[2] followed by the res argument, so callers pass only the
      // suffix.
      final JLabel label = new JLabel(QResourceManager.getInstance().getImage(resourceKeys[2] + res));
      label.setOpaque(false);
      label.setToolTipText(toolTip);
      panel.add(label, c);
      c.gridx++;
      panel.add(Box.createHorizontalStrut(2), c);
      c.gridx++;
      panel.add(b, c);
      panel.setOpaque(false);
      return panel;      
   }
   
   /**
    * Creates a label with image and a spinner.
    */
   private JComponent createSpinnerRow(final JSpinner sp, final String res, final String toolTip)
   {
      final JPanel panel = new JPanel();
      panel.setOpaque(false);
      panel.setLayout(new GridBagLayout());     
      final GridBagConstraints c = new GridBagConstraints();
      c.gridx   = 0;
      c.gridy   = 0;
      c.insets.left  = 2;
      c.insets.right = 2;
      
      final JLabel label = new JLabel(QResourceManager.getInstance().getImage(resourceKeys[2] + res));
      label.setOpaque(false);
      label.setToolTipText(toolTip);
      panel.add(label, c);
      c.gridx++;
      c.insets.left  = 4;
      c.insets.right = 4;
      // Matching the height before the spinner is added makes the label and spinner line up at the
      // same height.
      matchSpinnerHeight(label, sp);
      com.lorrodor.shasta.util.TextFormat.setTooltipRecursively(sp, toolTip);
      panel.add(sp, c);
      return panel;      
   }
   
   /**
    * Creates row with image, button, and spinner.
    */
   private JPanel createCombinedRow()
   {
      final JPanel panel = new JPanel();
      panel.setOpaque(false);
      panel.setLayout(new GridBagLayout());     
      final GridBagConstraints c = new GridBagConstraints();
      c.gridx   = 0;
      c.gridy   = 0;
      
      // Unlike the other image rows, this one uses resourceKeys[4] as a complete key, with no
      // resourceKeys[2] prefix.
      final JLabel label = new JLabel(QResourceManager.getInstance().getImage(resourceKeys[4]));
      label.setOpaque(false);
      label.setToolTipText(FieldsDialog.getValueLabel());
      panel.add(label, c);
      c.gridx++;
      panel.add(Box.createHorizontalStrut(2), c);
      c.gridx++; 
      panel.add(secondButton, c);
      c.gridx++;
      // Only the spinner gets a left inset; the label, strut and button keep the default zero
      // insets.
      c.insets.left = 2;
      matchSpinnerHeight(label, sizeSpinner);
      com.lorrodor.shasta.util.TextFormat.setTooltipRecursively(sizeSpinner, FieldsDialog.getHelpLabel());
      panel.add(sizeSpinner, c);
      panel.setOpaque(false);
      return panel;      
   }
   
   /**
    * Creates button to be  placed on this panel.
    * @param toolTip Tooltip text.
    * @return New button. 
    */
   private ColorButton createIconButton(final String toolTip)
   {
      final ColorButton result = new ColorButton();
      // All color buttons share one icon and send their clicks to this panel's actionPerformed.
      result.setIcon(QResourceManager.getInstance().getImage(resourceKeys[3]));
      result.addActionListener(this);
      result.setToolTipText(toolTip);
      return result;
   } 
 
   
   /**
    * Adds a component in the next column.
    */
   private void addComponent(final Component c)
   {
      final GridBagConstraints p = new GridBagConstraints();
      p.gridx = getComponentCount();
      p.insets.left = 2;
      add(c, p); 
   }
   
   
   /**
    * Adds a vertical separator line.
    */
   private void addSeparator()
   {
      final GridBagConstraints p = new GridBagConstraints();
      p.gridx   = getComponentCount();
      p.weightx = 0.0;
      // A vertical weight with vertical fill stretches the separator line to the full height of
      // the row.
      p.weighty = 1.0;
      p.fill    = GridBagConstraints.VERTICAL;         
      p.insets.left  = 2;
      p.insets.right = 2;
      add(new JSeparator(SwingConstants.VERTICAL), p);
   }  
   
   /**
    * This method makes spinner height equal to image height.
    */
   private void matchSpinnerHeight(final JLabel imgLabel, final JSpinner spinner)
   {
      final Dimension labelDim   = imgLabel.getPreferredSize();
      final Dimension spinnerDim = spinner.getPreferredSize();
      // The width is kept from equalizeSizes; only the height follows the image label.
      spinner.setPreferredSize(new Dimension(spinnerDim.width, labelDim.height));
   } 
   
   /**
    * This method makes all the specified components to have the same size
    * as the component with maximum preferred size.
    */
   private void equalizeSizes(final JComponent[] comps)
   {
      // Example: preferred sizes of 40x20 and 55x18 give 55x20. That size then becomes the
      // minimum, preferred and maximum size of both components, so the layout cannot resize either
      // one.
      int maxW = 0;
      int maxH = 0;
      for(int i = 0; i < comps.length; i++)
      {
         final Dimension dim = comps[i].getPreferredSize();
         maxH = dim.height > maxH? dim.height: maxH;
         maxW = dim.width  > maxW? dim.width:  maxW;
      }
      final Dimension max = new Dimension(maxW, maxH);
      
      for(int i = 0; i < comps.length; i++)
      {
         comps[i].setPreferredSize(max);
         comps[i].setMaximumSize(max);
         comps[i].setMinimumSize(max);
      }
   }
   
   /**
    * Handles popup requests.
    */
   @Override
   public void actionPerformed(final ActionEvent ae)
   {  
      // The cast holds for the shown code, because only buttons made by createIconButton register
      // this listener.
      final ColorButton button = (ColorButton)ae.getSource();
      // The warning label is the title for any source that is neither color button.
      String sTitle = FieldsDialog.getWarningLabel();
      if (button == firstButton)  sTitle = FieldsDialog.getDetailLabel();
      if (button == secondButton) sTitle = FieldsDialog.getHintLabel();
      showPopup((ColorButton)ae.getSource(), sTitle);  
   }
   

   /**
    * Shows color popup.
    */
   private void showPopup(final ColorButton parent, final String title)
   {
      Point      location;
      Dimension  size;
      
      // The chooser is created once and kept on the owner. Its starting color comes from the
      // button that first opened it; later openings only change its title and position.
      if (FieldsDialog.getSelection(owner) == null)
      {
         FieldsDialog.setSelection(owner, new ColorChooserDialog(owner, title, false));
         FieldsDialog.getSelection(owner).setColor(parent.getFillColor());
      }
      
      FieldsDialog.getSelection(owner).setTitle(title);
      
      location = parent.getLocation();
      size = parent.getSize();
      // getLocation is relative to the button's parent, so the point is converted to screen
      // coordinates using that parent.
      SwingUtilities.convertPointToScreen(location, parent.getParent());

      // Places the dialog just below the button's bottom-left corner.
      FieldsDialog.getSelection(owner).setLocation(
         location.x, location.y + size.height);

      // The button's color changes only when showModal returns true.
      if (FieldsDialog.getSelection(owner).showModal())
         parent.setFillColor(FieldsDialog.getSelection(owner).getColor());
   }

   /**
    * Sets style settings.
    */
   public void setSettings(final ShapeStyle style)
   {
      // Example: an opacity of 0.456 becomes Math.round(45.6) = 46 percent.
      final Integer opacity = new Integer(Math.round(100f * style.getOpacity()));
      
      firstButton.setFillColor(style.getFillColor());
      secondButton.setFillColor(style.getLineColor());
      opacitySpinner.setValue(opacity);
      sizeSpinner.setValue(new Integer(style.getThickness()));
   }
   
   /**
    * Retrieves current values from the UI and puts them into the new style object.
    */
   public ShapeStyle getSettings()
   {
      final ShapeStyle result = new ShapeStyle();
      // Example: a spinner value of 46 gives an opacity of 0.46, so rounding in setSettings can
      // shift the value by up to half a percent.
      final Float opacity  = new Float(((Number)opacitySpinner.getValue()).floatValue() / 100f);
      final int   spinTool = ((Number)sizeSpinner.getValue()).intValue();
      
      result.setFillColor(firstButton.getFillColor());
      result.setOpacity(opacity.floatValue());
      result.setLineColor(secondButton.getFillColor());
      result.setThickness(spinTool);
      return result;      
   }
   
   /**
    * Keys of resources that we need.
    */
   static
   {
      // Roles by index: 0 is the opacity image suffix, 1 is the fill image suffix, 2 is the prefix
      // both suffixes go after, 3 is the color button icon, and 4 is the full key of the combined
      // row image.
      final String[] keys = new String[5];
         keys[0] = "";   
         keys[1] = "";
         keys[2] = "";     
         keys[3] = "";
         keys[4] = "";
      resourceKeys = keys;
   }
}

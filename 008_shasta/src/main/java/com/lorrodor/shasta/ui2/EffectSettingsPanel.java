/*
 * Builds a horizontal strip for editing a ShapeStyle: a fill-colour button, an opacity spinner in
 * whole percent (0 to 100), and a line-colour button paired with a thickness spinner (0 to 50),
 * with vertical separators between them and glue at the end to absorb spare width. setValues
 * copies a style into the controls, and getValues builds a new ShapeStyle from them. Clicking a
 * colour button opens a ColorChooserDialog that is kept in OptionsDialog2's editor slot for the
 * owner and reused, and a confirmed choice is written back to that button.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ColorButton;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.TextUtil;
import com.lorrodor.shasta.view.ShapeStyle;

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
import javax.swing.SwingUtilities;

class EffectSettingsPanel extends JPanel implements ActionListener
{   
    /**
     * Maps to the ShapeStyle fill colour in setValues and getValues.
     */
    private ColorButton firstColorButton;
    /**
     * Maps to the ShapeStyle line colour.
     */
    private ColorButton secondColorButton;
    /**
     * Holds opacity as a whole percent, not as the 0 to 1 float kept in ShapeStyle.
     */
    private JSpinner opacitySpinner;
    private JSpinner widthSpinner;

    /**
     * Keys the shared colour chooser in showPopup and is that chooser's parent.
     */
    final OptionsDialog2 owner;
    
    /**
     * Index 0 is a prefix that is joined with index 3 or 4 to form the fill-row and opacity-row
     * icon keys. Index 1 is the colour-button icon key, and index 2 is the full key for the
     * line-row icon.
     */
    private static final String labels[] = { decode(""), decode(""), decode(""), decode(""), decode("") };
    
    /**
     * Restores a string stored XOR-encoded with a five-character key.
     */
    private static String decode(String s)
    {   char[] chars = s.toCharArray();
        // Character i is XORed with the key at position i % 5 in the cycle 6, 58, 36, 4, 25; for
        // example, index 6 uses 58. Applying the routine twice returns the input.
        for (int i = 0; i < chars.length; i++)
        {   int key;
            switch (i % 5)
            {   case 0: key = 6; break;
                case 1: key = 58; break;
                case 2: key = 36; break;
                case 3: key = 4; break;
                default: key = 25; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public EffectSettingsPanel(OptionsDialog2 owner,String title)
    {   this.owner=owner;
        setLayout(new GridBagLayout());
        setBorder(ComponentFactory.createTitledBorder(title));
        firstColorButton = createColorButton(OptionsDialog2.getPickerHintOne());
        secondColorButton = createColorButton(OptionsDialog2.getPickerHintFour());
        opacitySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        widthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));
        // Both spinners get the larger preferred width and height of the two, as preferred,
        // minimum and maximum size. matchHeight later replaces only the preferred height.
        this.unifySizes(new JComponent[] { opacitySpinner, widthSpinner });
        // Each add uses the current child count as its column, so call order fixes the layout:
        // fill row in column 0, separator 1, opacity row 2, separator 3, line row 4, glue 5.
        addComponent(createLabeledRow(firstColorButton, labels[3], OptionsDialog2.getPickerHintOne()));
        addSeparator();
        addComponent(createSpinnerRow(opacitySpinner, labels[4], OptionsDialog2.getPickerHintTwo()));
        addSeparator();
        addComponent(createButtonSpinnerRow());
        
        GridBagConstraints c = new GridBagConstraints();
        // The glue is the only child with horizontal weight, so it takes all extra width and keeps
        // the rows packed at the left.
        c.gridx = getComponentCount();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }
    
    /**
     * Creates a panel in the GridBagLayout form.
     * 
     * @param button is the button component in the form
     * @param text is appended to the image path prefix to pick the label icon
     */
    private JPanel createLabeledRow(ToolbarButton button, String text,String hint)
    {   GridBagConstraints c;
        JPanel panel = new JPanel();
        
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.VERTICAL;
        c.gridx = 0;
        c.gridy = 0;
        JLabel label = new JLabel(QResourceManager.getInstance().getImage(labels[0] + text));
        label.setOpaque(false);
        label.setToolTipText(hint);
        panel.add(label, c);
        c.gridx++;
        // A 2-pixel strut separates the icon from the button.
        panel.add(Box.createHorizontalStrut(2), c);
        c.gridx++;
        panel.add(button, c);
        panel.setOpaque(false);
        return panel;
    }
    
    /**
     * Creates a panel in the GridBagLayout form.
     * 
     * @param spinner is the spinner component in the form
     * @param text is appended to the image path prefix to pick the label icon
     */
    private JComponent createSpinnerRow(JSpinner spinner, String text,String hint)
    {   GridBagConstraints c;
        JPanel panel = new JPanel();
        
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets.left = 2;
        c.insets.right = 2;
        JLabel label = new JLabel(QResourceManager.getInstance().getImage(labels[0] + text));
        label.setOpaque(false);
        label.setToolTipText(hint);
        panel.add(label, c);
        // GridBagLayout keeps its own copy of the constraints at each add, so changing gridx and
        // insets on c affects only the components added later.
        c.gridx++;
        c.insets.left = 4;
        c.insets.right = 4;
        // The spinner keeps its width but takes the icon label's height, so both sit in line.
        matchHeight(label, spinner);
        TextUtil.setTooltipRecursive(spinner,hint);
        panel.add(spinner, c);
        return panel;
    }
    
    /**
     * Creates a panel in the GridBagLayout form.
     * Button + Spinner. 
     */
    private JPanel createButtonSpinnerRow()
    {   GridBagConstraints c;
        JPanel panel = new JPanel();
        
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // This icon key is used whole, with no prefix added.
        JLabel label = new JLabel(QResourceManager.getInstance().getImage(labels[2]));
        label.setOpaque(false);
        label.setToolTipText(OptionsDialog2.getPickerHintThree());
        panel.add(label, c);
        c.gridx++;
        panel.add(Box.createHorizontalStrut(2), c);
        c.gridx++;
        panel.add(secondColorButton, c);
        c.gridx++;
        // The left inset applies only to the spinner, because the label, strut and button were
        // already added with the earlier constraints.
        c.insets.left = 2;
        matchHeight(label, widthSpinner);
        TextUtil.setTooltipRecursive(widthSpinner,OptionsDialog2.getPickerHintFive());
        panel.add(widthSpinner, c);
        panel.setOpaque(false);
        return panel;
    }
    
    /**
     * Creates an <code>ColorButton</code>icon button.
     * Adds this panel as the action listener.
     * 
     * @return a newly created icon button
     */
    private ColorButton createColorButton(String hint)
    {   ColorButton button = new ColorButton();
        // Both colour buttons share this icon and show their colour through ColorButton.
        button.setIcon(QResourceManager.getInstance().getImage(labels[1]));
        button.addActionListener(this);
        button.setToolTipText(hint);
        return button;
    }
    
    /**
     * Adds the component in the next grid column.
     */
    private void addComponent(Component component)
    {   GridBagConstraints c = new GridBagConstraints();
        // The child count equals the next free column because every child of this panel is added
        // by this method, addSeparator, or the final glue.
        c.gridx = getComponentCount();
        c.insets.left = 2;
        add(component, c);
    }
    
    /**
     * Creates and adds the separator.
     */
    private void addSeparator()
    {   GridBagConstraints c = new GridBagConstraints();
        c.gridx = getComponentCount();
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets.left = 2;
        c.insets.right = 2;
        add(new JSeparator(JSeparator.VERTICAL), c);
    }
    
    /**
     * Used to adjust the size of the spinner.
     */
    private void matchHeight(JLabel label, JSpinner spinner)
    {   Dimension labelDim = label.getPreferredSize();
        Dimension spinnerDim = spinner.getPreferredSize();
        spinner.setPreferredSize(new Dimension(spinnerDim.width, labelDim.height));
    }
    
    /**
     * Gets the minimum dimensions necesary to uniformly display the specified components.
     * The components are then set to the new dimensions.
     */
    private void unifySizes(JComponent components[])
    {   Dimension dim;
        // For example, sizes 40x20 and 55x18 both become 55x20. An empty array makes the loops do
        // nothing.
        int maxHeight = 0;
        int maxWidth = 0;
        for(int i=0;i<components.length;i++)
        {   dim = components[i].getPreferredSize();
            maxHeight = (dim.height > maxHeight) ? dim.height : maxHeight;
            maxWidth = (dim.width > maxWidth) ? dim.width : maxWidth;
        }
        dim = new Dimension(maxWidth, maxHeight);
        for(int i=0;i<components.length;i++)
        {   components[i].setPreferredSize(dim);
            components[i].setMaximumSize(dim);
            components[i].setMinimumSize(dim);
        }
    }
    
    /**
     * Displays the color chooser dialog as a popup.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {   String title;
        // Any source other than the two colour buttons falls back to hint six. Because
        // createColorButton is where this panel registers as a listener, the cast on the source
        // assumes a ColorButton.
        title=OptionsDialog2.getPickerHintSix();
        if(e.getSource()==this.firstColorButton)
            title=OptionsDialog2.getPickerHintOne();
        if(e.getSource()==this.secondColorButton)
            title=OptionsDialog2.getPickerHintFour();
        showPopup((ColorButton) e.getSource(), title );
    }
    
    private void showPopup(ColorButton button,String title)
    {   Point location;
        // The chooser is created once per owner and gets its starting colour only from the button
        // that first opens it. Later calls reuse it, keep its last colour, and update only the
        // title and position.
        if (OptionsDialog2.getEditor(owner)==null)
        {   OptionsDialog2.setEditor(owner,new ColorChooserDialog(owner,title,false));
            OptionsDialog2.getEditor(owner).setColor(button.getColor());
        }
        OptionsDialog2.getEditor(owner).setTitle( title);
        // getLocation is relative to the parent, so the point is converted to screen coordinates.
        // For example, a button at (10,5) in a parent at screen (100,200), 24 pixels high, places
        // the dialog at (110,229), just under the button.
        location = button.getLocation();
        Dimension dim = button.getSize();
        SwingUtilities.convertPointToScreen(location, button.getParent());
        OptionsDialog2.getEditor(owner).setLocation(location.x, location.y + dim.height);
        // Only a confirmed choice changes the button; otherwise it keeps its colour.
        if(OptionsDialog2.getEditor(owner).showModal()==true)
            button.setColor(OptionsDialog2.getEditor(owner).getColor());
    }
    
    public void setValues(ShapeStyle style)
    {   Integer opacity = new Integer(Math.round(style.getOpacity() * 100));
        firstColorButton.setColor(style.getFillColor());
        secondColorButton.setColor(style.getLineColor());
        opacitySpinner.setValue(opacity);
        widthSpinner.setValue(new Integer(style.getThickness()));
    }
    
    public ShapeStyle getValues()
    {   ShapeStyle listEffect = new ShapeStyle();
        // The percent is scaled back to a fraction, so 46 becomes 0.46. A round trip can lose
        // precision below one percent.
        Float opacity = new Float(((Number) opacitySpinner.getValue()).floatValue() / 100f);
        int layer = ((Number) widthSpinner.getValue()).intValue();
        listEffect.setFillColor(firstColorButton.getColor());
        listEffect.setOpacity(opacity.floatValue());
        listEffect.setLineColor(secondColorButton.getColor());
        listEffect.setThickness(layer);
        return listEffect;
    }
}

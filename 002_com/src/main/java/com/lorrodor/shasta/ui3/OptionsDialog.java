/*
 * A dialog on ThreeButtonDialog for editing text style settings, laid out as five labelled rows:
 * font family, font size, three independent toggle buttons, three toggle buttons joined in a
 * ButtonGroup, and a colour button. setOptions copies a TextStyleSettings into these widgets, and
 * getOptions builds a new one from them. Both therefore need createContent to have built the
 * widgets first. Label texts, tooltips and icon names come from QResourceManager, using keys
 * produced at class load by toChars and decode. The dialog listens to its own buttons: the colour
 * button opens a colour chooser, and every other event goes to ThreeButtonDialog.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.action8.ApplyAction;
import com.lorrodor.shasta.action8.DeleteAction;
import com.lorrodor.shasta.action8.EditDeleteAction;
import com.lorrodor.shasta.action8.FirstOptionTip;
import com.lorrodor.shasta.action8.SecondOptionTip;
import com.lorrodor.shasta.action8.ToggleItem;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.ui2.ColoredButton;
import com.lorrodor.shasta.ui2.FontFamilyComboBox;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.ui2.IntegerComboBox;
import com.lorrodor.shasta.ui2.ToggleButton;
import com.lorrodor.shasta.view.TextStyleSettings;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

//////////////////////////////////////////////////////////////////////////
//	Dialog for editing text style options.
///////////////////////////////////////////////////////////////////////////
public class OptionsDialog extends ThreeButtonDialog {

	//===========================================================
	// Static constants
	//===========================================================
	
	private static final String defaultTitle = QResourceManager.getInstance().getString(decode(toChars("")));
 	/**
 	 * Each label is resolved once when the class loads, by unmasking a key and looking it up in
 	 * the resource manager.
 	 */
 	private static final String firstRowLabel = QResourceManager.getInstance().getString(decode(toChars("")));
 	private static final String secondRowLabel = QResourceManager.getInstance().getString(decode(toChars("")));
 	private static final String thirdRowLabel = QResourceManager.getInstance().getString(decode(toChars("")));
 	private static final String fourthRowLabel = QResourceManager.getInstance().getString(decode(toChars("")));
 	private static final String fifthRowLabel = QResourceManager.getInstance().getString(decode(toChars("")));
 	/**
 	 * Besides being the colour button tooltip, this string is passed to the ColorChooserDialog
 	 * constructor in pickColor.
 	 */
 	private static final String colorTooltip = QResourceManager.getInstance().getString(decode(toChars("")));

	/**
	 * Keys by position: 0 to 2 are icon names for thirdRadio, firstRadio and secondRadio, and 3 to
	 * 5 for secondCheck, firstCheck and thirdCheck. 6 is the colour button icon, and 7 is a prefix
	 * that createIconButton puts before each toggle icon name.
	 */
	private static final String[] resourceKeys = new String[]{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	//===========================================================
	// Member variables
	//===========================================================
	
    private IconButton2 firstCheck;
    private IconButton2 secondCheck;
    private IconButton2 thirdCheck;

    /**
     * These three share one ButtonGroup, so selecting one clears the other two.
     */
    private IconButton2 firstRadio;
    private IconButton2 secondRadio;
    private IconButton2 thirdRadio;
    private ColoredButton colorButton;
    private FontFamilyComboBox comboField;
    private IntegerComboBox spinnerField;
    /**
     * Created on the first pickColor and reused afterwards, so its position and starting colour
     * are set only once.
     */
    private ColorChooserDialog colorDialog;

    //===========================================================
	// Constructor
	//===========================================================
	
    public OptionsDialog(Frame frame) {
    	this(frame, defaultTitle);
    }

    public OptionsDialog(Frame parent, String title) {
        super(parent,title);
    }

    //=========================================================
	// Public methods
	//=========================================================
	
	public void setOptions(TextStyleSettings options) {
		
		// All widget fields stay null until createContent builds them, so calling this earlier
		// throws NullPointerException.
		firstCheck.setSelected(options.isFirstOption());
		secondCheck.setSelected(options.isSecondOption());
		thirdCheck.setSelected(options.isThirdOption());
		
		firstRadio.setSelected(options.isFirstStyle());
		secondRadio.setSelected(options.isSecondStyle());
		thirdRadio.setSelected(options.isThirdStyle());	
		
		colorButton.setFillColor(options.getColor());

		spinnerField.setIntValue(options.getFontSize());
		comboField.setSelectedFamily(options.getFontFamily());
	}

	public TextStyleSettings getOptions() {
		
		// A fresh settings object is filled field by field; the object given to setOptions is
		// never modified.
		TextStyleSettings options = new TextStyleSettings();
		
		//Style
		if (secondRadio.isSelected()) 
			options.selectSecondStyle();
		if (firstRadio.isSelected())
			options.selectFirstStyle();
		if (thirdRadio.isSelected())
			 options.selectThirdStyle();
				
		//Advanced
		options.setThirdOption(thirdCheck.isSelected());
		options.setFirstOption(firstCheck.isSelected());
		options.setSecondOption(secondCheck.isSelected());

		//Color
		options.setColor(colorButton.getFillColor());

		//Font size
		options.setFontSize(spinnerField.getIntValue());

		//Font family
		options.setFontFamily(comboField.getSelectedFamily());
		
		return(options);
	}
	
	//===========================================================
	// Event processing
	//===========================================================
	
	protected void pickColor() {
		
		// On later calls the existing chooser is shown again, keeping its position and the colour
		// it last held.
		if (colorDialog == null) {
			//Create a color picker
			colorDialog = new ColorChooserDialog(this, colorTooltip, false);
			
			//Offset the picker by (100,100) from this dialog
			 Point p = getLocation();
			 // getLocation returns a copy, so shifting p leaves this dialog in place; for example
			 // a dialog at (200,150) puts the chooser at (300,250).
			 p.x += 100;
			 p.y += 100;
			 colorDialog.setLocation(p);
			 
			 //Start with the current button color
			 colorDialog.setColor(colorButton.getFillColor());	
		}
		
		// Only a true result from showModal updates the button; otherwise its colour stays as it
		// was.
		if (colorDialog.showModal()) {
			Color color = colorDialog.getColor();
			colorButton.setFillColor(color);
		}
	}
	
    //=====================================================================
	// Dialog creation
	//=====================================================================
	
	@Override
	protected JComponent createContent() {
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
        
		//Create graphical widgets
		
		colorButton = new ColoredButton();
		// This dialog is the listener, so a click reaches actionPerformed and from there
		// pickColor.
		colorButton.setIcon(QResourceManager.getInstance().getImage(resourceKeys[6]));
		colorButton.addActionListener(this);
		colorButton.setToolTipText(colorTooltip);
        comboField = new FontFamilyComboBox();
        spinnerField = new IntegerComboBox();
 
        //Font type row
        
        gc.gridx = 0;
        // One GridBagConstraints is reused for every cell, so each row must reset gridx and the
        // left inset before adding its label.
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        mainPanel.add(new JLabel(firstRowLabel), gc);

        gc.gridx++;
        gc.insets.left = ThemeMetrics.getLabelGap().width;
        // Only this family combo gets weight 1 and horizontal fill, so it takes the extra width.
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(comboField, gc);
     
        //Font size row
        
        gc.gridy++;
        gc.gridx = 0;
        gc.insets.left = 0;
        // Weight and fill go back to 0 and NONE here and are not changed again, so no later cell
        // stretches.
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        mainPanel.add(new JLabel(secondRowLabel), gc);
        
        gc.gridx++;
        gc.insets.left = ThemeMetrics.getLabelGap().width;
        // This top inset is never reset, so it applies to the size field and to every label and
        // field in the later rows, while the first row and the size label keep 0.
        gc.insets.top = ThemeMetrics.getRowGap().height;
        mainPanel.add(spinnerField, gc);
        
        //Checkbox row
        
        gc.gridy++;
        gc.gridx = 0;
        gc.insets.left =0;
        mainPanel.add(new JLabel(thirdRowLabel), gc);
        
        gc.gridx++;
        gc.insets.left = ThemeMetrics.getLabelGap().width;
        mainPanel.add(createCheckPanel(), gc);
        
        //Radio button row
        
        gc.gridy++;
        gc.gridx = 0;
        gc.insets.left = 0;
        mainPanel.add(new JLabel(fourthRowLabel), gc);
        
        gc.gridx++;
        gc.insets.left = ThemeMetrics.getLabelGap().width;
        mainPanel.add(createRadioPanel(), gc);
        
        //Color row
        
        gc.gridy++;
        gc.gridx = 0;
        gc.insets.left = 0;
        mainPanel.add(new JLabel(fifthRowLabel), gc);
        
        gc.gridx++;
        gc.insets.left = ThemeMetrics.getLabelGap().width;
        mainPanel.add(colorButton, gc);
        
        //Done
		return(mainPanel);
	}
	
    private JPanel createCheckPanel() {
    	
		// The keys are used in the order 4, 3, 5, so the icons do not follow the array order.
		firstCheck = createIconButton(resourceKeys[4]);
		secondCheck = createIconButton(resourceKeys[3]);
		thirdCheck = createIconButton(resourceKeys[5]);
		
		// Tooltips come from the getText2 of action singletons rather than from this dialog's own
		// resource keys.
		firstCheck.setToolTipText(FirstOptionTip.instance.getText2());
		secondCheck.setToolTipText(SecondOptionTip.instance.getText2());
		thirdCheck.setToolTipText(ToggleItem.INSTANCE.getText2());
		
		JPanel panel = new JPanel(new GridBagLayout());
		
        GridBagConstraints gc = new GridBagConstraints();
        
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        
        panel.add(firstCheck, gc);
        
        gc.gridx++;
        // The gap is set after the first button is added, so only the second and third buttons get
        // a left inset.
        gc.insets.left = ThemeMetrics.getButtonGap();
        panel.add(secondCheck, gc);
        
        gc.gridx++;
        panel.add(thirdCheck, gc);
        
       	return(panel);
	}
    
    private JPanel createRadioPanel() {
        
		//Create three radio buttons
        firstRadio = createIconButton(resourceKeys[1]);
        secondRadio = createIconButton(resourceKeys[2]);
        // The radio icons are taken in key order 1, 2, 0.
        thirdRadio = createIconButton(resourceKeys[0]);
        
        firstRadio.setToolTipText(EditDeleteAction.instance.getText2());
        secondRadio.setToolTipText(ApplyAction.instance.getText2());
        thirdRadio.setToolTipText(DeleteAction.instance.getText2());
        
        // Unlike the check panel, these three are grouped, so getOptions can see at most one
        // selected style.
        ButtonGroup grp = new ButtonGroup();
        grp.add(firstRadio);
        grp.add(secondRadio);
        grp.add(thirdRadio);
        

   		JPanel panel = new JPanel(new GridBagLayout());
		
        GridBagConstraints gc = new GridBagConstraints();
        
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        
        panel.add(firstRadio, gc);
        
        gc.gridx++;
        gc.insets.left = ThemeMetrics.getButtonGap();
        panel.add(secondRadio, gc);
        
        gc.gridx++;
        panel.add(thirdRadio, gc);
        
       	return(panel);
	}
    
    
	/**
	 * The image key is the prefix at resourceKeys[7] with fileName appended, and the icon is
	 * wrapped in a ToggleButton.
	 */
	private IconButton2 createIconButton(String fileName) {
		
		//Load the icon
		String file = resourceKeys[7];
		file = file + fileName;
		ImageIcon icon = QResourceManager.getInstance().getImage(file);
		
		//Create the button
		IconButton2 btn = new ToggleButton(icon);
		// Toggle clicks also reach actionPerformed; since they are not colorButton, they are
		// passed to ThreeButtonDialog.
		btn.addActionListener(this);
		
		//Done
		return(btn);
	}
	
	//=====================================================
	// Actions
	//======================================================
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		
		if (evt.getSource() == colorButton) {
			pickColor();
		}
		else {
			super.actionPerformed(evt);
		}		
	}   

	//=====================================================
	// Resource key unmasking
	//======================================================

	private static char[] toChars(String text) {
		// Only a one-character input has its character XORed with 0x73; empty and longer inputs
		// come back unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// Each character is XORed with a mask chosen by its index mod 5; index 7 gives 7 % 5 = 2
		// and mask 7. Because XOR undoes itself, applying the same masks twice restores the input.
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 60;
					break;
				default:
					mask = 115;
					break;
			}
			// The array is changed in place, so the caller's array holds the unmasked characters
			// afterwards.
			chars[index] = (char) (chars[index] ^ mask);
		}
		// intern returns the pooled instance, so equal keys share one String.
		return new String(chars).intern();
	}
}

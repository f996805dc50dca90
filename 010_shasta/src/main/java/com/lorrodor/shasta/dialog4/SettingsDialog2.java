/*
 * A ThreeButtonDialog that edits a LabelStyle through five controls: a font-family selector, an
 * integer box, three independent toggle icon buttons, three radio icon buttons held in one
 * ButtonGroup, and a colour button. applySettings copies a LabelStyle into the controls, and
 * readSettings builds a new one from them. Both methods use fields that stay null until
 * createMainComponent has run, so calling them earlier throws NullPointerException. The static
 * initializer fills the resource-key table and the localized labels from QResourceManager. The
 * dialog listens to its own buttons: clicks on the colour button open a reused ColorChooserDialog,
 * and every other event goes to the base dialog.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action4.FirstToggleTooltips;
import com.lorrodor.shasta.action4.RadioThreeTooltips;
import com.lorrodor.shasta.action4.ThirdToggleTooltips;
import com.lorrodor.shasta.action4.ToggleCheckAction;
import com.lorrodor.shasta.action4.ToggleMenuAction2;
import com.lorrodor.shasta.action4.VisibilityMenuAction;
import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.LabelStyle;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ColorButton;
import com.lorrodor.shasta.ui.FontComboBox;
import com.lorrodor.shasta.ui.GroupCheckBox;
import com.lorrodor.shasta.ui.IntegerComboBox;
import com.lorrodor.shasta.ui2.IconButton2;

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

public class SettingsDialog2 extends ThreeButtonDialog {

	private static final String dialogTitle;
	private static final String selectorLabel;
	private static final String numberLabel;
	private static final String toggleRowLabel;
	private static final String radioRowLabel;
	private static final String colorLabel;
	private static final String colorTitle;

	private IconButton2 firstToggle;
	private IconButton2 secondToggle;
	private IconButton2 thirdToggle;
	private IconButton2 radioFirst;
	private IconButton2 radioSecond;
	private IconButton2 radioThird;

	private ColorButton colorButton;
	private FontComboBox selectorField;
	private IntegerComboBox numberField;

	/**
	 * This dialog is created on the first colour click and reused afterwards, so it is null until
	 * then.
	 */
	private ColorChooserDialog colorDialog;

	static {
		// Resource keys and label keys are stored encoded
		String[] out = new String[8];
		out[0] = decode(stringToChars(""));
		out[1] = decode(stringToChars(""));
		out[2] = decode(stringToChars(""));
		out[3] = decode(stringToChars(""));
		out[4] = decode(stringToChars(""));
		out[5] = decode(stringToChars(""));
		out[6] = decode(stringToChars(""));
		out[7] = decode(stringToChars(""));
		// A static final field may be assigned by its simple name in a static block placed before
		// its declaration. Indexes 1 to 3 name the radio icons, 5 to 7 the toggle icons, 0 the
		// colour icon, and 4 is the path prefix that createIconButton prepends.
		resourceKeys = out;

		// Each label is looked up once, when the class loads, from the shared resource manager.
		dialogTitle = QResourceManager.getInstance().getString(decode(stringToChars("")));
		selectorLabel = QResourceManager.getInstance().getString(decode(stringToChars("")));
		numberLabel = QResourceManager.getInstance().getString(decode(stringToChars("")));
		toggleRowLabel = QResourceManager.getInstance().getString(decode(stringToChars("")));
		radioRowLabel = QResourceManager.getInstance().getString(decode(stringToChars("")));
		colorLabel = QResourceManager.getInstance().getString(decode(stringToChars("")));
		colorTitle = QResourceManager.getInstance().getString(decode(stringToChars("")));
    }

	public SettingsDialog2(Frame parent) {
        // dialogTitle is already set, because static initialization finishes before any
        // constructor runs.
        this(parent, dialogTitle);
	}

	public SettingsDialog2(Frame parent, String title) {
		super(parent, title);
	}

	/**
	 * All controls must already exist. Each radio is set on its own, and selecting one lets the
	 * ButtonGroup clear the others.
	 */
	public void applySettings(LabelStyle settings) {
		firstToggle.setSelected(settings.isFirstToggle());
		secondToggle.setSelected(settings.isSecondToggle());
		thirdToggle.setSelected(settings.isThirdToggle());

		radioFirst.setSelected(settings.isRadioFirst());
		radioSecond.setSelected(settings.isRadioSecond());
		radioThird.setSelected(settings.isRadioThird());
		
		colorButton.setColor(settings.getColor());
		numberField.setIntValue(settings.getNumber());
		selectorField.setSelectedFamily(settings.getFontFamily());
	}
	
	/**
	 * A fresh LabelStyle is built on each call. The ButtonGroup keeps at most one radio selected,
	 * so at most one select call runs; if none is selected, LabelStyle keeps its own default.
	 */
	public LabelStyle readSettings() {
		LabelStyle settings = new LabelStyle();
		
		if (radioSecond.isSelected())
			settings.selectRadioSecond();
		if (radioFirst.isSelected())
			settings.selectRadioFirst();
		if (radioThird.isSelected())
			settings.selectRadioThird();
		
		settings.setThirdToggle(thirdToggle.isSelected());
		settings.setFirstToggle(firstToggle.isSelected());
		settings.setSecondToggle(secondToggle.isSelected());
		
		// This reads the colour the button currently shows, which chooseColor updates after a
		// confirmed choice.
		settings.setColor(colorButton.getColor());
		settings.setNumber(numberField.getIntValue());
		settings.setFontFamily(selectorField.getSelectedFamily());

		return settings;
	}

	/**
	 * The chooser is placed 100 pixels right of and below this dialog's top-left corner, and its
	 * colour is seeded from the button only on creation. Later calls reuse it with whatever colour
	 * and position it last had. If showModal returns false, the button keeps its colour.
	 */
	protected void chooseColor() {
		if (colorDialog == null) {
			colorDialog = new ColorChooserDialog(this, colorTitle, false);
			Point p = getLocation();
			p.x += 100;
			p.y += 100;
			colorDialog.setLocation(p);
			colorDialog.setColor(colorButton.getColor());
		}
		if (colorDialog.showModal()) {
			Color color = colorDialog.getColor();
			colorButton.setColor(color);
		}
	}
	
    @Override
	protected JComponent createMainComponent() {
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        QResourceManager manager = QResourceManager.getInstance();

        colorButton = new ColorButton();
        colorButton.setIcon(manager.getImage(resourceKeys[0]));
        // Clicks reach actionPerformed, which sends this button's events to chooseColor.
        colorButton.addActionListener(this);
        colorButton.setToolTipText(colorTitle);
        selectorField = new FontComboBox();
        
        numberField = new IntegerComboBox();
        
		cs.gridx = 0;
		cs.gridy = 0;
		cs.anchor = GridBagConstraints.WEST;
		cs.fill = GridBagConstraints.NONE;
		cs.weightx = 0.0;
		
		contentPanel.add(new JLabel(selectorLabel), cs);
		
		cs.gridx++;
		cs.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		cs.weightx = 1.0;
		cs.fill = GridBagConstraints.HORIZONTAL;
		contentPanel.add(selectorField, cs);
		
		cs.gridy++;
		cs.gridx = 0;
		cs.insets.left = 0;
		cs.weightx = 0.0;		
		cs.fill = GridBagConstraints.NONE;
		contentPanel.add(new JLabel(numberLabel), cs);
		
		cs.gridx++;
		cs.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		// This top inset stays for every later cell, including the labels, while the number row's
		// label, added before it, has no top gap.
		cs.insets.top = ThemeMetrics.getInstance().getRowGap();
		contentPanel.add(numberField, cs);

        cs.gridy++;
        cs.gridx = 0;
        cs.insets.left = 0;
		contentPanel.add(new JLabel(toggleRowLabel), cs);
		cs.gridx++;
		cs.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        contentPanel.add(createToggleRow(), cs);
		
        cs.gridy++;
        cs.gridx = 0;
        cs.insets.left = 0;
		contentPanel.add(new JLabel(radioRowLabel), cs);
		cs.gridx++;
		cs.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        contentPanel.add(createRadioRow(), cs);
        
        cs.gridy++;
        cs.gridx = 0;
        cs.insets.left = 0;
		contentPanel.add(new JLabel(colorLabel), cs);
		cs.gridx++;
		cs.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        contentPanel.add(colorButton, cs);
        
        return contentPanel;
    }

    /**
     * The three toggles are not grouped, so any combination can be on. The second and third sit
     * one title gap to the right of their neighbour, and the icons come from keys 6, 5 and 7.
     */
    private JPanel createToggleRow() {
        firstToggle = createIconButton(resourceKeys[6]);
        secondToggle = createIconButton(resourceKeys[5]);
        thirdToggle = createIconButton(resourceKeys[7]);
        firstToggle.setToolTipText(FirstToggleTooltips.instance.getToolTipText());
        secondToggle.setToolTipText(ToggleCheckAction.instance.getToolTipText());
        thirdToggle.setToolTipText(ThirdToggleTooltips.instance.getToolTipText());
        
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();

		cs.gridx = 0;
		cs.gridy = 0;
	    cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.NONE;
		cs.weightx = 0.0;

		contentPanel.add(firstToggle, cs);
		cs.gridx++;
		cs.insets.left = ThemeMetrics.getInstance().getTitleGap();
		contentPanel.add(secondToggle, cs);
		cs.gridx++;
		contentPanel.add(thirdToggle, cs);

		return contentPanel;
    }

    /**
     * The layout matches the toggle row, but the ButtonGroup makes these three exclusive.
     */
    private JPanel createRadioRow() {
        radioFirst = createIconButton(resourceKeys[2]);
        radioSecond = createIconButton(resourceKeys[1]);
        radioThird = createIconButton(resourceKeys[3]);
        radioFirst.setToolTipText(VisibilityMenuAction.instance.getToolTipText());
        radioSecond.setToolTipText(ToggleMenuAction2.instance.getToolTipText());
        radioThird.setToolTipText(RadioThreeTooltips.instance.getToolTipText());
        
        ButtonGroup grp = new ButtonGroup();
        grp.add(radioFirst);
        grp.add(radioSecond);
        grp.add(radioThird);
        
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        
		cs.gridx = 0;
		cs.gridy = 0;
	    cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.NONE;
		cs.weightx = 0.0;
	
		contentPanel.add(radioFirst, cs);
		cs.gridx++;
		cs.insets.left = ThemeMetrics.getInstance().getTitleGap();
		contentPanel.add(radioSecond, cs);
		cs.gridx++;
		contentPanel.add(radioThird, cs);

		return contentPanel;
    }
    
    /**
     * The icon path is resourceKeys[4] followed by the given name. The listener is this dialog, so
     * these clicks fall through to the base actionPerformed.
     */
    private IconButton2 createIconButton(String name) {
        QResourceManager manager = QResourceManager.getInstance();
        ImageIcon icon = manager.getImage(resourceKeys[4] + name);
        IconButton2 button = new GroupCheckBox(icon);
        button.addActionListener(this);
        return button;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
    	// Sources are compared by identity, and every other source is passed to the base dialog.
    	if (e.getSource() == colorButton) {
    		chooseColor();
    	} else
        	super.actionPerformed(e);
    }

	/**
	 * Only a one-char string is XORed with '%' (37) before decode, and longer strings are returned
	 * unchanged.
	 */
	private static char[] stringToChars(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] ^= '%';
		return result;
	} 

	/**
	 * The scheme matches the renderer's decode, with a different five-value cycle; for example,
	 * index 3 uses 54.
	 */
	private static String decode(char[] data) {
		char[] coded = data;
		int length = coded.length;
		for (int i = 0; length > i; i++)
			coded[i] ^= switch (i % 5) {
				case 0 : yield 6;
				case 1 : yield 110;
				case 2 : yield 117;
				case 3 : yield 54;
				default : yield 37;
			};
		return new String(coded).intern();
	}

	/**
	 * The array is declared last but is assigned in the static block above.
	 */
	private static final String[] resourceKeys;
 }

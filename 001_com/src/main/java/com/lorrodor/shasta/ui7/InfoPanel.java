/*
 * Wizard page that shows a message, then a bordered box with two icons and their captions side by
 * side, then a hint line and a row of action buttons. All texts and icons are static and are
 * looked up from QResourceManager by keys that prepare and decode build when the class loads. The
 * constructor hands title and subtitle to SectionPanel and stores the owning PagesDialog and step.
 * It then fills the body through buildBody, which calls buildImages and buildButtons. Button
 * listeners receive this panel and reach the dialog through getWizard.
 */
package com.lorrodor.shasta.ui7;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ActionButtonPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Dialog page showing two captioned images and a row of action buttons.
 */

public final class InfoPanel extends SectionPanel {
	
    /**
     * kPad is both the last pad entry and the value prepare XORs into a one-char input.
     */
    private static final char kPad = 38;
    private static final int kPadCount = 5;
    private static final char[] kPads = {
    	8, 16, 25, 104, kPad, 
    };
	
	/**
	 * Resolved once at class initialization, so every InfoPanel shares the same strings and icons,
	 * and QResourceManager must be usable before this class is first touched.
	 */
	private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String subtitle = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String message = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String hint = QResourceManager.getInstance().getString(decode(prepare("")));
	
	private static final String firstLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String secondLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final Icon firstIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
	private static final Icon secondIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
	
	private static final String firstButtonText = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String firstButtonHint = QResourceManager.getInstance().getString(decode(prepare("")));
	
	private static final String secondButtonText = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String secondButtonHint = QResourceManager.getInstance().getString(decode(prepare("")));
    
    private static final String thirdButtonText = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String thirdButtonHint = QResourceManager.getInstance().getString(decode(prepare("")));
	
    private static final String fourthButtonText = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String fourthButtonHint = QResourceManager.getInstance().getString(decode(prepare("")));
    
    /**
     * In buildButtons, index 1 names the boolean property that gates the first button, and indexes
     * 2 and 0 name the images of the help and forward buttons.
     */
    private static final String[] keys = {
        decode(prepare("")),                     // 0
        decode(prepare("")),                     // 1
        decode(prepare("")),                     // 2
        decode(prepare(""))                      // 3
    };
    
    private PagesDialog wizard;
	
	/**
	 * Passed to DialogFactory.createLinkTextWidth for both the message and the hint text.
	 */
	private int step;
	
	
    /**
     * step and wizard are assigned before buildBody runs, because buildBody reads step when it
     * creates the message and hint components.
     */
    public InfoPanel(PagesDialog wizard, int step) {
        super(title, subtitle, false);
        
        this.wizard = wizard;
        this.step = step;
		
		Container container = getBody();
        container.add(buildBody());
    }
	
	/**
	 * Stacks four rows in one GridBag column and reuses a single constraints object, so each row
	 * inherits whatever the previous row set unless it overrides it. Only the images row has
	 * vertical weight, so it takes up any extra height.
	 */
	protected JComponent buildBody() {
		JPanel panel = new JPanel(new GridBagLayout());
		
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(DialogFactory.createLinkTextWidth(message, step), c);
		
		c.gridy++;
        // This section-spacing top inset is overwritten for the hint row at the line-gap step, and
        // the buttons row is not reset, so it keeps the line-gap top inset.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
		panel.add(buildImages(), c);
		
		c.gridy++;
        c.weightx = 1;
        c.weighty = 0;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(DialogFactory.createLinkTextWidth(hint, step), c);
		
		c.gridy++;
        c.weightx = 1;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buildButtons(), c);
		
		return panel;
	}
	
	/**
	 * Lays out up to three buttons left to right: an optional first button, a help button that
	 * opens a link, and a forward button.
	 */
	protected JComponent buildButtons() {
		ActionButtonPanel first = null;
		
		// The first button exists only when the property named by keys[1] is true. Its text is the
		// first text/hint pair when ProjectList has no active remote item and the second pair when
		// it has one. In both cases it uses SkipOption.activeIcon and a RefreshListener.
		boolean exists = BaseApplication.getInstance().isPropertyTrue(keys[1]);
        
        if (exists) {
            if (!ProjectList.getInstance().hasActiveRemoteItem()) {
                Icon exploreImage = SkipOption.activeIcon;
                first = new ActionButtonPanel(exploreImage, firstButtonText, firstButtonHint);
            } else {
                first = new ActionButtonPanel(SkipOption.activeIcon, secondButtonText, secondButtonHint);
            }
            
            first.addActionListener(new RefreshListener(this));
        }
        
		ActionButtonPanel second = new ActionButtonPanel(QResourceManager.getInstance().getImage(keys[2]), thirdButtonText, thirdButtonHint);
        second.addActionListener(new HelpListener(this));
		
		ActionButtonPanel third = new ActionButtonPanel(QResourceManager.getInstance().getImage(keys[0]), fourthButtonText, fourthButtonHint);
        third.addActionListener(new ForwardingActionListener(this));
		
        JPanel buttonPanel = new JPanel(new GridBagLayout());
		
        GridBagConstraints bc = new GridBagConstraints();
        bc.gridx = 0;
        bc.gridy = 0;
        // The right inset of 10 applies to every button, and the forward button also gets a left
        // inset of 10. So first and help are 10 px apart (10 + 0), while help and forward are 20
        // px apart (10 + 10).
        bc.insets.right = 10;
        
        // When the first button is absent, help takes column 0 and forward takes column 1.
        if (first != null) {
            buttonPanel.add(first, bc);
            bc.gridx++;
        }
        
		buttonPanel.add(second, bc);
        
        bc.gridx++;
        bc.insets.left = 10;
		buttonPanel.add(third, bc);
		return buttonPanel;
	}
	
	/**
	 * Builds a 2x2 grid with the icons in row 0 and their captions in row 1, on a white background
	 * inside a 1 px controlShadow line and 7 px of padding. Cells are anchored to the top.
	 */
	protected JComponent buildImages() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.setBackground(Color.WHITE);
		
		Color lineColor = SystemColor.controlShadow;
		int lineThickness = 1;
		int pad = 7;
		panel.setBorder(new CompoundBorder(
			new LineBorder(lineColor, lineThickness),
			new EmptyBorder(pad, pad, pad, pad)));
		
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTH;
		panel.add(new JLabel(firstIcon, JLabel.CENTER), c);
		
		c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getCheckIconGap();
		panel.add(new JLabel(secondIcon, JLabel.CENTER), c);
		
		// The left inset must go back to 0 for column 0, because it still holds the icon gap set
		// for the second icon. The top inset of pad separates the captions from the icons.
		c.gridx = 0;
		c.gridy++;
        c.insets.top = pad;
        c.insets.left = 0;
		panel.add(new JLabel(firstLabel, JLabel.CENTER), c);
		
		c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getCheckIconGap();
		panel.add(new JLabel(secondLabel, JLabel.CENTER), c);
		
		return panel;
	}
    
    /**
     * Static accessor that lets the button listeners reach the owning dialog.
     */
    static PagesDialog getWizard(InfoPanel self) {
        return self.wizard;
    }
    
    
    // Decoding of the obfuscated string constants.
    
    private static char[] prepare(final String content) {
    	// A one-char input is XORed with kPad before decode, and decode then XORs index 0 again
    	// with kPads[0]. Longer inputs pass through unchanged.
    	final char[] bytes = content.toCharArray();
    	if (bytes.length == 1) {
    		bytes[0] ^= kPad;
    	}
    	return bytes;
    }
    
    private static String decode(final char[] bytes) {
    	final int kCount = bytes.length;
    	final char[] content = bytes;
    	// XORs each char in place with kPads cycled by index modulo kPadCount, then interns the
    	// resulting string.
    	for (int n = 0; n < kCount; n++) {
    		bytes[n] ^= kPads[n % kPadCount];
    	}
    	return new String(content).intern();
    }
}

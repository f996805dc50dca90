/*
 * Builds a wizard page with an introduction, a white info box holding two icon-and-caption
 * columns, a note, and a row of action buttons. Its resource keys and layout names come from
 * character arrays run through toXorChars and decode at class load, and the resulting strings and
 * icons are held in static fields. The page is assembled once in the constructor: createTopPanel
 * stacks the rows and calls createInfoPanel and createButtonPanel. Button listeners receive this
 * panel and can reach its StorageDialog through the static getOwner.
 */
package com.lorrodor.shasta.account;

import java.awt.Color;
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

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui2.ActionButtonPanel;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.wizard.PagePanel;

public class SummaryPanel extends PagePanel
{
	////////////////////////////////////
	// Constants
	////////////////////////////////////

	private static final String title = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String subtitle = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String introText = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String noteText = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String leftCaption = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String rightCaption = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final Icon leftIcon = ResourceManager.getInstance().loadIcon(decode(toXorChars("")));
	private static final Icon rightIcon = ResourceManager.getInstance().loadIcon(decode(toXorChars("")));
	private static final String primaryLabel = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String primaryHint = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String primaryAltLabel = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String primaryAltHint = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String secondaryLabel = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String secondaryHint = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String tertiaryLabel = ResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String tertiaryHint = ResourceManager.getInstance().getString(decode(toXorChars("")));

	////////////////////////////////////
	// Private Data
	////////////////////////////////////

	private StorageDialog owner;
	/**
	 * Passed unchanged to every ComponentFactory.createTextArea call on this page.
	 */
	private int index;

	private static String[] strings =
	{
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
	};

	////////////////////////////////////
	// Constructor(s)
	////////////////////////////////////

	public SummaryPanel(StorageDialog owner, int index)
	{
		super(title, subtitle, false);

		this.owner = owner;
		this.index = index;

		//
		// Populate the dialog with controls.
		//
		getContentArea().add(createTopPanel(), strings[0]);
	}

	protected JComponent createTopPanel()
	{
		JPanel p2 = new JPanel(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();

		cs.gridx = 0;
		cs.gridy = 0;
		cs.weightx = 1.0;
		cs.fill = GridBagConstraints.HORIZONTAL;
		p2.add(ComponentFactory.createTextArea(introText, index), cs);

		cs.gridy++;
        // The info panel is the only row with weighty 1.0, so it absorbs all extra vertical space
        // while the text and button rows keep their preferred heights.
        cs.insets.top = metrics.getSectionSpacing().height;
		cs.weightx = 1.0;
		cs.weighty = 1.0;
		cs.fill = GridBagConstraints.BOTH;
		p2.add(createInfoPanel(), cs);

        cs.gridy++;
		cs.weightx = 1.0;
		cs.weighty = 0.0;
        cs.insets.top = metrics.getSectionSpacing().height;
		cs.fill = GridBagConstraints.HORIZONTAL;
		p2.add(ComponentFactory.createTextArea(noteText, index), cs);

		// The constraints object is reused, so the button row keeps the section-spacing top inset
		// set for the note row above.
		cs.gridy++;
		cs.weightx = 1.0;
		cs.weighty = 0.0;
		cs.fill = GridBagConstraints.HORIZONTAL;
		p2.add(createButtonPanel(), cs);

		return p2;
	}

	protected JComponent createButtonPanel()
	{
		GridBagConstraints cs = null;

		//
		// Create the primary button panel, but only
		// if the application setting allows it.
		//
		ActionButtonPanel p1 = null;
		// The primary button exists only when the application property named by strings[1] is
		// true; otherwise p1 stays null and is left out of the row below.
		if (Application.getInstance().isPropertyTrue(strings[1])) {
			// With no active links the plain label and hint are used; with any active link the
			// alternate pair is shown instead, under the same icon.
			if (!ItemRegistry.getInstance().hasActiveLinks())
				p1 = new ActionButtonPanel(DialogItem.primaryIcon, primaryLabel, primaryHint);
			else
				p1 = new ActionButtonPanel(DialogItem.primaryIcon, primaryAltLabel, primaryAltHint);
			// Each listener gets this panel rather than the dialog, and reaches the dialog through
			// getOwner.
			p1.addActionListener(new ConfirmActionListener(this));
		}

		//
		// Create the secondary button panel.
		//
		ActionButtonPanel p2 = new ActionButtonPanel(
		    ResourceManager.getInstance().loadIcon(strings[3]), secondaryLabel, secondaryHint);
		p2.addActionListener(new ResourceLinkAction(this));

		//
		// Create the tertiary button panel.
		//
		ActionButtonPanel p3 = new ActionButtonPanel(
		    ResourceManager.getInstance().loadIcon(strings[2]), tertiaryLabel, tertiaryHint);
		p3.addActionListener(new TertiaryActionListener(this));

		//
		// Create the panel that holds the buttons
		// side by side.
		//
		JPanel p4 = new JPanel(new GridBagLayout());
		cs = new GridBagConstraints();
		cs.gridx = cs.gridy = 0;
		// gridx advances only after a button is added, so without the primary button the secondary
		// one lands in column 0 and the tertiary in column 1.
		cs.insets.right = 10;

		//
		// Add the primary panel first if it exists.
		//
		if (p1 != null) {
			p4.add(p1, cs);
			cs.gridx++;
		}

		//
		// Add the secondary panel.
		//
		p4.add(p2, cs);
		cs.gridx++;

		//
		// Add the tertiary panel.
		//
		cs.insets.left = 10;
		// The tertiary button also gets a left inset of 10, so its gap from the secondary button
		// is 20 pixels while the others are 10 apart.
		p4.add(p3, cs);

		return p4;
	}

	protected JComponent createInfoPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlShadow, 1), new EmptyBorder(7, 7, 7, 7)));

		GridBagConstraints cs = new GridBagConstraints();

		cs.gridx = cs.gridy = 0;
		cs.weightx = 1.0;
		cs.anchor = GridBagConstraints.NORTH;
		panel.add(new JLabel(leftIcon, JLabel.CENTER), cs);

		cs.gridx++;
		// Only the right-hand column is offset by the metrics title gap; the left inset is reset
		// to 0 for the caption row so the left caption sits under the left icon.
		cs.insets.left = metrics.getTitleGap();
		panel.add(new JLabel(rightIcon, JLabel.CENTER), cs);

		cs.gridx = 0;
		cs.gridy++;
		// A top inset of 7 separates the captions from the icons, matching the 7-pixel empty
		// border inside the line border.
		cs.insets.top = 7;
		cs.insets.left = 0;
		panel.add(new JLabel(leftCaption, JLabel.CENTER), cs);

		cs.gridx++;
		cs.insets.left = metrics.getTitleGap();
		panel.add(new JLabel(rightCaption, JLabel.CENTER), cs);

		return panel;
	}

	static StorageDialog getOwner(SummaryPanel instance)
	{
		return instance.owner;
	}

	private static char[] toXorChars(String s)
	{
		char[] cs = s.toCharArray();
		// Only a one-character input is changed here, XORed with 0x6d; longer or empty inputs pass
		// to decode untouched.
		if (cs.length == 1)
			cs[0] ^= 0x6d;
		return cs;
	}

	private static String decode(char[] cs)
	{
		for (int n = 0, len = cs.length; n < len; n++) {
			char current = cs[n];
			// The key is chosen by position modulo 5, so index 6 uses the case 1 key 56; the
			// result is interned so equal keys share one String instance.
			switch (n % 5) {
			case 0: current ^= 62; break;
			case 1: current ^= 56; break;
			case 2: current ^= 37; break;
			case 3: current ^= 9; break;
			default: current ^= 109; break;
			}
			cs[n] = current;
		}
		return new String(cs).intern();
	}
}

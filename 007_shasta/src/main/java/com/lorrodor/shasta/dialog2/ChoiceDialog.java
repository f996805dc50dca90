/*
 * Builds a dialog body with two mutually exclusive bold radio buttons, each followed by an
 * indented, wrapped description, and reports the choice through isPrimarySelected. All texts are
 * looked up once at class load from the resource manager, using keys passed through decode.
 * createMainComponent, createTopComponent and createBottomComponent override TwoButtonDialog2
 * hooks that supply the body, a HeaderPanel and a separator. The radio fields are assigned only in
 * createMainComponent, so it must have run before isPrimarySelected is called.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * Dialog offering a choice between two options.
 */
public class ChoiceDialog extends TwoButtonDialog2
{
	/**
	 * Each key is run through decode and looked up once, when the class is initialised, so every
	 * instance shares the same texts.
	 */
	private static final String dialogTitle = QResourceManager.getInstance().getString(decode(""));
	private static final String dialogHeader = QResourceManager.getInstance().getString(decode(""));
	private static final String primaryLabel = QResourceManager.getInstance().getString(decode(""));
	private static final String primaryDescription = QResourceManager.getInstance().getString(decode(""));
	private static final String secondaryLabel = QResourceManager.getInstance().getString(decode(""));
	private static final String secondaryDescription = QResourceManager.getInstance().getString(decode(""));

	/**
	 * Both descriptions get this width from createTextArea, so they wrap alike.
	 */
	private static final int wrapWidth = 350;
	private JRadioButton primaryRadio;
	private JRadioButton secondaryRadio;

	/**
	 * Constructor.
	 * @param dialog Parent dialog.
	 */
	public ChoiceDialog(Dialog dialog)
	{
		super(dialog, dialogTitle);
	}

	/**
	 * Constructor.
	 * @param frame Parent frame.
	 */
	public ChoiceDialog(Frame frame)
	{
		super(frame, dialogTitle);
	}

	/**
	 * Lays out four rows in one column: primary radio, its description, secondary radio, its
	 * description. The constraints object is reused, so each row resets the weightx, fill and
	 * insets it changes. Descriptions stretch horizontally and are indented by the sub-header left
	 * inset, while radios keep their preferred size at left inset 0.
	 */
	@Override
	protected JComponent createMainComponent()
	{
		primaryRadio = new JRadioButton(primaryLabel);
		primaryRadio.setFont(primaryRadio.getFont().deriveFont(Font.BOLD));
		// With the primary radio preselected, isPrimarySelected returns true if the user changes
		// nothing, and the ButtonGroup below keeps the two options exclusive.
		primaryRadio.setSelected(true);

		secondaryRadio = new JRadioButton(secondaryLabel);
		secondaryRadio.setFont(secondaryRadio.getFont().deriveFont(Font.BOLD));

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(primaryRadio);
		buttonGroup.add(secondaryRadio);

		JPanel containerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		containerPanel.add(primaryRadio, gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gridBagConstraints.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left; 
		containerPanel.add(ComponentFactory.createTextArea(primaryDescription, wrapWidth), gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		// The second option starts a new section, so its top gap uses the theme's section spacing
		// instead of the vertical gap used between a radio and its description.
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		gridBagConstraints.insets.left = 0; 
		containerPanel.add(secondaryRadio, gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gridBagConstraints.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left; 
		containerPanel.add(ComponentFactory.createTextArea(secondaryDescription, wrapWidth), gridBagConstraints);

		return containerPanel;
	}

	/**
	 * Returns true if primary option is selected.
	 */
	public boolean isPrimarySelected()
	{
		// Throws NullPointerException if called before createMainComponent has assigned
		// primaryRadio.
		return primaryRadio.isSelected();
	}

	/**
	 * Creates the header component.
	 * @return the header panel
	 */
	@Override
	protected JComponent createTopComponent()
	{
		return new HeaderPanel(dialogTitle, dialogHeader, DialogIcons.defaultIcon);
	}

	/**
	 * Creates the bottom component.
	 * @return the created component
	 */
	@Override
	protected JComponent createBottomComponent()
	{
		return new JSeparator();
	}

	// Reverses the XOR encoding of resource keys.
	private static String decode(String encoded)
	{
		// Works on the fresh array from toCharArray, XORing each character with one of five keys
		// picked by index modulo 5. For example, index 7 gives 7 % 5 = 2 and uses the third key.
		// Running the same pass twice restores the input, and intern returns the pooled instance.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 2;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 75;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}

/*
 * Extends the page settings dialog with a text panel that has two labeled text fields in a
 * two-column grid. The second field, textField, is copied from and to a TextItem's text.
 * loadSettings and saveSettings first let the superclass handle the shared settings, then cast the
 * node to TextItem. Any node passed in must therefore be a TextItem, or the cast throws
 * ClassCastException. textField is created only in createTextPanel, so that panel must have been
 * built before settings are loaded or saved.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.TextItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldDialog extends PageSettingsDialog
{
/**
 * Title of the dialog.
 */
	private static final String title = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Label for the text component.
 */
	protected static final String label1 = QResourceManager.getInstance().getString(decodeKey(""));
	protected static final String label2 = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Layout sizes.
 */
	private static final UiMetrics layoutSizes = UiMetrics.getInstance();
/**
 * Text field.
 */
    protected JTextField textField;
/*
 * Constructors.
 */
	public TextFieldDialog(Frame parent, boolean modal)
	{
		super(parent, title, modal);
	}
/**
 * Obtain the settings for this dialog.
 */
    @Override
    public void loadSettings(Node aSettings)
    {
        super.loadSettings(aSettings);
    	// A ClassCastException is thrown here for any Node that is not a TextItem.
    	TextItem textItem = (TextItem)aSettings;
        textField.setText(textItem.getText());
    }
/**
 * Store the settings of this dialog.
 */
    @Override
    public void saveSettings(Node aSettings)
    {
        super.saveSettings(aSettings);
    	TextItem textItem = (TextItem)aSettings;
        // The field's text is stored as-is, so an empty field sets empty text.
        textItem.setText(textField.getText());
    }
/**
 * Create a panel with text settings.
 */
    @Override
    protected JPanel createTextPanel()
    {
    	GridBagConstraints gbc;
    	JPanel panel = new JPanel(new GridBagLayout());
    	panel.setBorder(ComponentFactory.createTitledBorder(borderTextKey));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.LINE_START;
		// Row 0 places the label in column 0 with no weight. The field in column 1 gets weight 1,
		// so it takes all extra width.
		gbc.insets = new Insets(0, 0, 0, 0);
		panel.add(new JLabel(label1), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(0, ThemeMetrics.getInstance().getTitleGap(), 0, 0);
		// A 30-column width sets the field's preferred size; the horizontal fill can still stretch
		// it.
		nameField = new JTextField(30);
		panel.add(nameField, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.LINE_START;
		// The second row is pushed down by the height of the icon-gap size, and its field also
		// keeps the title-gap indent used in row 0.
		gbc.insets = new Insets(layoutSizes.getIconGapSize().height, 0, 0, 0);
		panel.add(new JLabel(label2), gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(layoutSizes.getIconGapSize().height, ThemeMetrics.getInstance().getTitleGap(), 0, 0);
		textField = new JTextField(30);
		panel.add(textField, gbc);
        return(panel);
    }
/**
 * Decode a resource key.
 */
	private static String decodeKey(String text)
	{
		// Each character is XORed with a key chosen by index mod 5 (0x75, 0x29, 0x66, 0x46, 0x10);
		// for example, index 3 uses 0x46. The pooled, interned result is then returned.
		char[] data = text.toCharArray();
		for (int i = 0; i < data.length; i++)
			data[i] ^= ((i % 5 == 0) ? 0x75 : (i % 5 == 1) ? 0x29 : (i % 5 == 2) ? 0x66 : (i % 5 == 3) ? 0x46 : 0x10);
		return(new String(data).intern());
	}
}

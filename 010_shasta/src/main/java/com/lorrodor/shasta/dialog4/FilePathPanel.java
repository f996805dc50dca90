/*
 * Extends the date panel with a row that holds a read-only path field and two buttons, placed
 * below the info block. The overridden buildLayout runs from the superclass constructor, builds
 * both blocks itself and stores the field. setRecord fills the inherited labels first and then the
 * path. The button listeners receive this panel and reach its field and logger through the static
 * accessors.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * A date info panel with an additional read-only path field.
 */
@SuppressWarnings("serial")
class FilePathPanel extends DateInfoPanel
{
	/**
	 * The logger name, button texts and title are resolved once, at class load.
	 */
	private static Logger logger = LogConfig.getLogger(
		fromXorChars(toXorChars("")));
	private static final String browseLabel = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String clearLabel = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String panelTitle2 = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));

	/**
	 * Assigned by buildLayout during the superclass constructor. It has no initializer, so that
	 * value survives the rest of construction.
	 */
	private JTextField pathField;
	
	FilePathPanel()
	{
	}

	@Override
	protected void buildLayout()
	{
		// Repeats the superclass layout instead of calling it, adding the path row between the
		// info panel and the glue.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// group panel
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(createInfoPanel(), gbc);

		// path panel
		gbc.gridy++;
		// Only the path row gets a top gap; gridx, weightx and fill carry over from the info panel
		// row.
		gbc.insets.top = ItemSelectionDialog.getMetricsU().getSectionGapSize().height;
		add(createPathRow(), gbc);

		// glue
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
	}

	private Component createPathRow()
	{
		JPanel row = new JPanel(new GridBagLayout());
		GridBagConstraints rc = new GridBagConstraints();

		rc.gridx = 0;
		rc.gridy = 0;
		rc.weightx = 1.0;
		rc.fill = GridBagConstraints.HORIZONTAL;
		// Fifty columns set the preferred width, and because the field is not editable only
		// setRecord changes its text.
		pathField = new JTextField(50);
		pathField.setEditable(false);
		row.add(pathField, rc);

		rc.gridx++;
		rc.weightx = 0.0;
		rc.fill = GridBagConstraints.NONE;
		// A 10 pixel left gap separates each button from the component before it.
		rc.insets.left = 10;
		JButton browseButton = new JButton(browseLabel);
		browseButton.addActionListener(new OpenPathListener(this));
		row.add(browseButton, rc);

		rc.gridx++;
		rc.weightx = 0.0;
		rc.fill = GridBagConstraints.NONE;
		rc.insets.left = 10;
		JButton clearButton = new JButton(clearLabel);
		clearButton.addActionListener(new OpenParentFolderListener(this));
		row.add(clearButton, rc);

		return new TitledPanel(panelTitle2, row, true);
	}

	@Override
	public void setRecord(ItemInfo def)
	{
		super.setRecord(def);
		// Reads the path from the item's options descriptor, so getOptions must not return null.
		ViewletDescriptor node = def.getOptions();
		String path = node.getViewletUrl();
		pathField.setText(path);
	}

	/**
	 * Static package-level accessor that returns the field of a given panel without exposing it on
	 * the instance.
	 */
	static JTextField getPathField(FilePathPanel panel)
	{
		return panel.pathField;
	}

	static Logger getLogger()
	{
		return logger;
	}

	/**
	 * Same scheme as the superclass helper but with its own keys; only a one-character input is
	 * XORed, with 17.
	 */
	private static char[] toXorChars(String text)
	{
		char[] bytes = text.toCharArray();
		if (bytes.length == 1) bytes[0] ^= 17;
		return bytes;
	}

	/**
	 * The index modulo 5 selects among 99, 49, 22, 119 and 17. The array is changed in place and
	 * the interned result is returned.
	 */
	private static String fromXorChars(char[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					bytes[i] ^= 99; break;
				case 1:
					bytes[i] ^= 49; break;
				case 2:
					bytes[i] ^= 22; break;
				case 3:
					bytes[i] ^= 119; break;
				default:
					bytes[i] ^= 17;
			}
		}
		
		return new String(bytes).intern();
	}

}

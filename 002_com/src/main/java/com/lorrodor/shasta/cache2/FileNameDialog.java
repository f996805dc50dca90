/*
 * Modal two-button dialog that asks for a name in one text field. On approval it stays open while
 * the trimmed name matches a document the registry already knows, or while the name, with an
 * extension added, fails a temporary-file write test. The title, label and both warning texts are
 * read from the resource manager once, when the class loads. nameField exists only after
 * createContent has run, so setOriginalName and getEnteredName rely on it having been called.
 * approve skips every check when the entry equals the original name.
 */
package com.lorrodor.shasta.cache2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.appearance.DocumentRegistry;
import com.lorrodor.shasta.appearance.PageSetupDescriptor;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileNameDialog extends TwoButtonDialog
{


    ///////////////////////////////////////////////////////////////////////////
    // constants

	private static final String	titleText;
	private static final String	labelText;
	private static final String	duplicateMessage;
	private static final String	invalidMessage;
	
	   static
	    {
			{
				// The order of the four lookups sets which text becomes the title, label,
				// duplicate warning and invalid-name warning (indexes 0 to 3); reordering them
				// swaps those texts.
				String[] strings = 
				{
					QResourceManager.getInstance().getString(decode("")),
					QResourceManager.getInstance().getString(decode("")),
					QResourceManager.getInstance().getString(decode("")),
					QResourceManager.getInstance().getString(decode(""))
				};

			    titleText = strings[0];
			    labelText = strings[1];
			    duplicateMessage = strings[2];
			    invalidMessage = strings[3];
			}
	    }

    // resource keys are stored XOR-encoded
    private static String decode(String s)
    {
		// The key repeats every five characters, so positions 0, 5 and 10 share one key. The
		// interned result lets equal keys share one String instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 116;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
    }


    ///////////////////////////////////////////////////////////////////////////
    // fields

    private String		originalName;
    private JTextField	nameField;


    ///////////////////////////////////////////////////////////////////////////
    // creation

    public FileNameDialog(Dialog parent)
    {
        // titleText is already set here because static initialisation runs before any constructor.
        super(parent, titleText, true);
    }

    public FileNameDialog(Frame parent)
    {
        super(parent, titleText, true);
    }


    @Override
	protected JComponent createContent()
    {
		int mode = LoggerFactory.stopFlag;
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		content.add(new JLabel(labelText), gc);
	
		// The same GridBagConstraints object is reused, so the inset, weight and fill set from
		// here apply only to the field on row 1. The field stretches with the dialog while the
		// label keeps its preferred width.
		gc.gridy++;
		gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		nameField = new JTextField(30);
		content.add(nameField, gc);

		if (mode != 0)
		{
			Node.globalCounter++;
		}
	
		return content;
    }


    ///////////////////////////////////////////////////////////////////////////
    // public methods

    public void setOriginalName(String name)
    {
		// The untrimmed name is kept for approve to compare against.
		originalName = name;
		nameField.setText(name);
    }

    public String getEnteredName()
    {
		// Returns the raw field text: it is not trimmed and lacks any extension approve appends,
		// since approve only changes its local copy.
		return nameField.getText();
    }


    ///////////////////////////////////////////////////////////////////////////
    // event handling

    @Override
	public void approve() 
	{
		String newName = nameField.getText().trim();
		// With original "Report" and entry " Report ", trimming gives equal strings and the checks
		// are skipped. An empty original name always leads to the checks.
		if (!StringUtils2.isEmpty(originalName) &&
			newName.equals(originalName)) 
		{
			// name unchanged: nothing to check
		}
		else 
		{
			// Check if project with such name already exists:
			DocumentRegistry manager = DocumentRegistry.getInstance();
			// The duplicate lookup uses the name before the extension is appended.
			Object project = manager.findDocument(newName);
			if (project != null) 
			{
				MessageDialogs.showWarning(duplicateMessage, this);
				// Returning before super.approve keeps the dialog open so the user can correct the
				// name.
				return;
			}
	
			// Concatenating with "" turns whatever getExtension2 returns into a String. The
			// extension is added only when the name does not already end with it.
			String ext = "" + PageSetupDescriptor.INSTANCE.getExtension2();
			if (!newName.endsWith(ext)) 
			{
				newName += ext;
			}
			// The write test uses the name with the extension; that extended name is not stored
			// anywhere.
			if (!FileUtils.canWriteTempFile(newName)) 
			{
				MessageDialogs.showWarning(invalidMessage, this);
				return;
			}
	    }
	    super.approve();
	}


}

/*
 * A dialog that edits a working copy of a PageDocument through a list of EntityEditor cards. The
 * cards are built in createContentComponent, and load needs them: it keeps the caller's document,
 * copies it, and has every card prepare against the copy and read from it. confirm saves the
 * selected card into the copy and validates every card. If all pass, it releases each card and
 * copies the result into the original and into DocumentManager's current document. actionPerformed
 * sets the confirmed2 or reset flag before some confirm calls, and static helpers expose the
 * working state to other classes in the package.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.DocumentManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.bb.dialog.BaseDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Dialog to create and edit page-specific settings.
 */
public class OptionsDialog extends BaseDialog implements ActionListener
{
	private static Logger logger = LogManager.getLogger(decryptString(decodeToChars("")));

	/**
	 * Localized dialog title.
	 */
	private static final String titleKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	/**
	 * Localized panel keys.
	 */
	private static final String firstItemKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	/**
	 * These labels are looked up once when the class loads and are shown as card captions; load
	 * selects the first card by matching firstItemKey.
	 */
	private static final String secondItemKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	private static final String thirdItemKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	private static final String fourthItemKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	private static final String fifthItemKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	private static final String sixthItemKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	private static final String seventhItemKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	private static final String eighthItemKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	private static final String ninthItemKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	private static final String tenthItemKey = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));

	/**
	 * Navigation icons for the option panels.
	 */
	private static final Icon firstIcon = ResourceManager.getInstance().loadIcon(decryptString(decodeToChars("")));
	/**
	 * Each icon goes with the label of the same ordinal when the cards are added in
	 * createContentComponent.
	 */
	private static final Icon secondIcon = ResourceManager.getInstance().loadIcon(decryptString(decodeToChars("")));
	private static final Icon thirdIcon = ResourceManager.getInstance().loadIcon(decryptString(decodeToChars("")));
	private static final Icon fourthIcon = ResourceManager.getInstance().loadIcon(decryptString(decodeToChars("")));
	private static final Icon fifthIcon = ResourceManager.getInstance().loadIcon(decryptString(decodeToChars("")));
	private static final Icon sixthIcon = ResourceManager.getInstance().loadIcon(decryptString(decodeToChars("")));
	private static final Icon seventhIcon = ResourceManager.getInstance().loadIcon(decryptString(decodeToChars("")));
	private static final Icon eighthIcon = ResourceManager.getInstance().loadIcon(decryptString(decodeToChars("")));
	private static final Icon ninthIcon = ResourceManager.getInstance().loadIcon(decryptString(decodeToChars("")));
	private static final Icon tenthIcon = ResourceManager.getInstance().loadIcon(decryptString(decodeToChars("")));

	/**
	 * Error dialog strings.
	 */
	private static final String errorTitle = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	private static final String errorMessage = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));

	/**
	 * panelWidth is passed to every card panel; listWidth sets the width of the navigation list's
	 * scroll pane.
	 */
	private static final int panelWidth = 400;
	private static final int listWidth = 145;

	/**
	 * Created in createContentComponent; load, confirm and selectedItem all depend on it, and they
	 * cast every card to EntityEditor.
	 */
	private CardListPanel itemList;
	/**
	 * document is the caller's instance, which confirm overwrites; currentDocument is the copy the
	 * cards read and write.
	 */
	private PageDocument document;
	private PageDocument currentDocument;
	/**
	 * Read and written only through the static helpers below; load clears it to null.
	 */
	private EntityEditor currentItem;
	/**
	 * load resets both flags to false, and actionPerformed sets one of them before confirming.
	 */
	private boolean confirmed2;
	private boolean reset;

	private JButton okButton;
	private JButton cancelButton;
	private JButton applyButton;
	private JButton resetButton;

	/**
	 * Dialog button labels.
	 */
	private static String[] buttonLabels = {
		decryptString(decodeToChars("")),
		decryptString(decodeToChars("")),
		decryptString(decodeToChars("")),
		decryptString(decodeToChars("")),
	};

	/**
	 * Constructor
	 * @param parent owner window
	 * @param modal modal flag
	 */
	public OptionsDialog(Frame parent, boolean modal)
	{
		super(parent, titleKey, modal);
	}

	/**
	 * Load the dialog with page-specific settings.
	 * @param document page document
	 */
	public void load(PageDocument document)
	{
		// Keeping the original reference lets confirm copy the edits back into it, while the cards
		// work only on the copy made by document.copy().
		this.document = document;
		this.currentDocument = document.copy();

		this.confirmed2 = false;
		this.reset = false;

		this.currentItem = null;
		// Each card first prepares against the copy and then reads its values from it, in list
		// order.
		for (int i = 0; i < itemList.getItemCount(); i++)
		{
			EntityEditor panel = (EntityEditor) itemList.getCard(i);
			panel.prepare(currentDocument);
			panel.loadFrom(currentDocument);
		}

		// Selection is by label text, so every load returns to the first card.
		itemList.setSelectedItem(firstItemKey);
	}

	public boolean isConfirmed2()
	{
		return confirmed2;
	}

    public boolean isReset()
    {
        return reset;
    }

	@Override
	public void setVisible(boolean visible)
	{
		// Focus is requested before the superclass shows the dialog, because showing a modal
		// dialog blocks until it closes.
		if (visible)
			okButton.requestFocus();
		super.setVisible(visible);
	}

	/**
	 * Create the dialog button rows.
	 * @return dialog button component
	 */
	@Override
	protected JComponent createBottomComponent()
	{
		AbstractButton[] buttons = new AbstractButton[4];
		// The labels are passed in the order 0, 2, 1, 3. The four returned buttons are then read
		// by position into the ok, cancel, apply and reset fields.
		JPanel buttonRow = ComponentFactory.createButtonRow(new String[] {buttonLabels[0], buttonLabels[2], buttonLabels[1], buttonLabels[3]}, this, buttons);
		this.okButton = (JButton) buttons[0];
		this.cancelButton = (JButton) buttons[1];
		this.applyButton = (JButton) buttons[2];
		this.resetButton = (JButton) buttons[3];
		
		// Pressing Enter triggers applyButton, which reaches a plain confirm in actionPerformed
		// without setting either flag.
		getRootPane().setDefaultButton(applyButton);

		return buttonRow;
	}

	/**
	 * Create the center page panel.
	 * @return center page component
	 */
	@Override
	protected JComponent createContentComponent()
	{
		// The list panel receives this dialog instance; cards are added in display order, each
		// editor built with panelWidth.
		itemList = new TrackingCardListPanel(this);

        itemList.addCard(firstIcon, firstItemKey, new ItemEditPanel(panelWidth));
        itemList.addCard(secondIcon, secondItemKey, new RadioOptionsPanel(panelWidth));
		itemList.addCard(thirdIcon, thirdItemKey, new FormatPanel(panelWidth));
		itemList.addCard(fourthIcon, fourthItemKey, new TimingSettingsPanel(panelWidth));
		itemList.addCard(fifthIcon, fifthItemKey, new AdvancedPanel(panelWidth));
        itemList.addCard(seventhIcon, seventhItemKey, new LocalizedFieldsPanel(panelWidth));
        itemList.addCard(eighthIcon, eighthItemKey, new PageSettingsPanel(panelWidth));
        itemList.addCard(ninthIcon, ninthItemKey, new StylePanel(panelWidth));

		itemList.addCard(tenthIcon, tenthItemKey, new ScriptListPanel(panelWidth));

		JScrollPane listScroll = itemList.getListScroll();
		// Minimum and preferred sizes both use listWidth, so layouts start the list at that width
		// and do not shrink it below it; the height of 100 is only a starting value.
		listScroll.setMinimumSize(new Dimension(listWidth, 100));
		listScroll.setPreferredSize(new Dimension(listWidth, 100));

		return itemList;
	}

	/**
	 * Get the currently selected item editor panel.
	 * @return currently selected editor
	 */
	private EntityEditor selectedItem()
	{
		// Returns null when nothing is selected (index -1) or when the selected card is not an
		// EntityEditor.
		int index = itemList.getSelectedIndex();
		if (index != -1)
		{
			Component component = itemList.getCard(index);
			if (component != null && component instanceof EntityEditor)
				return (EntityEditor)component;
		}
		return null;
	}

	/**
	 * Show a warning dialog.
	 */
	private void showError()
	{
		// Every validation failure shows the same localized warning, with this dialog as parent.
		JOptionPane.showMessageDialog(this, errorMessage, errorTitle, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Confirm the dialog edits and update the page document.
	 */
	@Override
	public void confirm()
	{
		// Only the selected card writes its fields into the copy here; if that card fails its
		// check, the method returns before any other card is validated.
		EntityEditor editor = selectedItem();
		if (editor != null)
		{
			editor.saveTo(currentDocument);
			if (!editor.isValid(currentDocument))
			{
				showError();
				return;
			}
		}

		// Validation stops at the first invalid card in list order, selects it so its fields are
		// shown, and returns without writing anything back.
		for (int i = 0; i < itemList.getItemCount(); i++)
		{
			EntityEditor panel = (EntityEditor) itemList.getCard(i);
			if (!panel.isValid(currentDocument))
			{
				itemList.setSelectedIndex(i);
				showError();
				return;
			}
		}

		// Reached only when every card is valid; each card is released against the copy before the
		// copy is written back.
		for (int i = 0; i < itemList.getItemCount(); i++)
		{
			EntityEditor panel = (EntityEditor) itemList.getCard(i);
			panel.release(currentDocument);
		}

		// Both the original document and DocumentManager's current document receive the copy; only
		// the latter is marked dirty, and it is skipped when null.
		document.copyFrom(currentDocument);
		PageDocument settings = DocumentManager.getInstance().getDocument();
		if (settings != null)
		{
			settings.copyFrom(currentDocument);
			settings.setDirty(true);
		}

		// The early returns above skip this base-class confirm whenever a card is invalid.
		super.confirm();
	}

	/**
	 * Process button actions.
	 * @param ae action event
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();

		if (source == okButton)
		{
			// okButton sets confirmed2 and cancelButton sets reset, and both then call the same
			// confirm. applyButton confirms without setting either flag, and resetButton calls
			// cancel.
			this.confirmed2 = true;
			confirm();
		}
		else if (source == cancelButton)
		{
			this.reset = true;
			confirm();
		}
		else if (source == resetButton)
			cancel();
		else if (source == applyButton)
			confirm();
	}

	/**
	 * Package accessors for the dialog state.
	 */
	static EntityEditor getCurrentItem(OptionsDialog dialog)
	{
		// These static helpers let other classes in the package read and change the private dialog
		// state through a dialog reference.
		return dialog.currentItem;
	}

	static PageDocument getCurrentDocument(OptionsDialog dialog)
	{
		return dialog.currentDocument;
	}

	static EntityEditor getSelectedItem(OptionsDialog dialog)
	{
		return dialog.selectedItem();
	}

	/**
	 * Stores the editor as currentItem and returns the same reference, so a caller can set it and
	 * use it in one expression.
	 */
	static EntityEditor setCurrentItem(OptionsDialog dialog, EntityEditor editor)
	{
		dialog.currentItem = editor;
		return editor;
	}

    /**
     * Split an encoded string constant into characters.
     */
    private static char[] decodeToChars(String encoding)
    {
        char[] data = encoding.toCharArray();
        // The XOR with 0x19 applies only to a one-character input; any other length passes through
        // unchanged.
        if (data.length == 1)
            data[0] ^= 0x19;
        return data;
    }

    /**
     * Decode an encoded string constant with a repeating five-character key.
     */
    private static String decryptString(char[] data)
    {
        int len = data.length;
        for (int ii = 0; ii < len; ii++)
        {
            int key;
            // Keys cycle by position modulo five through 83, 123, 110, 97 and 25; for example
            // index 9 gives 9 % 5 = 4, which takes the default key 25.
            switch (ii % 5)
            {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 25;
                    break;
            }
            data[ii] = (char) (data[ii] ^ key);
        }
        // Interning means equal decoded constants share one String instance.
        return new String(data).intern();
    }

}

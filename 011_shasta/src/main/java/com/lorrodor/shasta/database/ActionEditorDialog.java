/*
 * A modal two-button dialog in which the user picks one of a fixed set of action item types from a
 * combo box and edits it on a matching card. createContent builds the combo and a card panel
 * holding one Binder editor per type, each registered under an entry of cardKeys; choosing a combo
 * entry shows the card named by that item's tag name. loadItem relies on createContent having
 * built those components. It fills the combo with fresh items that share one ChildHolder, lets
 * every card read its own item, then reads the passed item into its card and selects its type.
 * takeSelectedAction writes the visible card back into the selected item and returns a clone of
 * it.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.elements.CdataValue;
import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.DescriptorNode;
import com.lorrodor.shasta.elements.EmptyNode;
import com.lorrodor.shasta.elements.IndexedItem;
import com.lorrodor.shasta.elements.LabeledText;
import com.lorrodor.shasta.elements.LinkIndex;
import com.lorrodor.shasta.elements.MarkerNode;
import com.lorrodor.shasta.elements.ObjectRef;
import com.lorrodor.shasta.elements.ReferenceIndex;
import com.lorrodor.shasta.elements.RepeatCount;
import com.lorrodor.shasta.elements.WindowSettings;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.resource.ResourceManager;

public class ActionEditorDialog extends TwoButtonDialog

{
	/**
	 * Both texts are looked up in ResourceManager under keys built by unscramble. cardKeys is
	 * declared at the end of the class, but it is still filled before any constructor runs,
	 * because all static initializers finish during class initialization.
	 */
	private static final String dialogTitle =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));
	private static final String comboLabel =
		ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));

//---------------------------------------------------------------------------------

	private JComboBox actionCombo;
	/**
	 * Holds one editor per action type, and cardLayout switches between them; loadItem and
	 * takeSelectedAction also use cardLayout to find a card by name.
	 */
	private JPanel cardPanel;
	private QCardLayout cardLayout;

//---------------------------------------------------------------------------------

	public ActionEditorDialog(Dialog owner)

	{
		super(owner, dialogTitle, true);
	}

//---------------------------------------------------------------------------------

	public ActionEditorDialog(Frame owner)

	{
		super(owner, dialogTitle, true);
	}

//---------------------------------------------------------------------------------

	public void loadItem(ConfigItem data)

	{
	//	create a holder to use for creation of the action instances
		
		ChildHolder holder = new ChildHolder();
		// Only an Element2 value becomes the holder's owner; any other value, null included,
		// leaves setOwner uncalled.
		ValueStore vs = ValueStore.getInstance();
		Object owner = vs.getValue();
		if (owner instanceof Element2) holder.setOwner((Element2) owner);

	//	create instances of each editable item and add them to the action combo
		
		populateActions(holder);

	//	initialize the content of each card panel from its action instance
		
		for (int i = 0 ; i < actionCombo.getItemCount(); ++i) 
		{
			// Every combo item is read into the card named by its tag name, so cards other than
			// the loaded item's still show their own type's values. A tag name with no matching
			// card gives null and fails at readFrom, and a card that is not a Binder fails the
			// cast.
			ConfigItem currItem = (ConfigItem) actionCombo.getItemAt(i);
			Binder cardPanel = (Binder) cardLayout.getComponentByName(currItem.getTagName());
			cardPanel.readFrom(currItem);
		}
		
		// Index 0 is the ReferenceIndex item. It stays selected when data is null or when no entry
		// has data's class.
		int selectedIndex = 0;
		
	//	if we got an item, set the panel content from it 
		
		if (data != null) 
		{
			String tagName = data.getTagName();
			// data is read into its card, but the combo's own item of that type is not changed; it
			// only gets these values when takeSelectedAction writes the card back.
			Binder cardPanel = (Binder) cardLayout.getComponentByName(tagName);
			cardPanel.readFrom(data);

	//		find the item in the combo and select it (or set index to 0 if not found) 
			
			for (int i = 0 ; i < actionCombo.getItemCount(); ++i) 
			{
				// Matching uses the exact runtime class, so an instance of a subclass keeps index
				// 0 even though its card was already filled above by tag name.
				if (actionCombo.getItemAt(i).getClass() == data.getClass()) 
				{
					selectedIndex = i;
					break;
				}
			}
		}

//		select the item 
		
		actionCombo.setSelectedIndex(selectedIndex);
	}

//---------------------------------------------------------------------------------
//	refresh and return the item selected in the dialog
//---------------------------------------------------------------------------------

	public ConfigItem takeSelectedAction()

	{
		// Needs a prior loadItem, or the selection is null and getTagName fails. The card is
		// written into the combo's own instance, so repeated calls keep editing that instance, and
		// the caller gets selected.clone() instead of it.
		ConfigItem selected = (ConfigItem) actionCombo.getSelectedItem();
		String tagName = selected.getTagName();
		Binder cardPanel = (Binder) cardLayout.getComponentByName(tagName);
		cardPanel.writeTo(selected);
		return (ConfigItem) selected.clone();
	}

//---------------------------------------------------------------------------------

	@Override
	protected JComponent createContent()

	{
		actionCombo = new JComboBox();
		actionCombo.setRenderer(new ItemCellRenderer());
		// The null check covers the time when the combo has no selection, for example before
		// populateActions sets its model.
		actionCombo.addActionListener(e -> { if (actionCombo.getSelectedItem() != null) cardLayout.show(cardPanel, ((ConfigItem) actionCombo.getSelectedItem()).getTagName()); });

	//	create the panel that holds the editors and one card per edit panel 
		
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		// Each editor is added under a fixed cardKeys position. The string at that position must
		// equal the tag name of the item type the editor handles, because cards are later found
		// only by tag name.
		cardPanel.add(new ItemComboPanel(), cardKeys[9]);
		cardPanel.add(new SignedValuePanel(), cardKeys[6]);
		cardPanel.add(new PlaceholderPanel(), cardKeys[3]);
		cardPanel.add(new OptionsPanel2(), cardKeys[0]);
		cardPanel.add(new ProfileFormPanel(), cardKeys[5]);
		cardPanel.add(new TextEditPanel(), cardKeys[1]);
		cardPanel.add(new ItemSelectPanel(), cardKeys[2]);
		cardPanel.add(new SelectionBinder(), cardKeys[7]);
		cardPanel.add(new ExtraPanel(), cardKeys[8]);
		cardPanel.add(new SilentPanel(null), cardKeys[10]);
		cardPanel.add(new QuietPanel(null), cardKeys[4]);

	//	create the main panel and add them to it
		
		JPanel content = new JPanel(new GridBagLayout());
		// One constraints object is reused for all three rows, so each row keeps earlier settings
		// it does not overwrite; for example weightx stays 1 for the card panel. The card panel
		// gets all extra height through weighty 1 and BOTH fill.
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		content.add(new JLabel(comboLabel), gc);
		
		gc.gridy++;
		gc.weightx = 1;
		gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gc.fill = GridBagConstraints.HORIZONTAL;
		content.add(actionCombo, gc);
		
		gc.gridy++;
		gc.weighty = 1;
		gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		gc.fill = GridBagConstraints.BOTH;
		content.add(cardPanel, gc);
		
		return content;
	}

//---------------------------------------------------------------------------------
//	create and add instances of all editable items to the action combo 
//---------------------------------------------------------------------------------

	private void populateActions(ChildHolder holder)

	{
		// This order sets the combo order, and the first entry is loadItem's fallback selection.
		// All eleven items share one holder, and the maximum row count equals the item count, so
		// the popup lists all of them without scrolling.
		Vector items = new Vector();

		ConfigItem action = new ReferenceIndex();
		action.setOwner(holder);
		items.add(action);

		action = new RepeatCount();
		action.setOwner(holder);
		items.add(action);
		
		action = new EmptyNode();
		action.setOwner(holder);
		items.add(action);

		action = new WindowSettings();
		action.setOwner(holder);
		items.add(action);

		action = new LabeledText();
		action.setOwner(holder);
		items.add(action);

		action = new CdataValue();
		action.setOwner(holder);
		items.add(action);

		action = new IndexedItem();
		action.setOwner(holder);
		items.add(action);

		action = new ObjectRef();
		action.setOwner(holder);
		items.add(action);

		action = new LinkIndex();
		action.setOwner(holder);
		items.add(action);

		action = new MarkerNode();
		action.setOwner(holder);
		items.add(action);
		
		action = new DescriptorNode();
		action.setOwner(holder);
		items.add(action);

		// The new model replaces any earlier one, so each loadItem call drops the items created by
		// the previous call.
		actionCombo.setModel(new DefaultComboBoxModel(items));
		actionCombo.setMaximumRowCount(items.size());
	}

//----------------------------------------------------------------------------------
//	accessors for the helper classes of this dialog
//----------------------------------------------------------------------------------

	static JComboBox getActionCombo(ActionEditorDialog dialog)

	{
		// These package-level static accessors let helper classes in this package reach the
		// dialog's private components.
		return dialog.actionCombo;
	}

	static JPanel getCardPanel(ActionEditorDialog dialog)

	{
		return dialog.cardPanel;
	}

	static QCardLayout getCardLayout(ActionEditorDialog dialog)

	{
		return dialog.cardLayout;
	}

	/**
	 * Each theme accessor returns ThemeMetrics.getInstance(), so all of them give the same object;
	 * ItemComboPanel calls getComboTheme and TextEditPanel calls getAreaTheme.
	 */
	static ThemeMetrics getComboTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getDialogTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getSharedTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getCurrentTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getActiveTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getEditorTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getPanelTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getCardTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getLayoutTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getSpacingTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getFieldTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getLabelTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getBorderTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getGapTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getInsetTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getFormTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getViewTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getAreaTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getStyleTheme()

	{
		return ThemeMetrics.getInstance();
	}

	static ThemeMetrics getBaseTheme()

	{
		return ThemeMetrics.getInstance();
	}

//----------------------------------------------------------------------------------
//	decoding of the scrambled string constants
//----------------------------------------------------------------------------------

	private static char[] toScrambledChars(String text)

	{
		// Only a one-character input is changed, by an XOR with a fixed constant; empty and longer
		// inputs come back unchanged as char arrays.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x31;
		}
		return chars;
	}

//----------------------------------------------------------------------------------

	private static String unscramble(char[] chars)

	{
		// Each character is XORed in place with one of five key values, picked by its position
		// modulo 5, so positions 0 and 5 use the same key. The result is interned, so equal keys
		// share one String instance.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 126;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

//----------------------------------------------------------------------------------

	public static int guardFlag;
	/**
	 * The entries are used by fixed position in createContent, so reordering this array changes
	 * which editor is registered under which name.
	 */
	private static String[] cardKeys =
	{ 
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars(""))
	};

}

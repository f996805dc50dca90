package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog to select and modify an attribute of an item. The attributes provided 
 * depend on the selected type.
 */
public class ItemDialog extends TwoButtonDialog2 {
	private static final String title =
        QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String headerText =
        QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final Dimension dialogSize = 
        new Dimension(410, 430);
	private JComboBox typeCombo;
	private JPanel itemPanel;
	private QCardLayout panelLayout;
	/** Default width. */
	public static final int defaultWidth = 370;

	/** Names of the settings panels. */
	private static final String[] strings = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
	};

/**
 * Constructor for parent dialogs.
 * @param parent The parent dialog.
 */
public ItemDialog(Dialog parent) {
	super(parent, title, true);
	setSize(dialogSize);
	setResizable(true);
}

/**
 * Constructor for parent frames.
 * @param parent The parent frame.
 */
public ItemDialog(Frame parent) {
	super(parent, title, true);
	setSize(dialogSize);
	setResizable(true);
}

/**
 * Select the item to be modified.
 * @param elementItem The selected item.
 */
public void setSelectedItem(Property elementItem) {
	boolean singlePass = Property.abort;
	ElementNode currentObject = new ElementNode();
	Object appObject = SelectionManager.getInstance().getSelection();
	if (appObject instanceof Node)
		currentObject.setParent((Node)appObject);
	populateItems(currentObject);

	// Let every panel show the settings of its item
	int indexPos = 0;
	while (true) {
		if (indexPos < typeCombo.getItemCount()) {
			ConfigPanel configPanel = null;
			Property elementItem3 = 
				(Property)typeCombo.getItemAt(indexPos);
			configPanel = 
				(ConfigPanel)panelLayout.getComponentByName(elementItem3
					.getKey());
			configPanel.applyItem(elementItem3);
			indexPos++;
			if (singlePass)
				break;
			continue;
		}
		indexPos = 0;
		break;
	}

	if (elementItem != null) {
		ConfigPanel configPanel = null;
		configPanel = 
			(ConfigPanel)panelLayout.getComponentByName(elementItem.getKey());
		configPanel.applyItem(elementItem);

		// Find the entry with the type of the given item
		int comboPos = 0;
		do {
			if (comboPos >= typeCombo.getItemCount())
				break;
			if (singlePass) {
				typeCombo.setSelectedIndex(comboPos);
				return;
			}
			if (typeCombo.getItemAt(comboPos).getClass()
				== elementItem.getClass()) {
				indexPos = comboPos;
				break;
			}
			comboPos++;
		} while (!singlePass);
	}

	typeCombo.setSelectedIndex(indexPos);
}

/**
 * Get the modified item.
 * @return The modified item.
 */
public Property getSelectedItem() {
	Property elementItem =
		(Property)typeCombo.getSelectedItem();
	ConfigPanel configPanel =
		(ConfigPanel)panelLayout.getComponentByName(elementItem
			.getKey());
	configPanel.clearItem(elementItem);
	return (Property)elementItem.clone();
}

/**
 * Create the dialog content.
 * @return  The dialog content pane.
 */
@Override
protected JComponent createMainComponent() {
	boolean singlePass = Property.abort;
	typeCombo = new JComboBox();
	typeCombo.setRenderer(new ItemRenderer(null));
	typeCombo.addActionListener(new ItemActionListener(this));
	panelLayout = new QCardLayout();
	itemPanel = new JPanel(panelLayout);
	itemPanel.add(new ComboSelectPanel(), strings[7]);
	itemPanel.add(new OffsetPanel(), strings[16]);
	itemPanel.add(new EmptyPanel2(), strings[1]);
	itemPanel.add(new NewWindowPanel(), strings[5]);
	itemPanel.add(new EmptyDetailPanel(), strings[9]);
	itemPanel.add(new EmptyPanel(), strings[6]);
	itemPanel.add(new TextInputPanel(), strings[12]);
	itemPanel.add(new TextInsertPanel(), strings[11]);
	itemPanel.add(new ItemSelectorPanel(this), strings[13]);
	itemPanel.add(new ContainerSelectPanel(this), strings[15]);
	itemPanel.add(new SoundOptionsPanel(), strings[10]);
	itemPanel.add(new ItemSelectorPanel2(this),
		strings[3]);
	itemPanel.add(new BlankConfigPanel(), strings[2]);
	itemPanel.add(new NoOpConfigPanel(), strings[8]);
	itemPanel.add(new PlaceholderConfigPanel(), strings[14]);
	itemPanel.add(new NoOpConfigPanel(), strings[0]);
	itemPanel.add(new EmptyConfigPanel(), strings[4]);

	JPanel mainPanel = new JPanel(new GridBagLayout());
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.anchor = GridBagConstraints.NORTHWEST;
	mainPanel.add(new JLabel(headerText), constraints);
	constraints.gridy++;
	constraints.weightx = 1.0;
	constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
	constraints.fill = GridBagConstraints.HORIZONTAL;
	mainPanel.add(typeCombo, constraints);
	constraints.gridy++;
	constraints.weighty = 1.0;
	constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
	constraints.fill = GridBagConstraints.BOTH;
	mainPanel.add(itemPanel, constraints);
	if (singlePass)
		com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
	return mainPanel;
}

/**
 * Add the items to the type combo box.
 * @param contextNode The context for the items.
 */
private void populateItems(ElementNode contextNode) {
	Vector itemList = new Vector();

	Property elementItem = new PageLink();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new Repetition();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new ActionStopSound();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);

	elementItem = new BrowserWindowSettings();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new PlaceholderAction();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new PlaceholderItem();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new EmptyItem();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new ParameterNode();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new CdataNode();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new ScriptLink();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new SameWindowLink();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new SoundItem();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new ActionLoadMovie();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new ElementNameItem();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new TextNameItem();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new ImageNameItem();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);
	elementItem = new LabelProperty();
	elementItem.setOwner(contextNode);
	itemList.add(elementItem);

	typeCombo.setModel(
		new DefaultComboBoxModel(itemList));
}

/**
 * Get the type combo box of a dialog.
 * @param dialog The dialog.
 * @return Returns the type combo box.
 */
static JComboBox getTypeCombo(ItemDialog dialog) {
	return dialog.typeCombo;
}

/**
 * Get the panel holding the settings panels of a dialog.
 * @param dialog The dialog.
 * @return Returns the item panel.
 */
static JPanel getItemPanel(ItemDialog dialog) {
	return dialog.itemPanel;
}

/**
 * Get the layout of the item panel of a dialog.
 * @param dialog The dialog.
 * @return Returns the panel layout.
 */
static QCardLayout getPanelLayout(ItemDialog dialog) {
	return dialog.panelLayout;
}

/**
 * Get the characters of an obfuscated text.
 * @param text The obfuscated text.
 * @return Returns the characters.
 */
private static char[] toXorChars(String text) {
	char[] chars = text.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 0x57;
	return chars;
}

/**
 * Decode the characters of an obfuscated text.
 * @param chars The characters, changed in place.
 * @return Returns the decoded text.
 */
private static String xorToString(char[] chars) {
	for (int pos = 0; pos < chars.length; pos++) {
		int key;
		switch (pos % 5) {
		case 0:
			key = 63;
			break;
		case 1:
			key = 1;
			break;
		case 2:
			key = 3;
			break;
		case 3:
			key = 32;
			break;
		default:
			key = 87;
			break;
		}
		chars[pos] = (char)(chars[pos] ^ key);
	}
	return new String(chars).intern();
}

}

/*
 * Lets the user pick one item type from a combo and edit it in a matching panel held in a card
 * layout. createContent registers one editor panel per card name, and createItems builds one fresh
 * instance of each type, all sharing a CommandList target. selectItem fills the combo and primes
 * every panel through onEnter. getItem then lets the chosen panel apply its state via onExit and
 * returns a clone of the combo's instance, not the node passed to selectItem.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.view.CommandList;
import com.lorrodor.shasta.view.Node;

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

public class ItemEditorDialog extends TwoButtonDialog {
	private static final String titleText;
	private static final String labelText;
	private static final Dimension defaultSize;
	
	private JComboBox typeCombo;
	private JPanel editorPanel;
	private QCardLayout editorRegistry;

    public static final int DEFAULT_WIDTH = 370;

	/**
	 * Holds the card names indexed by createContent: sixteen entries, one for each editor panel
	 * added there.
	 */
	private static final String[] strings;

	static {
		strings = new String[] { decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare(""))
		};
		QResourceManager resourceManager = QResourceManager.getInstance();
		titleText = resourceManager.getString(decode(prepare("")));
		resourceManager = QResourceManager.getInstance();
		labelText = resourceManager.getString(decode(prepare("")));
		defaultSize = new Dimension(410, 430);
	}

	public ItemEditorDialog(Dialog parent) {
		super(parent, titleText, true);
		setSize(defaultSize);
		setResizable(true);
	}
	
	public ItemEditorDialog(Frame parent) {
		super(parent, titleText, true);
		setSize(defaultSize);
		setResizable(true);
	}

	// Si el qual es nul·l, selecciona la primera acció
	public void selectItem(Attribute2 node) {
		CommandList context = new CommandList(); 
		Object contextValue = EventDispatcher.getInstance().getValue();
		if (contextValue instanceof Node) {
			context.setOwner((Node) contextValue);
		}
		// The combo model is rebuilt on every call, so items from a previous selection are
		// discarded.
		Vector<Attribute2> allItems = createItems(context);
		typeCombo.setModel(new DefaultComboBoxModel<Attribute2>(allItems));
		// Cridem onEnter de tots
		for (int i = 0; i < typeCombo.getItemCount(); i++) {
			Attribute2 item = (Attribute2) typeCombo.getItemAt(i);
			// Each item's key must name a card registered in createContent, because the panel is
			// looked up by that key and cast to BasePanel.
			BasePanel typeEditor = (BasePanel) editorRegistry.getComponentByName(item.getKey());
			typeEditor.onEnter(item);
		}
		int typeIndex = 0;
		if (node != null) {
			((BasePanel) editorRegistry.getComponentByName(node.getKey())).onEnter(node);
			for (int i = 0; i < typeCombo.getItemCount(); i++) {
				// Matches by exact class, so a node whose class is not exactly one of the listed
				// types leaves typeIndex at 0.
				if (typeCombo.getItemAt(i).getClass() == node.getClass()) {
					typeIndex = i;
					break;
				}
			}
		}
		typeCombo.setSelectedIndex(typeIndex);
	}

	public Attribute2 getItem() {
		// Relies on selectItem having filled the combo and selected an entry.
		Attribute2 item = (Attribute2) typeCombo.getSelectedItem();
		BasePanel typeEditor = (BasePanel) editorRegistry.getComponentByName(item.getKey());
		typeEditor.onExit(item);
		return (Attribute2) item.clone();
	}

	@Override
	protected JComponent createContent() {
		typeCombo = new JComboBox<Attribute2>();
		typeCombo.setRenderer(new ItemCellRenderer());
		typeCombo.addActionListener(new CardSwitchListener(this));

		// Card names come from strings, and these are the names getComponentByName resolves from
		// item keys in selectItem and getItem.
		editorRegistry = new QCardLayout();
		editorPanel = new JPanel(editorRegistry);
		editorPanel.add(new ChoicePanel2(), strings[0]);
		editorPanel.add(new SignedSpinnerPanel(), strings[14]);
		editorPanel.add(new NoOpSettingsPanel(), strings[12]);
		editorPanel.add(new WindowOptionsPanel(), strings[11]);
		editorPanel.add(new NumberEditorPanel(), strings[4]);
		editorPanel.add(new NullPanel(), strings[3]);
		editorPanel.add(new TextFieldsPanel(), strings[1]);
		editorPanel.add(new TextAreaPanel(), strings[7]);
		editorPanel.add(new ChoicePanel(this), strings[6]);
		editorPanel.add(new ActionComboPanel(this), strings[10]);
		editorPanel.add(new SoundSettingsPanel(), strings[2]);
		editorPanel.add(new SelectorPanel(this), strings[15]);
		editorPanel.add(new RangeEditorPanel(), strings[13]);
		editorPanel.add(new StyleEditorPanel(), strings[8]);
		editorPanel.add(new TimeEditorPanel(), strings[9]);
		editorPanel.add(new EnumEditorPanel(), strings[5]);

		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		result.add(new JLabel(labelText), constraints);
		
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		result.add(typeCombo, constraints);

		// Only the editor row gets weighty 1, so it takes the extra height when the dialog is
		// resized. Its top gap is the section spacing rather than the vertical gap.
		constraints.gridy++;
		constraints.weighty = 1;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		constraints.fill = GridBagConstraints.BOTH;
		result.add(editorPanel, constraints);
		
		return result;
	}

	/**
	 * Builds one instance per type in a fixed order, and that order sets the combo order. The
	 * first, SubItemAction, is selected when selectItem gets null. Every item shares the same
	 * CommandList as its target, and subclasses can override this method to offer other types.
	 */
	protected Vector<Attribute2> createItems(CommandList context) {
		Vector<Attribute2> result = new Vector<Attribute2>();
		Attribute2 temp;

		temp = new SubItemAction();
		temp.setTarget(context);
		result.add(temp);

		temp = new Quantity();
		temp.setTarget(context);
		result.add(temp);

		temp = new DefaultItem();
		temp.setTarget(context);
		result.add(temp);

		temp = new WindowSettings();
		temp.setTarget(context);
		result.add(temp);

		temp = new IconItem();
		temp.setTarget(context);
		result.add(temp);

		temp = new TitledItem();
		temp.setTarget(context);
		result.add(temp);

		temp = new ContentItem();
		temp.setTarget(context);
		result.add(temp);

		temp = new CdataItem();
		temp.setTarget(context);
		result.add(temp);

		temp = new TitledItem2();
		temp.setTarget(context);
		result.add(temp);

		temp = new ItemAction();
		temp.setTarget(context);
		result.add(temp);

		temp = new PreferencesStore();
		temp.setTarget(context);
		result.add(temp);

		temp = new ContentItem2();
		temp.setTarget(context);
		result.add(temp);

		temp = new DefaultItem2();
		temp.setTarget(context);
		result.add(temp);

		temp = new ToolEntry();
		temp.setTarget(context);
		result.add(temp);

		temp = new ToolIconEntry();
		temp.setTarget(context);
		result.add(temp);

		temp = new ToolItem();
		temp.setTarget(context);
		result.add(temp);

		return result;
	}

	/**
	 * These static accessors give same-package classes access to the private widgets.
	 */
	static JComboBox getTypeCombo(ItemEditorDialog item)
    {
        return item.typeCombo;
    }

    static JPanel getEditorPanel(ItemEditorDialog item)
    {
        return item.editorPanel;
    }

    static QCardLayout getEditorRegistry(ItemEditorDialog item)
    {
        return item.editorRegistry;
    }

	/**
	 * A lone char is XORed with 0x63 before decode, and other lengths pass through unchanged.
	 */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x63;
		}
		return chars;
	}

	// Desxifra una cadena amb una clau XOR cíclica
	private static String decode(char[] chars) {
		// Each char is XORed with the key for its index modulo 5. For example, index 6 falls in
		// case 1 and uses key 85. The array is changed in place.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}

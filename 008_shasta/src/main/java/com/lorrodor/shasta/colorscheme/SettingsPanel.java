/*
 * Shows a toolbar and context menu of script actions, a combo box of script names, and a
 * scrollable list of the active script's pages. At construction it registers with EventDispatcher
 * and ScriptManager. Dispatcher events refresh the toolbar and select the page whose node matches
 * the sent Node's style id. Script events either rebuild the combo model or switch the shown
 * script. The updating flag is raised around these programmatic combo and list changes, and static
 * accessors give other package classes its controls, font, icons and borders.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.colorscheme.actions.AddScriptAction;
import com.lorrodor.shasta.colorscheme.actions.CopyScriptAction;
import com.lorrodor.shasta.colorscheme.actions.DeleteScriptAction;
import com.lorrodor.shasta.colorscheme.actions.EditScriptAction;
import com.lorrodor.shasta.colorscheme.actions.ExportScriptAction;
import com.lorrodor.shasta.colorscheme.actions.ImportScriptAction;
import com.lorrodor.shasta.config.DispatchListener;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.config.ValueEvent;
import com.lorrodor.shasta.toolbar.ToolBar;
import com.lorrodor.shasta.gui.SeparatorLine;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A panel for selecting a script and listing its pages.
 */
public class SettingsPanel extends JPanel implements DispatchListener, ScriptListener
{
	//---------------------------------------
	//  Properties
	//---------------------------------------

	private static final String comboLabelText = QResourceManager.getInstance().getString("");
	private static final Font smallFont = UIManager.getFont("").deriveFont(12.0f);
	private static final Color borderColor = UIManager.getColor("");
	/**
	 * A 2 px line plus 2 px padding insets content by 4 px per side, the same as emptyBorder, so
	 * swapping the two borders does not move the content.
	 */
	private static final Border highlightBorder = new CompoundBorder(new LineBorder(borderColor, 2), new EmptyBorder(2, 2, 2, 2));
	private static final Border emptyBorder = new EmptyBorder(4, 4, 4, 4);
	private static final Icon primaryIcon = QResourceManager.getInstance().getImage("");
	private static final Icon secondaryIcon = QResourceManager.getInstance().getImage("");
	private ToolBar toolBar;
	private ContextPopupMenu contextMenu;
	private JComboBox profileCombo;
	/**
	 * True while scriptsChanged rewrites the combo model, its selection or the page list; read
	 * elsewhere through isUpdating.
	 */
	private boolean updating;
	private PageRowList listPanel;

	//---------------------------------------
	//  Constructors
	//---------------------------------------

	/**
	 * Constructor
	 */
	public SettingsPanel()
	{
		super(new GridBagLayout());
		updating = false;
		BorderFactory.createCompoundBorder();
		toolBar = createToolBar();
		contextMenu = createContextMenu();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(toolBar, c);
		c.gridy++;
		add(new SeparatorLine(0, SystemColor.controlShadow), c);
		c.gridy++;
		add(createComboPanel(), c);
		c.gridy++;
		add(new SeparatorLine(0, SystemColor.controlShadow), c);
		c.gridy++;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(createListPanel()), c);
		// Action states are refreshed once the buttons exist; listeners are registered last, after
		// profileCombo and listPanel are assigned, since both handlers use them.
		toolBar.updateActions();
		EventDispatcher.getInstance().addListener(this);
		ScriptManager.getInstance().addListener(this);
	}

	//---------------------------------------
	//  Implement the DispatchListener interface
	//---------------------------------------

	/**
	 * Handle events from the event dispatcher.
	 * @param ev the value change event
	 */
	@Override
	public void onEvent(ValueEvent ev)
	{
		// The toolbar is refreshed for every event, including those the checks below then ignore.
		toolBar.updateActions();
		Object source = ev.getValue();
		if (source == null)
			return;
		if (!(source instanceof Node))
			return;
		Node widget = (Node) source;
		String key = widget.getStyleId();
		// Only a Node with a style id can be mapped; the id is looked up in the active script and,
		// when a node is found, its page is selected in the list.
		if (key == null)
			return;
		UiNode node = ScriptManager.getInstance().getActiveScript().findNode(key);
		if (node != null)
			listPanel.selectPage(node);
	}

	/**
	 * Handle events from the scripts dispatcher.
	 * @param take the script state change event
	 */
	@Override
	public void scriptsChanged(DirectoryEntry take)
	{
		// The script list changed: rebuild the combo entries
		if (take.getType() == 2
			 || take.getType() == 3
			 || take.getType() == 4)
		{
			// Type 3 keeps the previous selected position; for example, index 2 is reselected
			// after the model is refilled.
			int index = -1;
			if (take.getType() == 3)
				index = profileCombo.getSelectedIndex();
			// The model is emptied and refilled in ScriptManager's order while the flag is raised.
			updating = true;
			LinkedList scripts = ScriptManager.getInstance().getScriptNames();
			DefaultComboBoxModel model = (DefaultComboBoxModel) profileCombo.getModel();
			model.removeAllElements();
			for (Iterator i = scripts.iterator(); i.hasNext(); )
			{
				model.addElement(i.next());
			}
			updating = false;
			// These selections are made after the flag is cleared, so the combo's action listener
			// sees them with isUpdating false; type 4 always moves to the first name.
			if (index != -1)
				profileCombo.setSelectedIndex(index);
			if (take.getType() == 4)
				profileCombo.setSelectedIndex(0);
			toolBar.updateActions();
			return;
		}
		// The active script changed: select it and rebuild the page list
		if (take.getType() == 1)
		{
			// Type 1 selects the reported script's name and rebuilds the page list, then
			// revalidates and repaints so the new rows are laid out and drawn.
			updating = true;
			profileCombo.setSelectedItem(take.getScriptName());
			listPanel.rebuild();
			listPanel.revalidate();
			listPanel.repaint();
			updating = false;
		}
		// Reached for type 1 and for any type not handled above; those other types only refresh
		// the toolbar.
		toolBar.updateActions();
	}

	//---------------------------------------
	//  Construction methods
	//---------------------------------------

	/**
	 * Create the toolbar.
	 * @return the toolbar
	 */
	private ToolBar createToolBar()
	{
		// The toolbar and the context menu offer the same six singleton actions in the same order,
		// split by a separator after the third.
		ToolBar take = new ToolBar(0, null, false);
		take.addButton(AddScriptAction.INSTANCE.createButton());
		take.addButton(CopyScriptAction.INSTANCE.createButton());
		take.addButton(EditScriptAction.INSTANCE.createButton());
		take.addSeparator();
		take.addButton(ImportScriptAction.INSTANCE.createButton());
		take.addButton(ExportScriptAction.INSTANCE.createButton());
		take.addButton(DeleteScriptAction.INSTANCE.createButton());
		return take;
	}

	/**
	 * Create the popup menu.
	 * @return the popup menu
	 */
	private ContextPopupMenu createContextMenu()
	{
		ContextPopupMenu menu = new ContextPopupMenu();
		menu.add(AddScriptAction.INSTANCE.createMenuItem());
		menu.add(CopyScriptAction.INSTANCE.createMenuItem());
		menu.add(EditScriptAction.INSTANCE.createMenuItem());
		menu.addSeparator();
		menu.add(ImportScriptAction.INSTANCE.createMenuItem());
		menu.add(ExportScriptAction.INSTANCE.createMenuItem());
		menu.add(DeleteScriptAction.INSTANCE.createMenuItem());
		return menu;
	}

	/**
	 * Create the script selection combo panel.
	 * @return the combo panel
	 */
	private JComponent createComboPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		LinkedList names = ScriptManager.getInstance().getScriptNames();
		profileCombo = new JComboBox(names.toArray());
		// The active script's label is selected before the listener is attached, so this initial
		// selection does not reach SchemeSelectionListener.
		profileCombo.setSelectedItem(ScriptManager.getInstance().getActiveScript().getLabel());
		profileCombo.addActionListener(new SchemeSelectionListener(this));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.set(6, 6, 6, 6);
		panel.add(new JLabel(comboLabelText), c);
		c.gridx++;
		c.weightx = 1.0;
		c.insets.left = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(profileCombo, c);
		return panel;
	}

	/**
	 * Create the list panel.
	 * @return the list panel
	 */
	private JPanel createListPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(SystemColor.window);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		listPanel = new PageRowList(this);
		panel.add(listPanel, c);
		c.gridy++;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		// The glue row takes all extra height, keeping the page rows packed at the top.
		panel.add(Box.createGlue(), c);
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return panel;
	}

	//---------------------------------------
	//  Auxiliary methods
	//---------------------------------------

	static boolean isUpdating(SettingsPanel object)
	{
		// Exposes the updating flag to classes in this package.
		return object.updating;
	}

	static JComboBox getProfileCombo(SettingsPanel object)
	{
		return object.profileCombo;
	}

	static Icon getSecondaryIcon()
	{
		return secondaryIcon;
	}

	static Font getSmallFont()
	{
		return smallFont;
	}

	static ContextPopupMenu getContextMenu(SettingsPanel panel)
	{
		return panel.contextMenu;
	}

	static Border getEmptyBorder()
	{
		return emptyBorder;
	}

	static Border getHighlightBorder()
	{
		return highlightBorder;
	}

	static Icon getPrimaryIcon()
	{
		return primaryIcon;
	}
}

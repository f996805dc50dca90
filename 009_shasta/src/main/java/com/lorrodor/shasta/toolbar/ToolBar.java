package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.widgets.LineSeparator;
import com.lorrodor.shasta.widgets.PopupWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * ToolBar is a toolbar container in which menu or toolbar actions can be
 * added and aligned. In addition, an overflow button provides access to
 * items that do not fit in the tool bar.
 *<br><br>
 *
 */
public class ToolBar extends JPanel {
	/** The tool bar is laid out horizontally */
	public final static int HORIZONTAL = 0;
	/** The tool bar is laid out vertically */
	public final static int VERTICAL = 1;
	/**
	 * The default gap between buttons
	 */
	private final static int DEFAULT_GAP = 2;
	/**
	 * The orientation
	 */
	private int orientation;
	/**
	 * The button panel containing the buttons
	 */
	private JPanel buttonPanel;
	/**
	 * The overflow button
	 */
	private JButton overflowButton;
	/**
	 * The overflow panel
	 */
	private JPanel overflowPanel;
	/**
	 * The popup showing the components
	 */
	private PopupWindow popup;
	/**
	 * The components moved to the overflow panel
	 */
	private LinkedList hiddenComponents;
	/**
	 * A shared control flag
	 */
	public static int loopGuard = 0;
	/**
	 * Key of the overflow button icon resource
	 */
	private static String iconKey;
	static {
		char[] caArray = "".toCharArray();
		for (int i = 0; i < caArray.length;) {
			int mask;
			switch(i % 5) {
				case 0 : mask = 0x7c; break;
				case 1 : mask = 0x3b; break;
				case 2 : mask = 0x17; break;
				case 3 : mask = 0x56; break;
				default: mask = 0x24; break;
			}
			caArray[i] ^= mask;
			i = i + 1;
		}
		iconKey = new String(caArray).intern();
	}
	/**
	 * Creates a new horizontal <code>ToolBar</code>.
	 */
	public ToolBar() {
		this(HORIZONTAL);
	}
	/**
	 * Creates a new <code>ToolBar</code> with a specified orientation.
	 *@param orientation the orientation of the tool bar
	 */
	public ToolBar(int orientation) {
		this(orientation, null);
	}
	/**
	 * Creates a new <code>ToolBar</code> with a specified orientation.
	 *@param orientation the orientation of the tool bar
	 *@param icon the icon rather than a header
	 */
	public ToolBar(int orientation, Icon icon) {
		this(orientation, icon, true);
	}
	/**
	 * Creates a new <code>ToolBar</code> with a specified orientation.
	 *@param orientation the orientation of the tool bar
	 *@param icon the icon rather than a header
	 *@param header whether it is a tool bar header
	 */
	public ToolBar(int orientation, Icon icon, boolean header) {
		this.orientation = orientation;
		// create button panel
		buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setOpaque(false);
		// create the overflow button
		overflowButton = new ImageButton(
			ResourceManager.getInstance().loadIcon(iconKey));
		// add listener to enable showing overflow panel.
		overflowButton.addActionListener(new OverflowListener(this));
		overflowButton.setToolTipText(null);
		overflowButton.setVisible(false);
		//set layout of this toolbar (strore button panel and overflowbutton)
		setLayout(new GridBagLayout());
		if (this.orientation == HORIZONTAL) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.weightx = 1.0f;	gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = 3;
			// add header
			if (header) {
				add(new LineSeparator(HORIZONTAL, SystemColor.controlShadow), gbc);
				gbc.gridy++;
			}

			if (icon != null) {
				gbc.weightx = 0.0f; gbc.fill = GridBagConstraints.NONE;
				gbc.gridwidth = 1;
				add(new JLabel(icon), gbc);
				gbc.gridx++;
			}
			// add button panel
			gbc.weightx = 0.0f; gbc.fill = GridBagConstraints.NONE;
			gbc.gridwidth = 1;
			add(buttonPanel, gbc);
			gbc.gridx++;
			// add horizontal glue
			gbc.weightx = 1.0f; gbc.fill = GridBagConstraints.HORIZONTAL;
			add(Box.createHorizontalGlue(), gbc);
			gbc.gridx++;
			// add overflow button
			gbc.weightx = 0.0f;	gbc.fill = GridBagConstraints.NONE;
			gbc.insets.right = 2;
			add(overflowButton, gbc);
		}
		else {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0; gbc.gridy = 0;
			gbc.weightx = 1.0f; gbc.fill = GridBagConstraints.HORIZONTAL;
			// add header
			if (header) {
				add(new LineSeparator(HORIZONTAL, SystemColor.controlShadow), gbc);
				gbc.gridy++;
			}
			// add button panel
			add(buttonPanel, gbc);
			gbc.gridy++;
			// add vertical glue
			gbc.weighty = 1.0f; gbc.fill = GridBagConstraints.VERTICAL;
			add(Box.createVerticalGlue(), gbc);
			gbc.gridy++;
			// add overflow button
			gbc.weighty = 0.0f; gbc.fill = GridBagConstraints.NONE;
			gbc.insets.bottom = 2;
			add(overflowButton, gbc);
		}
	}
	/**
	 * Adds a specified button to the tool bar.
	 *@param b the button to be added
	 */
	public void addButton(AbstractButton b) {
		addComponent(b);
	}
	/**
	 * Adds a specified component to the tool bar.
	 *@param c the component to be added
	 */
	public void addComponent(Component c) {
		// create a grid bag constraint
		GridBagConstraints gbc = new GridBagConstraints();
		if (orientation == HORIZONTAL) {
			// set constraint for type of layout 
			gbc.gridx = buttonPanel.getComponentCount();
			// create a gap 
			gbc.insets.top = DEFAULT_GAP;
			gbc.insets.left = DEFAULT_GAP;
			gbc.insets.right = DEFAULT_GAP;
			gbc.insets.bottom = DEFAULT_GAP;
		}
		else {
			gbc.gridy = buttonPanel.getComponentCount();
			// create gap
			gbc.insets.top = DEFAULT_GAP;
			gbc.insets.left = DEFAULT_GAP;
			gbc.insets.right = DEFAULT_GAP;
			gbc.insets.bottom = DEFAULT_GAP;
		}
		// add component to button panel
		buttonPanel.add(c, gbc);
	}
	/**
	 * Adds a visual separation to the tool bar.
	 */
	public void addSeparator() {
		GridBagConstraints gbc = new GridBagConstraints();
		if (orientation == HORIZONTAL) {
			gbc.gridx = buttonPanel.getComponentCount();
			// set the weight of the separator to 0
			gbc.weightx = 0.0f;
			gbc.weighty = 1.0f;
			// set the fill
			gbc.fill = GridBagConstraints.VERTICAL;
			// set the insets
			gbc.insets.top = 1;
			gbc.insets.bottom = 1;
			// add the separator to the button panel
			buttonPanel.add(new JSeparator(JSeparator.VERTICAL), gbc);
		} else {
			gbc.gridy = buttonPanel.getComponentCount();
			// set the weight of the separator to 0
			gbc.weightx = 1.0f;
			gbc.weighty = 0.0f;
			// set the fill
			gbc.fill = GridBagConstraints.HORIZONTAL;
			// set the insets
			gbc.insets.left = 1;
			gbc.insets.right = 1;
			// add the separator to the button panel
			buttonPanel.add(new JSeparator(JSeparator.HORIZONTAL), gbc);
		}
	}
	/**
	 * Updates the the relevant actions when the toolbar is selected..
	 */
	public void updateActions() {
		// enumerate over all the buttons and find the ones that are
		// showing and the overflow ones
		updateActionsIn(buttonPanel);
		if (overflowPanel != null)
			updateActionsIn(overflowPanel);
	}
	private void updateActionsIn(Container container) {
		Component[] c = container.getComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof AbstractButton) {
				// get action
				AbstractButton ab = (AbstractButton)c[i];
				if (ab.getAction() instanceof BaseAction)
					// update the action state
					((BaseAction)ab.getAction()).updateState();
			}
			else if (c[i] instanceof Container)
				// recurse
				updateActionsIn((Container)c[i]);
		}
	}
	static PopupWindow getPopup(ToolBar container) {
		return container.popup;
	}
	static int getOrientation(ToolBar container) {
		return container.orientation;
	}
	static JPanel getButtonPanel(ToolBar container) {
		return container.buttonPanel;
	}
	static JButton getOverflowButton(ToolBar container) {
		return container.overflowButton;
	}
	static JPanel setOverflowPanel(ToolBar container,
								   JPanel panel) {
		container.overflowPanel = panel; return container.overflowPanel;
	}
	static JPanel getOverflowPanel(ToolBar container) {
		return container.overflowPanel;
	}
	static PopupWindow setPopup(ToolBar container,
								PopupWindow window) {
		container.popup = window; return window;
	}
	static LinkedList setHiddenComponents(ToolBar container,
										  LinkedList list) {
		container.hiddenComponents = list; return list;
	}
	static LinkedList getHiddenComponents(ToolBar container) {
		return container.hiddenComponents;
	}
}

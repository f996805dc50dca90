/*
 * Shows the item hierarchy under AppModel's root as a single-selection JTree of HistoryNode
 * wrappers and keeps it in step with AppModel in both directions. A tree selection made by the
 * user becomes AppModel's current and selected item, with this panel as the source. AppModel
 * events from other sources move the tree selection, repaint the tree, or reload subtrees whose
 * children changed. The selecting flag and the event source together stop each side from echoing
 * the other's change back.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.action2.CloseDocumentAction;
import com.lorrodor.shasta.action.DeleteAction2;
import com.lorrodor.shasta.action.PropertiesAction;
import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ResourceTreePanel
	extends JPanel
	implements ItemEventListener, MouseListener, TreeSelectionListener
{
	private static final String paneConstraint = decodeString(toCharArray(""));

	private static final String rootLabel;
	private static final String menuLabel;

	/**
	 * Both labels are looked up once from QResourceManager at class load and served by getTitle
	 * and getMenuTitle.
	 */
	static
	{
		QResourceManager rm = QResourceManager.getInstance();
		rootLabel = rm.getString(decodeString(toCharArray("")));
		rm = QResourceManager.getInstance();
		menuLabel = rm.getString(decodeString(toCharArray("")));
	}

	private JTree tree;
	private HistoryNode model;
	/**
	 * False only while selectNode moves the selection itself, so valueChanged does not push that
	 * change back into AppModel.
	 */
	private boolean selecting;
	private JPopupMenu popupMenu;
	private ToggleExpandAction menuItems;
		
	public ResourceTreePanel()
	{
		AppModel.getInstance().addListener(this);
		setLayout(new BorderLayout());

		selecting = true;
		
		model = new HistoryNode(AppModel.getInstance().getRootItem(), true);

		createTree(model);
		
		JScrollPane sp = new JScrollPane(tree);
		sp.setBorder(BorderFactory.createEmptyBorder());
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		add(sp, paneConstraint);
		
		popupMenu = createPopupMenu();
	}

	protected void createTree(HistoryNode model2)
	{
		tree = new JTree(model, true);

		tree.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		tree.setSelectionModel(new com.lorrodor.shasta.browser.NotifyingTreeSelectionModel());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new HistoryCellRenderer());
		tree.getSelectionModel().addTreeSelectionListener(this);
		tree.setShowsRootHandles(true);
		tree.setRootVisible(true);
		tree.setRowHeight(18);
		tree.addMouseListener(this);		
	}

	private ContextPopupMenu createPopupMenu()
	{
		ContextPopupMenu renderer = new ContextPopupMenu();

		menuItems = new ToggleExpandAction(this);
		JMenuItem mi = menuItems.createMenuItem();
		mi.setFont(mi.getFont().deriveFont(Font.BOLD));
		renderer.add(mi);
		renderer.add(new JSeparator());

		renderer.add(DeleteAction2.instance.createMenuItem());
		renderer.add(CloseDocumentAction.instance.createMenuItem());

		renderer.add(new JSeparator());
		renderer.add(PropertiesAction.instance.createMenuItem());

		// The menu is refreshed on every AppModel event, so its actions reflect the latest state
		// when it opens.
		AppModel.getInstance().addListener(new MenuRefreshListener(this, renderer));
		
		return renderer;
	}

	protected void selectNode(HistoryNode node)
	{
		// The flag is lowered before setSelectionPath and restored after it, so the valueChanged
		// that call triggers leaves AppModel alone.
		selecting = false;
		TreePath tp = new TreePath(node.getPath());
		tree.expandPath(tp);
		tree.setSelectionPath(tp);
		tree.makeVisible(tp);
		tree.scrollPathToVisible(tp);
		selecting = true;
	}

	//
	// MouseListener
	//
	
	public void mousePressed(MouseEvent event)
	{
		// Both press and release are checked because platforms differ in which one reports the
		// popup trigger.
		if (event.isPopupTrigger())
			showPopup(event);
	}

	public void mouseClicked(MouseEvent event)
	{
	}
	public void mouseEntered(MouseEvent event)
	{
	}
	public void mouseExited(MouseEvent event)
	{
	}
	public void mouseReleased(MouseEvent event)
	{
		if (event.isPopupTrigger())
			showPopup(event);
	}

	private void showPopup(MouseEvent event)
	{
		TreePath path = tree.getPathForLocation(event.getX(), event.getY());
		// Right-clicking a node selects it first so the menu's actions apply to it; a click on
		// empty space keeps the existing selection.
		if ((path != null) && (!path.equals(tree.getSelectionPath())))
		{
			tree.setSelectionPath(path);
		}

		if (popupMenu != null)
		{
			popupMenu.show(tree, event.getPoint().x, event.getPoint().y);
		}
	}
	
	//
	// ItemEventListener
	//
	
	@Override
	public void onEvent(ChangeEvent2 event)
	{
		// current item changed
		if (event.getType() == 1)
		{
			TreeNode item = (TreeNode) event.getData();
			// Skipped when this panel caused the change, since the tree already shows it.
			if (event.getSource() != this)
			{
				HistoryNode node = findNode(item);
				if (node != null)
					selectNode(node);
			}
			
			// While DISPLAY_CHILDREN is 0, the method returns after handling its one matching
			// type.
			if (AppModel.DISPLAY_CHILDREN == 0)
				return;
		}
		
		// selected items changed
		if (event.getType() == 2)
		{
			if (event.getSource() == this)
				return;
			
			tree.repaint();
			
			if (AppModel.DISPLAY_CHILDREN == 0)
				return;
		}
		
		// children of the given item changed
		if (event.getType() == 6)
		{
			TreeNode item = (TreeNode) event.getData();
			HistoryNode node = findNode(item);
			if (node != null)
			{
				// The wrapper is reset, and DefaultTreeModel.reload(node) tells the JTree that the
				// structure below this node changed.
				node.reset();
				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
				model.reload(node);
				node.getChildCount();
			}
			
			if (AppModel.DISPLAY_CHILDREN == 0)
				return;
		}
		
		// a list of items changed; if it holds the current item, move up to its parent
		if (event.getType() == 4)
		{
			TreeNode item = AppModel.getInstance().getCurrentItem();
			HistoryNode node = findNode(item);
			if (node != null)
			{
				boolean b = false;
				if (event.getData() instanceof List)
					b = ((List) event.getData()).contains(item);
				
				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
				
				// setCurrentItem here uses AppModel as its source, so the type-1 branch above then
				// runs for this panel and selects the parent in the tree.
				if (b)
				{
					HistoryNode node2 = (HistoryNode) node.getParent();
					node2.reset();
					model.reload(node2);
					
					AppModel.getInstance().setCurrentItem(node2.getInfo());
					if (AppModel.DISPLAY_CHILDREN == 0)
						return;
				}
				
				node.reset();
				model.reload(node);
				node.getChildCount();
			}
		}
	}

	private HistoryNode findNode(TreeNode item)
	{
		// Searches breadth-first. A node matches only when its item equals the given one and the
		// two have either no parents or equal parents, so equal items under different parents stay
		// distinct. item must not be null, since its parent is always read.
		for (Enumeration e = model.breadthFirstEnumeration(); e.hasMoreElements();)
		{
			HistoryNode node = (HistoryNode) e.nextElement();
			TreeNode nodeItem = node.getInfo();
			
			boolean b1 = nodeItem.equals(item);
			boolean b2 = (item.getParent() == null) && (nodeItem.getParent() == null);
			boolean b3 = (item.getParent() != null) && (nodeItem.getParent() != null) && item.getParent().equals(nodeItem.getParent());
			if (b1 && (b2 || b3))
				return node;

			if (AppModel.DISPLAY_CHILDREN != 0)
				break;
		}
		
		return null;
	}

	//
	// TreeSelectionListener
	//
	
	public void valueChanged(TreeSelectionEvent event)
	{
		HistoryNode node = (HistoryNode) event.getPath().getLastPathComponent();
		TreeNode item = node.getInfo();

		// The current item is set before the selection, so type-1 listeners run before any
		// listener sees the type-2 change.
		if (selecting)
		{
			AppModel.getInstance().setCurrentItem(item, this);
			AppModel.getInstance().selectItem(item, this);
		}
	}
	
	static JTree getTree(ResourceTreePanel panel)
	{
		return panel.tree;
	}
	
	static String getTitle()
	{
		return rootLabel;
	}

	static String getMenuTitle()
	{
		return menuLabel;
	}
	
	private static char[] toCharArray(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length == 1)
			ac[0] ^= 98;
		return ac;
	}
	
	private static String decodeString(char ac[])
	{
		for(int i = 0; i < ac.length; i++)
			ac[i] ^= i % 5 > 3 ? 98 : i % 5 > 2 ? 67 : i % 5 > 1 ? 20 : i % 5 > 0 ? 30 : 10;
	
		return (new String(ac)).intern();
	}
}

package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.archive.ChangeListener2;
import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.archive.NodeEvent;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.app.ModelListener;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * ToolBarCardPanel manages a collection of toolbars and dynamically selects
 * which toolbar to display, based on the selected first element in the change notifier.
 *<br><br>
 *
 */
public class ToolBarCardPanel extends JPanel implements ChangeListener2, ModelListener {
	/**
	 * The singleton instance
	 */
	public static final ToolBarCardPanel INSTANCE;
	/**
	 * The key of the empty default card
	 */
	private static final String defaultCard;
	static {
		char[] caArray = "".toCharArray();
		for (int i = 0; i < caArray.length;) {
			int mask;
			switch(i % 5) {
				case 0 : mask = 0x42; break;
				case 1 : mask = 0x9; break;
				case 2 : mask = 0x28; break;
				case 3 : mask = 0x5; break;
				default: mask = 0x4; break;
			}
			caArray[i] ^= mask;
			i = i + 1;
		}
		defaultCard = new String(caArray).intern();
		INSTANCE = new ToolBarCardPanel();
	}
	/**
	 * The card switcher.
	 */
	private QCardLayout cardLayout = new QCardLayout();
	/**
	 * The explorer tool bar 
	 */
	private ExplorerToolBar explorerToolBar;

	/**
	 * The file tool bar
	 */
	private FileToolBar fileToolBar;

	/**
	 * The run tool bar
	 */
	private RunToolBar runToolBar;

	/**
	 * The debug tool bar 
	 */
	private DebugToolBar debugToolBar;

	/**
	 * The edit tool bar 
	 */
	private EditToolBar editToolBar;

	/**
	 * The view tool bar
	 */
	private ViewToolBar viewToolBar;

	/**
	 * The Navigation tool bar 
	 */
	private NavToolBar navToolBar;
	/**
	 * The build tool bar
	 */
	private BuildToolBar buildToolBar;

	/**
	 * The help tool bar
	 */
	private HelpToolBar helpToolBar;
	/**
	 * The tools tool bar
	 */
	private ToolsToolBar toolsToolBar;
	/**
	 * The window tool bar 
	 */
	private WindowToolBar windowToolBar;
	/**
	 * The test tool bar
	 */
	private TestToolBar testToolBar;
	/**
	 * The settings tool bar
	 */
	private SettingsToolBar settingsToolBar;

	/**
	 * The format toolbar
	 */
	private FormatToolBar formatToolBar;

	private SearchToolBar searchToolBar;

	/**
	 * The scm toolbar
	 */
	private ScmToolBar scmToolBar;
	/**
	 * Provides access to the singleton.
	 *@return the instance of <code>ToolBarCardPanel</code>
	 */
	public static ToolBarCardPanel getInstance() {
		return INSTANCE;
	}
	/**
	 * Constructs a new default <code>ToolBarCardPanel</code>.
	 *
	 * The constructor is private since this class is a singleton.
	 *
	 */
	private ToolBarCardPanel() {
		setLayout(cardLayout);
		// create an empty tool bar card
		add(new JPanel(),
			defaultCard);
		// create tool bars
		explorerToolBar = new ExplorerToolBar();
		fileToolBar = new FileToolBar();
		runToolBar = new RunToolBar();
		debugToolBar = new DebugToolBar();
		editToolBar = new EditToolBar();
		viewToolBar = new ViewToolBar();
		navToolBar = new NavToolBar();
		buildToolBar = new BuildToolBar();
		helpToolBar = new HelpToolBar();
		toolsToolBar = new ToolsToolBar();
		windowToolBar = new WindowToolBar();
		testToolBar = new TestToolBar();
		settingsToolBar = new SettingsToolBar();
		formatToolBar = new FormatToolBar();
		searchToolBar = new SearchToolBar();
		scmToolBar = new ScmToolBar();
		// add tool bars
		add(explorerToolBar,
			explorerToolBar.getClass().getName());
		add(fileToolBar,
			fileToolBar.getClass().getName());
		add(runToolBar,
			runToolBar.getClass().getName());
		add(debugToolBar,
			debugToolBar.getClass().getName());
		add(editToolBar,
			editToolBar.getClass().getName());
		add(viewToolBar,
			viewToolBar.getClass().getName());
		add(navToolBar,
			navToolBar.getClass().getName());
		add(buildToolBar,
			buildToolBar.getClass().getName());
		add(helpToolBar,
			helpToolBar.getClass().getName());
		add(toolsToolBar,
			toolsToolBar.getClass().getName());
		add(windowToolBar,
			windowToolBar.getClass().getName());
		add(testToolBar,
			testToolBar.getClass().getName());
		add(settingsToolBar,
			settingsToolBar.getClass().getName());
		add(formatToolBar,
			formatToolBar.getClass().getName());
		add(searchToolBar,
			searchToolBar.getClass().getName());
		add(scmToolBar,
			scmToolBar.getClass().getName());
		// show the empty default card
		showCard(defaultCard);
		// set invisible
		setVisible(false);
		// add this as listener for explorer
		FileManager.getInstance().addListener(this);
		// add this as listener for first element
		ChangeNotifier.getInstance().addListener(this);
	}
	/**
	 * Displays a card for a specified entity object.
	 *@param key the card key
	 */
	public void showCard(String key) {
		Component c = cardLayout.getComponentByName(key);
		if (c != null && c instanceof ToolBar)
			showToolBar( (ToolBar)c);
	}
	/**
	 * Causes a specified toolbar to be displayed.
	 *@param toolbar the toolbar to display
	 */
	public void showToolBar(ToolBar toolbar) {
		cardLayout.show(this, toolbar.getClass().getName());
		// update action counters
		toolbar.updateActions();
	}
	public FileToolBar getFileToolBar() {
		return fileToolBar;
	}
	public HelpToolBar getHelpToolBar() {
		return helpToolBar;
	}
	public TestToolBar getTestToolBar() {
		return testToolBar;
	}
	public ViewToolBar getViewToolBar() {
		return viewToolBar;
	}
	public SettingsToolBar getSettingsToolBar() { return settingsToolBar; }
	public DebugToolBar getDebugToolBar() { return debugToolBar; }
	public BuildToolBar getBuildToolBar() { return buildToolBar; }
	public WindowToolBar getWindowToolBar() { return windowToolBar; }
	public RunToolBar getRunToolBar() { return runToolBar; }
	public ToolsToolBar getToolsToolBar() { return toolsToolBar; }
	public EditToolBar getEditToolBar() { return editToolBar; }
	public ExplorerToolBar getExplorerToolBar() { return explorerToolBar; }
	public NavToolBar getNavToolBar() { return navToolBar; }
	public FormatToolBar getFormatToolBar() { return formatToolBar; }

	public SearchToolBar getSearchToolBar() { return searchToolBar; }
	public ScmToolBar getScmToolBar() { return scmToolBar; }

	/**
	 * Handles a change event in the file manager. 
	 *@param e the change event
	 */
	public void onChanged(NodeEvent e) {
		if (e.getKind() == 2
				||
			e.getKind() == 1)
			// make tool bar card panel visible
			this.setVisible(true);
		else if (e.getKind() == 3)
			// make toolbar card panel invisible
			this.setVisible(false);
	}
	/**
	 * Handles the selection of first element in the change notifier
	 * and displays the appropriate tool bar.
	 *@param e the state event for the change notifier
	 */
	public void onModelChanged(StateEvent e) {
		// show the card that corresponds to the first element of the selection
		String cardKey = defaultCard;
		LinkedList list = ChangeNotifier.getInstance().getValues();
		if (e.getType() == 0) {
			if (list.size() == 0)
				// set to default
				showCard(defaultCard);
			else {
				// get first element in list 
				Object first = list.getFirst();
				if (list.size() > 1 && !(first instanceof PageNode))
					// more than one selected => select file toolbar if multiple components selected
					cardKey = fileToolBar.getClass().getName();
				else if (first != null && first instanceof Node) {
					// determine the toolbar to display from the first in the list
					ToolBar toolBar = ((Node)first).getEditorSettings();
					if (toolBar != null)
						// obtain key
						cardKey = toolBar.getClass().getName();
				}
				// display a card...
				showCard(cardKey);
			}
		}
		else {
			if (e.getType() == 1 && list.size() == 0)
				// display default
				cardLayout.show(this, defaultCard);
			// display new card
			showCard(cardKey);
		}
	}
}

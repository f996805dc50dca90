/*
 * Holds every tool bar as a card in one QCardLayout and switches between them as the selection
 * changes. The single instance, built when the class loads, creates each bar, adds it under its
 * class name and registers with DocumentManager and EventDispatcher. On a state event,
 * onSelectionChanged picks a card name from the selected values and showPanelNamed looks it up,
 * shows it and refreshes its button states, or hides the whole panel; closing a document hides it
 * too. Getters hand the individual bars to other code.
 */
package com.lorrodor.shasta.help;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.kb.AdminToolbarButton;
import com.lorrodor.shasta.kb.EditionToolbarButton;
import com.lorrodor.shasta.kb.HelpToolbarButton;
import com.lorrodor.shasta.kb.ReportToolbarButton;
import com.lorrodor.shasta.kb.ToolsToolbarButton;
import com.lorrodor.shasta.toolbar.IconToolPanel;
import com.lorrodor.shasta.toolbar.ProjectToolBar;
import com.lorrodor.shasta.toolbar.SizeStatusBar;
import com.lorrodor.shasta.toolbar.ToolbarItemLarge;
import com.lorrodor.shasta.toolbar.ToolbarItemSmall;
import com.lorrodor.shasta.toolbar.ToolsToolBar;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * 工具条卡片容器面板。
 */
public class MainCardPanel extends JPanel implements DocumentEventListener, StateListener {
    //------------------------------------------------------------------------
    // Singleton Methods
    //--
    
    /**
     * 唯一实例。
     */
    public static final MainCardPanel instance = new MainCardPanel();
    
    /**
     * 获取唯一实例。
     */
    public static MainCardPanel getInstance() {
        // Returns the instance created by the static field initializer; no lazy creation or
        // locking is involved.
        return instance;
    }

    //------------------------------------------------------------------------
    // Locals
    //--
    
    /**
     * 卡片面板布局管理器。
     */
    private QCardLayout cardLayout;
    /**
     * A plain ToolBarPanel with no buttons, added as one card like the rest.
     */
    private ToolBarPanel connectionPanel;
    private FileToolBar fileToolBar;
    private ToolsToolBar editPanel;
    private ProjectToolBar printPanel;
    private SizeStatusBar debugPanel;
    private LogPanel logPanel;
    private ToolbarItemSmall searchPanel;
    private ReportToolbarButton navigationPanel;
    private ToolbarItemLarge viewPanel;
    private EditionToolbarButton historyPanel;
    private AdminToolbarButton settingsPanel;
    private HelpPanel helpPanel;
    private ToolsToolbarButton toolsPanel;
    private ToolbarMenu projectPanel;
    private BookmarkPanel bookmarkPanel;
    private EditToolBar macroPanel;
    private ViewToolBar windowPanel;
    private HelpToolbarButton statusPanel;
    private IconToolPanel groupPanel;
    
    //------------------------------------------------------------------------
    // Private Constructors
    //--
    
    /**
     * 构造一个MainCardPanel实例。
     */
    private MainCardPanel() {
        // Kept in a field because lookup by name and switching cards go through QCardLayout
        // directly.
        this.cardLayout = new QCardLayout();
        setLayout(this.cardLayout);

        this.connectionPanel = new ToolBarPanel();
        this.fileToolBar = new FileToolBar();
        this.editPanel = new ToolsToolBar();
        this.printPanel = new ProjectToolBar();
        this.debugPanel = new SizeStatusBar();
        this.logPanel = new LogPanel();
        this.searchPanel = new ToolbarItemSmall();
        this.navigationPanel = new ReportToolbarButton();
        this.viewPanel = new ToolbarItemLarge();
        this.historyPanel = new EditionToolbarButton();
        this.settingsPanel = new AdminToolbarButton();
        this.helpPanel = new HelpPanel();
        this.toolsPanel = new ToolsToolbarButton();
        this.projectPanel = new ToolbarMenu();
        this.bookmarkPanel = new BookmarkPanel();
        this.macroPanel =  new EditToolBar();
        this.windowPanel = new ViewToolBar();
        this.statusPanel = new HelpToolbarButton();
        this.groupPanel = new IconToolPanel();
        
        // Each card's name is its runtime class name, the same key showPanel and
        // onSelectionChanged build, so each class can appear only once among the cards.
        add(this.connectionPanel, this.connectionPanel.getClass().getName());
        add(this.fileToolBar, this.fileToolBar.getClass().getName());
        add(this.editPanel, this.editPanel.getClass().getName());
        add(this.printPanel, this.printPanel.getClass().getName());
        add(this.debugPanel, this.debugPanel.getClass().getName());
        add(this.logPanel, this.logPanel.getClass().getName());
        add(this.searchPanel, this.searchPanel.getClass().getName());
        add(this.navigationPanel, this.navigationPanel.getClass().getName());
        add(this.viewPanel, this.viewPanel.getClass().getName());
        add(this.historyPanel, this.historyPanel.getClass().getName());
        add(this.settingsPanel, this.settingsPanel.getClass().getName());
        add(this.helpPanel, this.helpPanel.getClass().getName());
        add(this.toolsPanel, this.toolsPanel.getClass().getName());
        add(this.projectPanel, this.projectPanel.getClass().getName());
        add(this.bookmarkPanel, this.bookmarkPanel.getClass().getName());
        add(this.macroPanel, this.macroPanel.getClass().getName());
        add(this.windowPanel, this.windowPanel.getClass().getName());
        add(this.statusPanel, this.statusPanel.getClass().getName());
        add(this.groupPanel, this.groupPanel.getClass().getName());
        
        // Starts hidden; it becomes visible when showPanelNamed finds a tool bar for the current
        // selection.
        setVisible(false);
        
        // Registers this panel for document events handled by onEvent and state events handled by
        // onSelectionChanged.
        DocumentManager.getInstance().addListener(this);
        EventDispatcher.getInstance().addListener(this);
    }

    //------------------------------------------------------------------------
    // Public Methods
    //--
    
    /**
     * 显示卡片面板中的面板。
     */
    public void showPanelNamed(String parenName) {
        // A match that is not a ToolBarPanel is treated like no match, and the panel is hidden.
        final Component c = this.cardLayout.getComponentByName(parenName);
        if (c != null && c instanceof ToolBarPanel) {
            showPanel((ToolBarPanel) c);
            setVisible(true);
            // When ToolBarPanel.skipFlag is set the method does not return here and falls through
            // to hide the panel right after showing the card.
            if (!ToolBarPanel.skipFlag) {
                return;
            }
        }

        setVisible(false);
    }
    
    /**
     * 显示卡片面板中的面板。
     */
    public void showPanel(ToolBarPanel panel) {
        // Shows the card keyed by the panel's class name, then has the panel refresh the state of
        // its BaseAction buttons, including any moved to its overflow popup.
        this.cardLayout.show(this, panel.getClass().getName());
        panel.showOverflowItems();
    }
    
    /**
     * 返回文件工具箱。
     */
    public FileToolBar getFileToolBar() {
        return this.fileToolBar;
    }
    
    /**
     * 返回视图面板。
     */
    public ToolbarItemLarge getViewPanel() {
        return this.viewPanel;
    }

    /**
     * 返回帮助面板。
     */
    public HelpPanel getHelpPanel() {
        return this.helpPanel;
    }

    /**
     * 返回日志面板。
     */
    public LogPanel getLogPanel() {
        return this.logPanel;
    }
    
    /**
     * 返回工具面板。
     */
    public ToolsToolbarButton getToolsPanel() {
        return this.toolsPanel;
    }

    /**
     * 返回打印面板。
     */
    public ProjectToolBar getPrintPanel() {
        return this.printPanel;
    }
    
    /**
     * 返回导航面板。
     */
    public ReportToolbarButton getNavigationPanel() {
        return this.navigationPanel;
    }
    
    /**
     * 返回设置面板。
     */
    public AdminToolbarButton getSettingsPanel() {
        return this.settingsPanel;
    }
    
    /**
     * 返回编辑面板。
     */
    public ToolsToolBar getEditPanel() {
        return this.editPanel;
    }
    
    /**
     * 返回历史面板。
     */
    public EditionToolbarButton getHistoryPanel() {
        return this.historyPanel;
    }
    
    /**
     * 返回调试面板。
     */
    public SizeStatusBar getDebugPanel() {
        return this.debugPanel;
    }
    
    /**
     * 返回连接面板。
     */
    public ToolBarPanel getConnectionPanel() {
        return this.connectionPanel;
    }
    
    
    /**
     * 返回搜索面板。
     */
    public ToolbarItemSmall getSearchPanel() {
        return this.searchPanel;
    }
    
    /**
     * 返回工具条菜单。
     */
    public ToolbarMenu getProjectPanel() {
        return this.projectPanel;
    }
    
    /**
     * 返回书签面板。
     */
    public BookmarkPanel getBookmarkPanel() {
        return this.bookmarkPanel;
    }
    
    /**
     * 返回编辑工具条。
     */
    public EditToolBar getMacroPanel() {
        return this.macroPanel;
    }
  
    /**
     * 返回视图工具条。
     */
    public ViewToolBar getWindowPanel() {
        return this.windowPanel;
    }
    
    /**
     * 返回状态面板。
     */
    public HelpToolbarButton getStatusPanel() {
        return this.statusPanel;
    }

    /**
     * 返回组面板。
     */
    public IconToolPanel getGroupPanel() {
        return this.groupPanel;
    }
    
    //------------------------------------------------------------------------
    // DocumentListener Methods
    //--
    
    /**
     * 处理文档关闭动作。
     */
    @Override
    public void onEvent(DocumentEvent2 e) {
        // Only CLOSED passes this test, since a CLOSED action already differs from OPENED and
        // CREATED; opening or creating a document leaves visibility to the selection handler.
        if (e.getAction() != EventType.OPENED && e.getAction() != EventType.CREATED
                && e.getAction() == EventType.CLOSED) {
            setVisible(false);
        }
    }
    
    //------------------------------------------------------------------------
    // EventListener Methods
    //--
    
    /**
     * 处理状态事件，显示与当前选择对应的工具条。
     */
    @Override
    public void onSelectionChanged(StateEvent e) {
        // A name left null is still passed to showPanelNamed, which hides the panel unless the
        // lookup returns a ToolBarPanel.
        String name = null;
        LinkedList list = EventDispatcher.getInstance().getValues();
        // Only event type 0 selects a bar; any other type leaves name null.
        if (e.getType() == 0) {
            if (list.size() != 0)
            {
                // Only the first value decides the editor bar; the rest matter only through the
                // list size.
                Object o = list.getFirst();
                // Several selected values whose first is not a Page get the alignment bar, e.g.
                // two selected Node values show FileToolBar.
                if (list.size() > 1 && !(o instanceof Page)) {
                    name = this.fileToolBar.getClass().getName();
                } else if (o != null && o instanceof Node) {
                    ToolBarPanel panel = ((Node) o).getEditor();
                    if (panel != null) {
                        name = panel.getClass().getName();
                    }
                }
            }
        }
        showPanelNamed(name);
    }
}

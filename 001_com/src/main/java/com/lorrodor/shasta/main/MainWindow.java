package com.lorrodor.shasta.main;

import com.lorrodor.shasta.about.AboutPanel;
import com.lorrodor.shasta.actions2.PreferencesAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.dock.AppController;
import com.lorrodor.shasta.dock.DraggablePanel;
import com.lorrodor.shasta.dock.TabbedPanel;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.events.CenteredPanel;
import com.lorrodor.shasta.events.SlidePanel;
import com.lorrodor.shasta.gallery.PageGridPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.StatusBar;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.view.Document2;

import java.awt.BorderLayout;
import java.awt.Image;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The main window of an application: the menu bar (file menu and tools menu), the
 * primary tool bar above and the secondary one beside the document area, and the
 * status bar below. Each edition supplies its menus, tool bars and window icons.
 * While no document is open the window shows the start panel; while one is, the
 * editor: the dock with the page list in its left slot (the window's tab panel)
 * and the canvas in its center. The window shows the open
 * document in its title, and rebuilds its menus and tool bars whenever the
 * preferences are saved. Its tool bars update their actions' state when built and
 * on every document and selection event.
 */
public abstract class MainWindow extends JFrame implements DocumentEventListener, StateListener {

    private static final String[] strings = new String[] {
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
    };

    protected static final String fileMenuText = QResourceManager.getInstance().getString(strings[0]);

    protected static final int fileMenuMnemonic = mnemonicOf(strings[1]);

    protected static final String toolsMenuText = QResourceManager.getInstance().getString(strings[2]);

    protected static final int toolsMenuMnemonic = mnemonicOf(strings[3]);

    private final AppController dock;

    private final TabbedPanel tabPanel;

    private final JComponent startPanel;

    private JComponent shownPanel;

    private final StatusBar statusBar;

    private ToolBarPanel primaryLayout;

    private ToolBarPanel secondaryLayout;

    private Document2 document;

    protected MainWindow() {
        setIconImages(getWindowIcons());

        dock = new AppController();
        tabPanel = dock.getSlot(AppController.SIDE_LEFT);
        final SlidePanel canvas = new SlidePanel();
        final JScrollPane canvasScroller = new JScrollPane(new CenteredPanel(canvas));
        canvas.setScrollContainer(canvasScroller.getViewport());
        dock.getMainPanel().add(canvasScroller, BorderLayout.CENTER);
        dock.addPage(new DraggablePanel(QResourceManager.getInstance().getString(strings[4]), strings[5],
                new PageGridPanel()), AppController.SIDE_LEFT);

        startPanel = new AboutPanel();
        showPanel(startPanel);

        statusBar = new StatusBar(this);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        installMenusAndToolBars();

        PreferenceStore.getInstance().addListener(new MainPreferenceListener(this));
        DocumentManager.getInstance().addListener(this);
        EventDispatcher.getInstance().addListener(this);

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Builds the file menu of the edition.
     */
    public abstract JMenu createFileMenu();

    /**
     * Builds the tools menu: by default the preferences item.
     */
    protected JMenu createToolsMenu() {
        final UpdatingMenu menu = new UpdatingMenu(toolsMenuText);
        menu.setMnemonic(toolsMenuMnemonic);
        menu.add(PreferencesAction.INSTANCE.createMenuItem());
        return menu;
    }

    /**
     * Returns the icons of the window, in the sizes the edition provides.
     */
    protected abstract List<Image> getWindowIcons();

    /**
     * Builds the tool bar shown above the document area.
     */
    protected abstract ToolBarPanel createPrimaryLayout();

    /**
     * Builds the tool bar shown beside the document area.
     */
    protected abstract ToolBarPanel createSecondaryLayout();

    /**
     * Returns a new copy of the first menu, for a context menu.
     */
    public JMenuItem getPrimaryMenuItem() {
        return createFileMenu();
    }

    /**
     * Returns a new copy of the tools menu, for a context menu.
     */
    public JMenuItem getSecondaryMenuItem() {
        return createToolsMenu();
    }

    /**
     * Rebuilds the menus and tool bars after the preferences were saved.
     */
    public void updateFromPreferences() {
        installMenusAndToolBars();
        validate();
        repaint();
    }

    public TabbedPanel getTabPanel() {
        return tabPanel;
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Shows the given document as the one being edited.
     */
    public void projectOpened(Document2 document) {
        this.document = document;
        setTitle(document.getTitle());
        showPanel(dock);
    }

    /**
     * Forgets the given document when it is the one shown.
     */
    public void projectClosed(Document2 document) {
        if (this.document == document) {
            this.document = null;
            setTitle("");
            showPanel(startPanel);
        }
    }

    @Override
    public void onEvent(DocumentEvent2 event) {
        if (event.getAction() == EventType.OPENED || event.getAction() == EventType.CREATED) {
            SwingUtilities.invokeLater(new ActiveDocumentOpenTask(this));
        } else if (event.getAction() == EventType.CLOSED) {
            // the document manager has already let go of the closed document
            projectClosed(document);
        }
        updateToolBars();
    }

    @Override
    public void onSelectionChanged(StateEvent event) {
        updateToolBars();
    }

    private void updateToolBars() {
        primaryLayout.showOverflowItems();
        secondaryLayout.showOverflowItems();
    }

    private void showPanel(JComponent panel) {
        if (shownPanel != null) {
            getContentPane().remove(shownPanel);
        }
        shownPanel = panel;
        getContentPane().add(panel, BorderLayout.CENTER);
        validate();
        repaint();
    }

    private void installMenusAndToolBars() {
        final JMenuBar menuBar = new JMenuBar();
        menuBar.add(createFileMenu());
        menuBar.add(createToolsMenu());
        setJMenuBar(menuBar);

        if (primaryLayout != null) {
            getContentPane().remove(primaryLayout);
        }
        primaryLayout = createPrimaryLayout();
        getContentPane().add(primaryLayout, BorderLayout.NORTH);

        if (secondaryLayout != null) {
            getContentPane().remove(secondaryLayout);
        }
        secondaryLayout = createSecondaryLayout();
        getContentPane().add(secondaryLayout, BorderLayout.WEST);
        updateToolBars();
    }

    private static int mnemonicOf(String key) {
        final String text = QResourceManager.getInstance().getString(key);
        return text.length() > 0 ? Character.toUpperCase(text.charAt(0)) : 0;
    }
}

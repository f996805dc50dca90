package com.lorrodor.shasta.main;

import com.lorrodor.shasta.actions2.PreferencesAction;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.dock.TabbedPanel;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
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
import javax.swing.SwingUtilities;

/**
 * The main window of an application: the menu bar (file menu and tools menu), the
 * primary tool bar above and the secondary one beside the document area, and the
 * status bar below. Each edition supplies its menus, tool bars and window icons.
 * The window shows the open document in its title, and rebuilds its menus and
 * tool bars whenever the preferences are saved.
 */
public abstract class MainWindow extends JFrame implements DocumentEventListener {

    private static final String[] strings = new String[] {
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
    };

    protected static final String fileMenuText = QResourceManager.getInstance().getString(strings[0]);

    protected static final int fileMenuMnemonic = mnemonicOf(strings[1]);

    protected static final String toolsMenuText = QResourceManager.getInstance().getString(strings[2]);

    protected static final int toolsMenuMnemonic = mnemonicOf(strings[3]);

    private final TabbedPanel tabPanel;

    private final StatusBar statusBar;

    private JComponent primaryLayout;

    private JComponent secondaryLayout;

    private Document2 document;

    protected MainWindow() {
        setIconImages(getWindowIcons());

        tabPanel = new TabbedPanel();
        getContentPane().add(tabPanel, BorderLayout.CENTER);

        statusBar = new StatusBar(this);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        installMenusAndToolBars();

        PreferenceStore.getInstance().addListener(new MainPreferenceListener(this));
        DocumentManager.getInstance().addListener(this);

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
    protected abstract JComponent createPrimaryLayout();

    /**
     * Builds the tool bar shown beside the document area.
     */
    protected abstract JComponent createSecondaryLayout();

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
    }

    /**
     * Forgets the given document when it is the one shown.
     */
    public void projectClosed(Document2 document) {
        if (this.document == document) {
            this.document = null;
            setTitle("");
        }
    }

    @Override
    public void onEvent(DocumentEvent2 event) {
        if (event.getAction() == EventType.OPENED) {
            SwingUtilities.invokeLater(new ActiveDocumentOpenTask(this));
        } else if (event.getAction() == EventType.CLOSED) {
            SwingUtilities.invokeLater(new ActiveDocumentCloseTask(this));
        }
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
    }

    private static int mnemonicOf(String key) {
        final String text = QResourceManager.getInstance().getString(key);
        return text.length() > 0 ? Character.toUpperCase(text.charAt(0)) : 0;
    }
}

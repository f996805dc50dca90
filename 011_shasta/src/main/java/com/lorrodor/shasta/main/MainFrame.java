package com.lorrodor.shasta.main;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.dock.TabbedPanel;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.view.Document2;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * The main window of the builder, in the default main layout (menus, tool bars,
 * status bar, the tab panel in its center): the active
 * document in its title, the application's settings applied on every save.
 */
public class MainFrame extends DefaultMainLayout implements DocumentEventListener {

    private Document2 document;

    public MainFrame() {
        setTitle(Application.getInstance().getAppName());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseHandler(this));

        Settings.getInstance().addListener(new FrameEventListener(this));
        applySettings();

        pack();
        setSize(QViewletBuilderApp.defaultWidth, getHeight());
        setLocationRelativeTo(null);
        SwingUtilities.invokeLater(new MinimumSizeSetter(this, getTabPanel()));
        SwingUtilities.invokeLater(new ViewFrameUpdater(this));
    }

    /**
     * Applies the stored settings that the window shows: whether tool-tips are displayed.
     */
    public void applySettings() {
        ToolTipManager.sharedInstance().setEnabled(QViewletBuilderApp.getViewletBuilderApp().getUsesTooltips());
        repaint();
    }

    /**
     * Shows the given document as the one being edited.
     */
    public void displayDocument(Document2 document) {
        this.document = document;
        String name = document.getName();
        if (name == null || name.length() == 0) {
            setTitle(Application.getInstance().getAppName());
        } else {
            setTitle(Application.getInstance().getAppName() + ' ' + name);
        }
    }

    public Document2 getDocument() {
        return document;
    }

    public void onEvent(DocumentEvent2 e) {
        super.onEvent(e);
        SwingUtilities.invokeLater(new ViewFrameUpdater(this));
    }
}

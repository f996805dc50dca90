/*
 * A launcher variant built on QViewletBuilderApp. Its main builds the application from its own
 * constant strings, a width of 1050 and non-headless mode, then runs the inherited initialize; any
 * exception goes to the shared exception handler. It overrides the startup hooks so that
 * createFrame returns a MainFrame and the item registry gets a different panel set. The document
 * manager gets only the tool palette handler, where the parent registers the root item before it.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.ItemRegistry;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.listing.DetailPanel;
import com.lorrodor.shasta.listing.BlankPanel;
import com.lorrodor.shasta.listing.SelectionPanel;
import com.lorrodor.shasta.listing.SettingsPage;
import com.lorrodor.shasta.view.ToolPalette;

import javax.swing.JFrame;

public class QViewletAceApp extends QViewletBuilderApp {

    private static final String appIdentifier = "".intern();
    private static final String appVendor = "".intern();
    private static final String appTitle = "".intern();
    private static final String appVersion2 = "".intern();

    public static void main( String[] args )
    {     
        final QViewletAceApp qva;
        try {
            // Arguments follow the constructor order of title, version, vendor and identifier. The
            // parent constructor adds the STANDARD edition before handing them on.
            qva = new QViewletAceApp(appTitle, appVersion2, appVendor, appIdentifier, 1050, false, "" );
            qva.initialize( args );
        
	}
	catch (Exception e) {
            ExceptionHandler.getInstance().reportException(e);
        }
        

    }

    public QViewletAceApp(String appTitle, String appVersion, String appVendor, String appIdentifier, int defaultWidth, boolean headless, String iconPath) {
        super(appTitle, appVersion, appVendor, appIdentifier, defaultWidth, headless, iconPath);
    }

    @Override
    protected JFrame createFrame() {
        return new MainFrame();
    }

    @Override
    protected void initProjectManager() {
        ItemRegistry projectManager;

        projectManager = ItemRegistry.getInstance();
        // Four panels are registered in this order, and no project-manager listeners are added.
        // This differs from the parent hook, which attaches five listeners.
        projectManager.addItem(new DetailPanel());
        projectManager.addItem(new SettingsPage());
        projectManager.addItem(new SelectionPanel());
        projectManager.addItem(new BlankPanel());
    }

    @Override
    protected void initDocumentManager() {
        DocumentManager documentManager;

        documentManager = DocumentManager.getInstance();
        documentManager.addHandler(ToolPalette.instance);
    }

}

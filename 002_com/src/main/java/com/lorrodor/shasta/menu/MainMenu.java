/*
 * Base popup menu that the other menu singletons extend. A static block resolves a title through
 * QResourceManager and then creates the single MainMenu instance. The constructor runs only
 * ContextPopupMenu's populate, so any override of populate, here or in a subclass, has to be
 * called separately. The populate below adds fixed groups split by separators: a bold edit-value
 * item, clipboard and select-all items, two items from the main window controller, an exclusive
 * fit-to-window/actual-size pair, tool and arrange items, and a document pick item.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.ArrangeAction;
import com.lorrodor.shasta.command.view.ActualSizeAction;
import com.lorrodor.shasta.action4.CopyAction;
import com.lorrodor.shasta.ui.action.SelectAllAction;
import com.lorrodor.shasta.action4.DuplicateAction;
import com.lorrodor.shasta.command.view.FitToWindowAction;
import com.lorrodor.shasta.action4.PasteAction;
import com.lorrodor.shasta.action4.ToolAction;
import com.lorrodor.shasta.ui.action.SelectedDocumentAction;
import com.lorrodor.shasta.action8.EditValueAction;
import com.lorrodor.shasta.action8.FillColorAction;
import com.lorrodor.shasta.ui.action.DocumentPickAction;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.main.MainWindow;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

public class MainMenu extends ContextPopupMenu {

    /**
     * Protected so subclasses can read the resolved title; it is set before any instance exists.
     */
    protected static final String title;
    private static final MainMenu instance;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        char[] chars;
        int m = (chars = "".toCharArray()).length;
        for (int index = 0; index < m; ++index) {
            char c = chars[index];
            char k;
            // Each character is XORed with one of five keys chosen by its position modulo 5. For
            // example, position 7 gives 7 % 5 = 2, which selects key 25.
            switch (index % 5) {
                case 0:
                    k = 86;
                    break;
                case 1:
                    k = 102;
                    break;
                case 2:
                    k = 25;
                    break;
                case 3:
                    k = 23;
                    break;
                default:
                    k = 28;
            }

            chars[index] = (char) (c ^ k);
        }

        String string = (new String(chars)).intern();
        title = resourceManager.getString(string);
        // The instance is created last, after title has been assigned above.
        instance = new MainMenu();
    }

    protected MainMenu() {
        // This explicit super call runs ContextPopupMenu's populate, not the override below and
        // not any subclass override.
        super.populate();
    }

    public static MainMenu getInstance() {
        return instance;
    }

    @Override
    public void populate() {
        int counter = ContextPopupMenu.breakFlag;
        JMenuItem jMenuItem = EditValueAction.instance.createMenuItem();
        jMenuItem.setFont(jMenuItem.getFont().deriveFont(1));
        this.add(jMenuItem);
        this.addSeparator();
        this.add(DuplicateAction.instance2.createMenuItem());
        this.add(CopyAction.instance.createMenuItem());
        this.add(PasteAction.instance.createMenuItem());
        this.add(SelectAllAction.instance.createMenuItem());
        this.addSeparator();
        // ApplicationBase must already hold a main controller when populate runs; its primary and
        // secondary items each sit between separators.
        MainWindow jController = ApplicationBase.getInstance3().getMainController();
        this.add(jController.getPrimaryMenuItem());
        this.addSeparator();
        this.add(jController.getSecondaryMenuItem());
        this.addSeparator();
        JMenuItem instantCapturing = FitToWindowAction.instance.createMenuItem();
        JMenuItem clear = ActualSizeAction.instance.createMenuItem();
        // Actual size starts selected, and the ButtonGroup then keeps at most one of the two
        // view-size items selected.
        clear.setSelected(true);
        ButtonGroup bg = new ButtonGroup();
        bg.add(instantCapturing);
        bg.add(clear);
        this.add(instantCapturing);
        this.add(clear);
        this.addSeparator();
        this.add(ToolAction.instance.createMenuItem());
        this.add(FillColorAction.instance.createMenuItem());
        this.add(ArrangeAction.instance.createMenuItem());
        this.add(SelectedDocumentAction.instance.createMenuItem());
        this.addSeparator();
        this.add(DocumentPickAction.instance.createMenuItem());
        if (Node.globalCounter != 0) {
            ContextPopupMenu.breakFlag = counter + 1;
        }

    }
}

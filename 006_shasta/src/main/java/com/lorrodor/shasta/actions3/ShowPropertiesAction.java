/*
 * Starts an interactive edit on the selected TextViewlet with the tool manager's line tool.
 * Running the action switches MainCardPanel to the project panel, opens an edit with beginEdit,
 * registers this action as a tool listener, points the line tool at the node and activates it. The
 * edit stays open until the line tool is dropped; onToolEvent then calls endEdit and queues a
 * RepaintTask on the Swing event thread. The action is enabled only while a TextViewlet is
 * selected.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.editor.EditorOverlay;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.ToolManager;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class ShowPropertiesAction extends BaseAction implements ToolListener {
    public static ShowPropertiesAction instance;
    /**
     * Holds the action name, decoded once in the static block.
     */
    private static final String name;

    // Decodes the masked name, then creates the shared instance.
    static {
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        char[] buffer = chars;
        // Each char is XORed with a key chosen by its position modulo five, and the result is
        // interned and used as the name.
        for (int pos = 0; (length = length) > pos; pos++) {
            char[] work = buffer;
            int at = pos;
            char ch = work[at];
            int key;
            switch (pos % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 41;
                    break;
            }
            work[at] = (char) (ch ^ key);
        }
        String decoded = new String(buffer).intern();
        int count = length;
        name = decoded;
        // Created after name is set, because the constructor passes name to BaseAction.
        ShowPropertiesAction.instance = new ShowPropertiesAction();
    }

    public ShowPropertiesAction() {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        TextViewlet txn = getSelectedNode();
        // Any selection that is not a TextViewlet leaves the panels and tools unchanged.
        if (txn == null)
            return;

        MainCardPanel.getInstance().showPanel(MainCardPanel.getInstance().getProjectPanel());

        ToolManager tools = ToolManager.getInstance();
        EditorOverlay redo = tools.getLineTool();

        // beginEdit is called before the tool starts and endEdit only in onToolEvent, so
        // everything the tool does in between falls into one edit. If the tool never reports
        // DROP_TOOL, the edit stays open.
        beginEdit();
        tools.addListener(this);
        redo.setTarget(txn);
        tools.setTool(redo);
    }

    @Override
    public boolean isApplicable() {
        return getSelectedNode() != null;
    }

    private TextViewlet getSelectedNode() {
        Object obj = SelectionManager.getInstance().getSelection();
        return obj instanceof TextViewlet ? (TextViewlet) obj : null;
    }

    @Override
    public void onToolEvent(UpdateEvent event) {
        ToolManager tools = ToolManager.getInstance();
        // Other phases, and drops of any tool other than the line tool, are ignored.
        if (event.getAction() == EventPhase.DROP_TOOL &&
                event.getTool() == tools.getLineTool()) {
            endEdit();
            // invokeLater runs the repaint after the current event has been handled.
            SwingUtilities.invokeLater(new RepaintTask(this));
        }
    }
}

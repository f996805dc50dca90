/*
 * Lets the user draw a rectangle on the page that holds the selected node. Running the action
 * makes this action the owner of the shared RectangleTool and activates that tool. When the tool
 * reports a COMPLETE selection event, onSelection resets the tool and clears its owner, fits the
 * dragged bounds into the page, builds a gray RectangleShape with one icon and one label, adds it
 * to the page and selects it, all between beginEdit and endEdit. The toolbar and menu items are
 * toggles whose default state follows whether the rectangle tool is the current tool.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentElement;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.settings.IconNode;
import com.lorrodor.shasta.settings.TextItem2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.RectangleShape;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.ResetPosition;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.RectangleTool;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class InsertShapeAction extends BaseAction implements SelectionListener {
    /**
     * Assigned only in the static block, after strings is filled, because the constructor reads
     * strings.
     */
    public static InsertShapeAction instance;
    private static final String[] strings;

    // Decodes the masked string table, then creates the shared instance.
    static {
        String[] result = new String[3];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Same three-step state machine as the other actions: the default branch fills slot 0,
        // state 0 fills slot 1, and state 1 fills slot 2 and then publishes the table and creates
        // the instance. The XOR key cycles every five chars.
        while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            char[] buffer = chars;
            for (int pos = 0; (length = length) > pos; pos++) {
                char[] work = buffer;
                int at = pos;
                char ch = work[at];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 78;
                        break;
                }
                work[at] = (char) (ch ^ key);
            }
            String decoded = new String(buffer).intern();
            int count = length;
            switch (state) {
                case 0:
                    target[index] = decoded;
                    target = result;
                    index = 2;
                    encoded = "";
                    next = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    strings = result;
                    instance = new InsertShapeAction();
                    break;
                default:
                    target[index] = decoded;
                    target = result;
                    index = 1;
                    encoded = "";
                    next = 0;
                    continue;
            }
            break;
        }
    }

    private InsertShapeAction() {
        // Here slot 2 is the name, slot 1 the small icon and slot 0 the disabled icon.
        super(strings[2]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        // Without a selected Node the tool is not activated at all.
        if (!isApplicable())
            return;
        ToolManager tools = ToolManager.getInstance();
        RectangleTool mytool = tools.getRectangleTool();
        // Making this action the owner links the tool's events to onSelection, which clears the
        // owner again when the drawing finishes.
        mytool.setOwner(this);
        tools.setTool(mytool);
    }

    @Override
    public void onSelection(SelectionEvent event) {
        // Events sent while the drag is still in progress are ignored; only COMPLETE inserts a
        // shape.
        if (event.getMode() != SelectionEventType.COMPLETE)
            return;

        // The tool is reset and its owner cleared before the node and page checks, so it is
        // released even when no shape gets inserted.
        ToolManager.getInstance().resetTool();
        ToolManager.getInstance().getRectangleTool().setOwner((SelectionListener) null);

        Node node = getSelectedElement();
        if (node == null)
            return;
        Page w = (Page) node.findAncestor(Page.class);
        if (w == null)
            return;

        beginEdit();

        Rectangle b = (Rectangle) event.getValue();
        // A drag narrower or shorter than 3 pixels is treated as a click and gets 100 in that
        // dimension. For example, a 2x50 drag becomes 100x50.
        if (b.width < 3)
            b.width = 100;
        if (b.height < 3)
            b.height = 100;

        // First the corner is pushed to non-negative values, then it is pulled back so the right
        // and bottom edges fit inside the page. On an 800-wide page, a 100-wide shape at x=750
        // ends at x=min(700,750)=700. A shape wider than the page ends with a negative x.
        b.x = Math.max(0, b.x);
        b.y = Math.max(0, b.y);
        b.x = Math.min(w.getWidth() - b.width, b.x);
        b.y = Math.min(w.getHeight() - b.height, b.y);

        RectangleShape r = new RectangleShape();
        // The shape's parent is the root of the page's tree, not the page itself; addShape later
        // registers it with the page.
        r.setParent((DocumentElement) w.getRoot());
        r.setBounds(b);
        r.setFillColor(Color.GRAY);
        r.setLineColor(Color.BLACK);
        // Gray fill and black outline, with line style 0 and line width 0.
        r.setLineStyle(0);
        r.setLineWidth(0.0f);

        // ResetPosition is applied to the selected node, not to the new rectangle.
        node.applyRule(new ResetPosition());

        // The icon and the label are both built with the selected node's context.
        IconNode icon = new IconNode(node.getContext());
        icon.addRule(new OffsetRule());
        r.getIcons().add(icon);

        TextItem2 label = new TextItem2(node.getContext());
        r.getLabels().add(label);

        w.addShape(r);

        // The page is announced after the shape is added, and the new rectangle becomes the
        // selection with this action as the source, before endEdit closes the edit.
        DocumentManager.getInstance().notifyUpdated(w);
        SelectionManager.getInstance().select(this, r);
        endEdit();
    }

    @Override
    public ToolbarButton createToolItem() {
        // A selectable toolbar item, so the button shows whether the action is currently on.
        return createSelectableItem();
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public boolean isSelectedByDefault() {
        // True while the rectangle tool is the active tool, so the toggles follow the tool's state
        // and not a flag of their own.
        return ToolManager.getInstance().getTool() == ToolManager.getInstance().getRectangleTool();
    }

    @Override
    public boolean isApplicable() {
        return getSelectedElement() != null;
    }

    /**
     * Any Node qualifies as the selection; anything else, including null, gives null.
     */
    public Node getSelectedElement() {
        Object obj = SelectionManager.getInstance().getSelection();
        return obj instanceof Node ? (Node) obj : null;
    }
}

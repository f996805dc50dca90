/*
 * A two-phase tool that adds a rectangle to a Page from bounds the user draws. actionPerformed
 * registers this action as the DrawListener on the context's report panel and activates that
 * panel. onDrawComplete then receives the finished draw and removes the listener. It resolves the
 * Page above the broadcast Node, fits the drawn bounds into the page, and adds a gray,
 * black-outlined RectangleShape inside an edit. The tool appears as a selectable toolbar button
 * and a check-box menu item, selected while the report panel is the active panel.
 */
package com.lorrodor.shasta.action4;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RectangleShape;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.draw.AppContext;
import com.lorrodor.shasta.draw.DrawEvent;
import com.lorrodor.shasta.draw.DrawListener;
import com.lorrodor.shasta.draw.DrawStatus;
import com.lorrodor.shasta.draw.ReportPanel;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.ResetOriginBehavior;
import com.lorrodor.shasta.ui.NamedCue;
import com.lorrodor.shasta.ui.RowRef;
import com.lorrodor.shasta.ui2.ToolbarButton;

public class InsertRectangleAction extends BaseAction implements DrawListener {
    public static InsertRectangleAction INSTANCE;

    private InsertRectangleAction() {
        super(keys[2]);
        setSmallIconFromPath(keys[0]);
        setDisabledIconFromPath(keys[1]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isApplicable())
            return;

        AppContext context = AppContext.getInstance();
        ReportPanel panel = context.getReportPanel();
        // From here on, draw results on the report panel arrive in onDrawComplete.
        panel.setListener(this);
        context.setReportPanel(panel);
    }

    @Override
    public void onDrawComplete(DrawEvent event) {
        // Only a COMPLETE status goes on; any other status returns early and leaves this listener
        // registered.
        if (event.getStatus() != DrawStatus.COMPLETE)
            return;

        AppContext.getInstance().clearReport();
        // Clearing the listener means each activation of the tool handles one drawn rectangle.
        AppContext.getInstance().getReportPanel().setListener((DrawListener)null);

        Node selected = findSelectedPage();
        if (selected == null)
            return;

        Page page = (Page)selected.findAncestor(Page.class);
        if (page == null)
            return;

        beginEdit();

        // The drawn bounds object is adjusted in place below before it is handed to the shape.
        Rectangle bounds = (Rectangle)event.getBounds();
        // Widths or heights under 3, such as a click without a drag, become 100.
        if (bounds.width < 3)
            bounds.width = 100;
        if (bounds.height < 3)
            bounds.height = 100;
        // Clamping pushes x up to 0 first, then down so the right edge fits. On a 500-wide page, a
        // 100-wide rectangle drawn at x = 450 moves to 400, and one drawn at x = -20 moves to 0.
        // The y axis follows the same steps.
        bounds.x = Math.max(0, bounds.x);
        bounds.y = Math.max(0, bounds.y);
        bounds.x = Math.min(page.getWidth() - bounds.width, bounds.x);
        bounds.y = Math.min(page.getHeight() - bounds.height, bounds.y);

        RectangleShape rectangle = new RectangleShape();
        rectangle.setDocumentNode((DocumentNode)page.getDocumentNode());
        rectangle.setBounds(bounds);
        rectangle.setFillColor(Color.GRAY);
        rectangle.setLineColor(Color.BLACK);
        rectangle.setStrokeWidth(0);
        rectangle.setAlpha(0f);
        // The constraint is set on the broadcast node, not on the new rectangle.
        selected.setConstraint(new ResetOriginBehavior());
        // The name cue, formatted by a DurationRule, and the row reference below both read from
        // the broadcast node's store.
        NamedCue nameCue = new NamedCue(selected.getStore());
        nameCue.setFormat(new DurationRule());
        rectangle.getNameCues().add(nameCue);
        RowRef rowRef = new RowRef(selected.getStore());
        rectangle.getRowCues().add(rowRef);

        page.addShape(rectangle);

        DocumentManager.getInstance().notifyUpdated(page);
        // The new rectangle becomes the broadcast value, so later actions see it as the current
        // selection.
        StateBroadcaster.getInstance().setValue(this, rectangle);
        endEdit();
    }

    @Override
    public ToolbarButton createToolItem() {
        return super.createSelectableItem();
    }

    @Override
    public JMenuItem createMenuItem() {
        return super.createCheckBoxMenuItem();
    }

    @Override
    public boolean isSelectedByDefault() {
        // The check-box and toggle state follow whether the report panel is currently the active
        // panel.
        return AppContext.getInstance().getActivePanel()
            == AppContext.getInstance().getReportPanel();
    }

    @Override
    public boolean isApplicable() {
        return null != findSelectedPage();
    }

    /**
     * Returns any broadcast Node, not only a Page; isApplicable depends only on this being
     * non-null.
     */
    public Node findSelectedPage() {
        Object object = StateBroadcaster.getInstance().getValue();
        if (object instanceof Node)
            return (Node)object;
        return null;
    }

    // XOR-decodes an embedded string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0 ; i < chars.length ; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        keys = decoded;
        INSTANCE = new InsertRectangleAction();
    }
    
    private static final String[] keys;
}

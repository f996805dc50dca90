/*
 * Inserts a text viewlet where the user next clicks on the page, in two steps. actionPerformed
 * only arms the select tool with this action as its point listener. pointChanged then restores the
 * normal tool, creates a TextViewlet for the region of the page the point falls in, and styles it
 * or gives it an OffsetRule depending on whether the page has a PageLayout. It shifts the point by
 * the viewlet's anchor, clamps the result inside the page, selects the viewlet and opens the
 * properties action, all within one edit.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.actions3.ShowPropertiesAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.editor.HoverCursorHandler;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.editor.PointEvent;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class PasteAtPointAction extends com.lorrodor.shasta.action.BaseAction
        implements com.lorrodor.shasta.editor.PointListener
{
    /**
     * The shared instance, created at the end of the static initializer. It also serves as the
     * listener that the select tool calls back.
     */
    public static PasteAtPointAction instance;

    private PasteAtPointAction()
    {
        super(strings20[4], strings20[3]);
        setShortDescription(QResourceManager.getInstance().getString(strings20[2]) + strings20[1] + StringUtils2.describeKeyStroke(getAccelerator()));
        setSmallIconFromPath(strings20[0]);
        setDisabledIconFromPath(strings20[5]);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();
        // With no page the tool is not armed, so no later click can reach pointChanged through
        // this call.
        if (getCurrentSettings() == null)
            return;
        ToolManager toolManager = ToolManager.getInstance();
        HoverCursorHandler ie = toolManager.getSelectTool();
        // The listener is set before the tool is activated, so the first click already reports to
        // this action.
        ie.setListener(this);
        toolManager.setTool(ie);
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled() && (getCurrentSettings() != null);
    }

    @Override
    public void pointChanged(PointEvent model)
    {
        // The tool is reset before anything else, so one click inserts at most one viewlet even
        // when there is no page.
        ToolManager.getInstance().resetTool();

        Page cf = getCurrentSettings();

        if(cf != null)
        {
            Document2 document2 = cf.getHostPanel();

            Point location = model.getPoint();

            // The region index depends on the page size and the clicked point, and tells
            // initialize how to set up the viewlet.
            int q = TextViewlet.getRegionIndex(cf.getSize(), location);

            beginEdit();

            TextViewlet textViewlet = new TextViewlet();
            textViewlet.initialize(document2, q);
            cf.addChild(textViewlet);
            // On a page without a PageLayout the viewlet loads its style and the page lays out its
            // tree. With a PageLayout it gets an OffsetRule instead.
            if(cf.findChild(PageLayout.class) == null)
            {
                textViewlet.loadStyle();
                cf.layoutTree();
                if((LoggerFactory.stopFlag != 0))
                    textViewlet.setBehavior(new OffsetRule());
            }
            else
                textViewlet.setBehavior(new OffsetRule());

            // The anchor is read after layout and behaviour are set, so it reflects the final
            // setup.
            Point location2 = textViewlet.computeAnchorPoint();

            // Subtracting the anchor puts the viewlet's anchor on the clicked point, not its
            // top-left corner.
            location.x -= location2.x;
            location.y -= location2.y;

            // keep the viewlet inside the page
            location.x = Math.max(0, location.x);
            location.y = Math.max(0, location.y);

            // The upper limit is applied last and wins. A page 600 wide, a viewlet 200 wide, a
            // click at x 550 and an anchor x of 20 give 530, then min(400, 530) = 400. A viewlet
            // wider than the page ends up at a negative x.
            location.x = Math.min(cf.getWidth() - textViewlet.getWidth(), location.x);
            location.y = Math.min(cf.getHeight() - textViewlet.getHeight(), location.y);

            textViewlet.setLocation(location);

            com.lorrodor.shasta.app.SelectionManager.getInstance().select(this, textViewlet);

            // The properties action runs with a synthetic event of id 0 and an empty command,
            // while the edit is still open, so the selected new viewlet is what it works on.
            ShowPropertiesAction.instance.actionPerformed(new ActionEvent(this, 0, ""));

            endEdit();
        }
    }

    private static final String[] strings20;

    // Decodes the string table.
    static
    {
        // Six slots filled in order 0 to 5. Case 4 stores slot 5 and the outer break ends the
        // loop.
        String[] strings = new String[6];
        int index = 0;
        String encoded = "";
        int step = -1;
        for(;;)
        {
            char[] chars = encoded.toCharArray();
            for(int n = 0, m = chars.length; n < m; n++)
            {
                char c = chars[n];

                // One of five XOR keys applies to each char, chosen by its index modulo 5.
                switch(n % 5)
                {
                    case 0:
                        c ^= 9;
                        break;
                    case 1:
                        c ^= 105;
                        break;
                    case 2:
                        c ^= 45;
                        break;
                    case 3:
                        c ^= 42;
                        break;
                    case 4:
                        c ^= 86;
                        break;
                }

                chars[n] = c;
            }

            String decoded = new String(chars).intern();
            switch(step)
            {
                case 0:
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;

                case 1:
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;

                case 2:
                    strings[index] = decoded;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;

                case 3:
                    strings[index] = decoded;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;

                case 4:
                    strings[index] = decoded;
                    break;

                default:
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }

        strings20 = strings;

        // Built last, because the constructor reads strings20.
        instance = new PasteAtPointAction();
    }
}

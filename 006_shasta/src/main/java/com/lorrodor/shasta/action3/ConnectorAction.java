/*
 * A toggle command for the current page that adds a ConnectorTool child when the page has none and
 * removes the existing one otherwise. When adding, it builds two CurvePoint ends from the links
 * that the page's item group reports before and after the page, falling back to a point centred on
 * the page. Every change sits between beginEdit and endEdit, then the page is reported updated and
 * reselected. isSelectedByDefault reports the same presence test, so the check-box menu item and
 * selectable toolbar button show whether the page has a connector.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ConnectorAction extends com.lorrodor.shasta.action.BaseAction
{
    /**
     * The one shared action. It is assigned last in the static initializer, and the private
     * constructor leaves no other way to obtain one.
     */
    public static ConnectorAction instance;

    private ConnectorAction()
    {
        super(strings23[1], strings23[5]);
        // The tooltip joins the localized text for table entry 3, table entry 2 and a readable
        // form of the accelerator that the super constructor set up.
        setShortDescription(QResourceManager.getInstance().getString(strings23[3]) + strings23[2] + StringUtils2.describeKeyStroke(getAccelerator()));
        setSmallIconFromPath(strings23[0]);
        setDisabledIconFromPath(strings23[4]);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        boolean shouldShowFlag = (LoggerFactory.stopFlag != 0);

        logExecution();

        if(!isEnabled())
            return;

        // Without a current page there is nothing to toggle, so the action does nothing.
        Page cf = getCurrentSettings();
        if(cf == null)
            return;

        // This lookup picks the branch: null means a connector is built and added, otherwise the
        // block is skipped and the existing one is removed below.
        ConnectorTool connector = (ConnectorTool) cf.findChild(ConnectorTool.class);

        if(connector == null)
        {
            CachedImage archiveImage = ResourceCache.getInstance().getCachedIcon();

            Document2 document2 = cf.getHostPanel();

            ItemGroup movie = document2.getItems3();

            // The edit opened here covers the neighbour lookups, the new child and the
            // notifications, and is closed at the end of the block.
            beginEdit();

            // These are the links before and after this page in the document's item group; either
            // may be null.
            ConnectorTool path1 = movie.previousLink(cf);
            ConnectorTool path2 = movie.nextLink(cf);

            Dimension d = cf.getSize();

            Point origin = new Point();
            // The default origin centres the icon on the page. A page of 800×600 with a 32×32 icon
            // gives (400 − 16, 300 − 16) = (384, 284).
            origin.x = d.width / 2 - archiveImage.getSize().width / 2;
            origin.y = d.height / 2 - archiveImage.getSize().height / 2;

            // Both ends start at the centred origin and keep it when the page has no neighbouring
            // link on either side.
            Point from = new Point(origin);
            Point to = new Point(origin);

            CachedImage image1 = ResourceCache.getInstance().getCachedIcon();
            CachedImage image2 = ResourceCache.getInstance().getCachedIcon();

            if(path1 == null)                                   // no source
            {
                if(path2 != null)                               // destination exists
                {
                    // With only a following link, the start sits on that link's first node but
                    // keeps the default icon.
                    from = path2.getFirstNode().getLocation();
                    if(shouldShowFlag)
                    {
                        from = path1.getLastNode().getLocation();
                        image1 = path1.getLastNode().getHandle();
                    }
                }
            }
            else
            {
                // A preceding link decides the start: location and handle icon both come from its
                // last node, so the new connector begins where that link ends.
                from = path1.getLastNode().getLocation();
                image1 = path1.getLastNode().getHandle();
            }

            if(path2 == null)                                   // no destination
            {
                if(path1 != null)
                {
                    // With only a preceding link, the end is put at the start point, so both ends
                    // share one location.
                    to = from;
                    if(shouldShowFlag)
                    {
                        to = path2.getFirstNode().getLocation();
                        image2 = path2.getFirstNode().getHandle();
                    }
                }
            }
            else
            {
                // A following link decides the end: location and handle icon come from its first
                // node.
                to = path2.getFirstNode().getLocation();
                image2 = path2.getFirstNode().getHandle();
            }

            // Each end is bound to the same document before it gets its icon and location.
            CurvePoint connector1 = new CurvePoint();
            connector1.setHostPanel(document2);
            connector1.setHandle(image1);
            connector1.setLocation(from);

            CurvePoint connector2 = new CurvePoint();
            connector2.setHostPanel(document2);
            connector2.setHandle(image2);
            connector2.setLocation(to);

            connector = new ConnectorTool();
            connector.connect(document2, connector1, connector2);

            // Once added, the page's findChild finds the connector, which makes
            // isSelectedByDefault true.
            cf.addChild(connector);

            com.lorrodor.shasta.document.DocumentManager.getInstance().notifyUpdated(cf);
            com.lorrodor.shasta.app.SelectionManager.getInstance().select(this, cf);

            endEdit();

            if(!shouldShowFlag)
                return;
        }

        // The removal runs in its own edit and sends the same update notification and page
        // selection as the add path.
        beginEdit();

        cf.removeChild(connector);
        com.lorrodor.shasta.document.DocumentManager.getInstance().notifyUpdated(cf);

        com.lorrodor.shasta.app.SelectionManager.getInstance().select(this, cf);

        endEdit();
    }

    @Override
    public ToolbarButton createToolItem()
    {
        // A selectable button lets the toolbar show the on/off state of this toggle.
        return createSelectableItem();
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled() && (getCurrentSettings() != null);
    }

    @Override
    public JMenuItem createMenuItem()
    {
        // A check-box item shows the same on/off state in menus.
        return createCheckBoxMenuItem();
    }

    @Override
    public boolean isSelectedByDefault()
    {
        // False when there is no current page. Otherwise it is true only when the page already
        // holds a ConnectorTool.
        boolean isSelected = false;
        Page cf = getCurrentSettings();
        if(cf != null)
            isSelected = cf.findChild(ConnectorTool.class) != null;
        return isSelected;
    }

    /**
     * Filled by the static initializer before the constructor reads it for the name, icons and
     * tooltip.
     */
    private static final String[] strings23;

    // Decodes the string table.
    static
    {
        // The loop writes the six slots in order 0 to 5, one per pass.
        String[] strings = new String[6];
        int index = 0;
        String encoded = "";
        int step = -1;
        // step starts at −1, so the first pass takes the default branch and fills slot 0. Each
        // later case fills its slot and moves index and step on, and case 4 fills slot 5 and
        // leaves the switch so the outer break ends the loop.
        for(;;)
        {
            char[] chars = encoded.toCharArray();
            for(int n = 0, m = chars.length; n < m; n++)
            {
                char c = chars[n];

                // Each char is XORed with one of five fixed keys chosen by its position modulo 5,
                // so positions 0, 5, 10 and so on share a key.
                switch(n % 5)
                {
                    case 0:
                        c ^= 119;
                        break;
                    case 1:
                        c ^= 27;
                        break;
                    case 2:
                        c ^= 93;
                        break;
                    case 3:
                        c ^= 23;
                        break;
                    case 4:
                        c ^= 93;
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

        strings23 = strings;

        // Construction must come after strings23 is assigned. Otherwise the constructor would
        // index a null array and class initialization would fail.
        instance = new ConnectorAction();
    }
}

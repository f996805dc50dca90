/*
 * Toggles a link chain on the current page: actionPerformed builds a new LinkChain when the page
 * has none and removes the existing one otherwise. When building, the chain's two PathHandle
 * endpoints are placed from the neighbouring pages' markers, found through the document's page
 * setup group, so the new chain joins up with adjacent chains. Each change runs between beginEdit
 * and endEdit and is then published through DocumentManager and StateBroadcaster.
 * isSelectedByDefault reports whether a chain is present, which drives the tool and menu item
 * state.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.LinkChain;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PathHandle;
import com.lorrodor.shasta.cache3.CachedImage;
import com.lorrodor.shasta.cache3.FileCacheManager;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Action to insert a link chain on the selected page, or to remove it when
 * the page already has one.
 */
public class InsertConnectorAction extends BaseAction
    {
    /**
     * Shared instance, created at the end of the static initializer once strings has been filled.
     */
    public static InsertConnectorAction instance;

    private InsertConnectorAction()
        {
        // The constructor reads strings, so it can only run after the static block has assigned
        // that array.
        super(strings[1], strings[3]);
        setShortDescription(QResourceManager.getInstance().getString(strings[5])
                + strings[4] + TextUtils.keyStrokeText(getAccelerator()));
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
        }

    @Override
    public void actionPerformed(ActionEvent e)
        {
        boolean isReversed = ActionOptions.useAlternateIndex;

        if (!isEnabled())
            {
            return;
            }

        // Both the enabled check and this null check return before any edit is opened, so no edit
        // is left unbalanced.
        Page page = getCurrentSettings();
        if (page == null)
            {
            return;
            }

        LinkChain chain = (LinkChain)page.findChild(LinkChain.class);
        if (chain == null)
            {
            CachedImage linkImage = FileCacheManager.getInstance().getQueue();
            DrawingDocument document = (DrawingDocument) page.getDocument();
            // The page setup group is used only to look up the marker chains on the pages around
            // this one.
            Group container = document.getPageSetup();

            beginEdit();

            LinkChain previousMarker = container.getPrevMarker(page);
            LinkChain nextMarker = container.getNextMarker(page);

            // Centers the link image on the page using integer division: on an 800x600 page with a
            // 32x24 image, x = 400 - 16 = 384 and y = 300 - 12 = 288.
            Dimension size = page.getSize();
            Point center = new Point();
            center.x = size.width / 2
                - linkImage.getSize().width / 2;
            center.y = size.height / 2
                - linkImage.getSize().height / 2;

            // Both endpoints start from separate copies of the centered point, so with no
            // neighbouring markers the chain starts and ends at the same spot.
            Point startPoint = new Point(center);
            Point endPoint = new Point(center);

            CachedImage startImage = FileCacheManager.getInstance().getQueue();
            CachedImage endImage = FileCacheManager.getInstance().getQueue();
            // With a previous marker, the start point and handle image continue from that marker's
            // end. With only a next marker, the start point comes from the next marker's start,
            // but startImage keeps the queue image fetched above.
            if (previousMarker == null)
                {
                if (nextMarker != null) // copy start point from next marker
                    {
                    startPoint = nextMarker.getStart().getPoint();
                    if (isReversed)
                        {
                        startPoint = previousMarker.getEnd().getPoint();
                        startImage = previousMarker.getEnd().getHandleImage();
                        }
                    }
                }
            else // copy start point from previous marker
                {
                startPoint = previousMarker.getEnd().getPoint();
                startImage = previousMarker.getEnd().getHandleImage();
                }

            // With a next marker, the end point and handle image come from its start. With only a
            // previous marker, the end point is set to the start point, giving a zero-length
            // chain.
            if (nextMarker == null)
                {
                if (previousMarker != null)
                    {
                    endPoint = startPoint;
                    if (isReversed)
                        {
                        endPoint = nextMarker.getStart().getPoint();
                        endImage = nextMarker.getStart().getHandleImage();
                        }
                    }
                }
            else // copy end point from next marker
                {
                endPoint = nextMarker.getStart().getPoint();
                endImage = nextMarker.getStart().getHandleImage();
                }

            // Each handle gets the document as its parent before its image and location are set.
            PathHandle start = new PathHandle();
            start.setParent((DocumentNode)document);
            start.setHandleImage(startImage);
            start.setLocation(startPoint);

            PathHandle end = new PathHandle();
            end.setParent((DocumentNode)document);
            end.setHandleImage(endImage);
            end.setLocation(endPoint);

            chain = new LinkChain();
            // The chain is given its endpoints before being added, so the page never holds a chain
            // without both handles.
            chain.setEndpoints(document, start, end);
            page.addChild(chain);

            DocumentManager.getInstance().notifyUpdated(page);
            StateBroadcaster.getInstance().setValue(this, page);
            endEdit();

            // Returns after inserting unless ActionOptions.useAlternateIndex is set.
            if (!isReversed)
                {
                return;
                }
            }

        // When the page already holds a chain, control comes straight here and removes it inside
        // its own edit, with the same notifications as the insertion path.
        beginEdit();
        page.removeChild(chain);
        DocumentManager.getInstance().notifyUpdated(page);
        StateBroadcaster.getInstance().setValue(this, page);
        endEdit();
        }

    @Override
    public PaintedButton createToolItem()
        {
        return createSelectableItem();
        }

    @Override
    public boolean isApplicable()
        {
        // Applies only while editing is enabled and a current page exists, the same condition
        // actionPerformed relies on.
        return isEditingEnabled() && getCurrentSettings() != null;
        }

    @Override
    public JMenuItem createMenuItem()
        {
        return createCheckBoxMenuItem();
        }

    @Override
    public boolean isSelectedByDefault()
        {
        // A page with a LinkChain child reports true, so the tool and menu item start out selected
        // when the chain exists.
        Page snapshot = getCurrentSettings();
        if (snapshot != null)
            {
            Object item = snapshot.findChild(LinkChain.class);
            if (item != null)
                {
                return true;
                }
            }
        return false;
        }

    // Strings are stored XOR-masked with a five-value cycling key.
    static
        {
        String[] decoded = new String[6];
        for (int index = 0; index < decoded.length; index++)
            {
            char[] chars = "".toCharArray();
            for (int position = 0; position < chars.length; position++)
                {
                int key;
                switch (position % 5)
                    {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 24;
                        break;
                    default:
                        key = 84;
                        break;
                    }
                chars[position] = (char)(chars[position] ^ key);
                }
            decoded[index] = new String(chars).intern();
            }
        // strings must be assigned before instance is constructed, because the constructor indexes
        // strings[0] to strings[5].
        strings = decoded;
        instance = new InsertConnectorAction();
        }

    private static final String[] strings;
    }

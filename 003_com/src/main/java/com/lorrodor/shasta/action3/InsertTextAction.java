/*
 * Adds a new TextIconItem label, centered on the current page, and selects it. actionPerformed
 * checks isApplicable, fetches the page from EnvironmentUtils, and builds, positions, names and
 * adds the item between beginEdit and endEdit. It then notifies DocumentManager and hands the new
 * item to SelectionManager. The static initializer fills strings before constructing the shared
 * instance, because the constructor reads it.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.event.ActionEvent;

/**
 * Action to insert a plain old label on the selected page.
 */
public class InsertTextAction extends BaseAction
    {
    public static InsertTextAction instance;

    public InsertTextAction()
        {
        // Uses strings[0] to strings[5]; strings[6] is kept for the label name set in
        // actionPerformed.
        super(strings[2], strings[1]);
        setShortDescription(QResourceManager.getInstance().getString(strings[0])
                + strings[5] + TextUtils.keyStrokeText(getAccelerator()));
        setSmallIconFromPath(strings[4]);
        setDisabledIconFromPath(strings[3]);
        }

    @Override
    public void actionPerformed(ActionEvent e)
        {
        // isApplicable already needs a current page, but the page is fetched again and
        // null-checked below before beginEdit, so an edit is opened only when a page exists.
        if (!isApplicable())
            {
            return;
            }

        Page page = EnvironmentUtils.getCurrentPage();
        if (page != null)
            {
            beginEdit();

            PageDocument document = (PageDocument) page.getDocument();

            TextIconItem textItem = new TextIconItem();
            // The item is attached to the page's document before it is sized or positioned.
            textItem.attachTo(page.getDocument());
            // Centers using the item's size at this point, before setName and applyDefaults. On an
            // 800x600 page an item 120 wide and 30 high goes to x = 340, y = 285.
            textItem.setX((page.getWidth() - textItem.getWidth()) / 2);
            textItem.setY((page.getHeight() - textItem.getHeight()) / 2);
            textItem.setName(strings[6]);
            textItem.applyDefaults();

            page.addChild(textItem);
            DocumentManager.getInstance().notifyUpdated(page);
            // The new item is handed to SelectionManager, so it ends up selected once it is added.
            SelectionManager.getInstance().select(this, textItem);

            endEdit();
            }
        }

    @Override
    public boolean isApplicable()
        {
        // Needs editing enabled and a current page from EnvironmentUtils, the same source
        // actionPerformed uses.
        return isEditingEnabled() && EnvironmentUtils.getCurrentPage() != null;
        }

    // Strings are stored XOR-masked with a five-value cycling key.
    static
        {
        String[] decoded = new String[7];
        for (int index = 0; index < decoded.length; index++)
            {
            char[] chars = "".toCharArray();
            for (int position = 0; position < chars.length; position++)
                {
                int key;
                switch (position % 5)
                    {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 117;
                        break;
                    default:
                        key = 66;
                        break;
                    }
                chars[position] = (char)(chars[position] ^ key);
                }
            decoded[index] = new String(chars).intern();
            }
        strings = decoded;
        // Runs only after strings is assigned, because the constructor indexes into it.
        instance = new InsertTextAction();
        }

    private static final String[] strings;
    }

package com.lorrodor.shasta.action3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.settings.GroupAction;
import com.lorrodor.shasta.settings.PageLink;

/** Redoing a page deletion takes out again the links its undo put back. */
public class PositionEditTest {

    @Test
    public void redoAfterUndoRemovesRestoredLinksAgain() {
        ItemContainer pages = new ItemContainer();
        Page page = new Page();
        pages.addChild(page);
        ElementNode owner = new ElementNode();
        PageLink link = new PageLink();
        owner.getChildren().add(link);
        GroupAction group = new GroupAction();
        owner.getChildren().add(group);
        PageLink inner = new PageLink();
        group.getChildren().add(inner);

        // as DeleteAction does: record, then take the page and its links out
        PositionEdit edit = new PositionEdit(null, pages, Arrays.asList(page));
        LinkRemoval removal = new LinkRemoval(owner, link);
        CompositeLinkRemoval binding = new CompositeLinkRemoval(owner, group, inner);
        pages.removeChild(page);
        owner.getChildren().remove(link);
        group.getChildren().remove(inner);
        edit.setRemovedItems(Arrays.asList(removal));
        edit.setAddedItems(Arrays.asList(binding));

        edit.undo();
        edit.redo();
        assertEquals(0, pages.getChildCount());
        assertEquals(Arrays.asList(group), owner.getChildren());
        assertTrue(group.getChildren().isEmpty());

        edit.undo();
        assertEquals(1, pages.getChildCount());
        assertEquals(Arrays.asList(link, group), owner.getChildren());
        assertEquals(Arrays.asList(inner), group.getChildren());
    }
}

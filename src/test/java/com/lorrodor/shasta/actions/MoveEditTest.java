package com.lorrodor.shasta.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.layout.StartAnchor;
import com.lorrodor.shasta.ui.KeySequence;
import com.lorrodor.shasta.ui.NodeSetting;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;

/** Redoing a removal takes out again what its undo put back. */
public class MoveEditTest {

    @Test
    public void redoAfterUndoRemovesRestoredRecordsAgain() {
        ItemGroup group = new ItemGroup();
        Node page = new Node();
        group.addChild(page);
        ContainerNode settings = new ContainerNode();
        NodeSetting setting = new NodeSetting();
        settings.getChildren().add(setting);
        KeySequence list = new KeySequence();
        NodeSetting inner = new NodeSetting();
        list.getChildren().add(inner);
        Node track = new Node();
        LayoutItem anchor = new StartAnchor();
        track.addLink(anchor);

        // as RemoveAction does: record, then take the page and what refers to it out
        MoveEdit edit = new MoveEdit(RemoveAction.instance, group, Arrays.asList(page));
        edit.setOldItems(Arrays.asList(new RemovedRecord(settings, setting)));
        edit.setNewItems(Arrays.asList(new ItemLocation(settings, list, inner)));
        edit.setExtraItems(Collections.singletonList(anchor));
        group.removeChild(page);
        settings.getChildren().remove(setting);
        list.getChildren().remove(inner);
        track.removeLink(anchor);

        edit.undo();
        edit.redo();
        assertEquals(0, group.getChildCount());
        assertTrue(settings.getChildren().isEmpty());
        assertTrue(list.getChildren().isEmpty());
        assertTrue(track.getLinks().isEmpty());

        edit.undo();
        assertEquals(1, group.getChildCount());
        assertEquals(Arrays.asList(setting), settings.getChildren());
        assertEquals(Arrays.asList(inner), list.getChildren());
        assertEquals(Arrays.asList(anchor), track.getLinks());
    }
}

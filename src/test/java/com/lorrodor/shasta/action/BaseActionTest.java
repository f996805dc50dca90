package com.lorrodor.shasta.action;

import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;

import org.junit.Test;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.ResourceDocumentType;

public class BaseActionTest {

    @Test
    public void activeSessionIsNullWhenTheDocumentIsNoProject() {
        BaseAction action = new BaseAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        DocumentManager manager = DocumentManager.getInstance();
        DocumentItem before = manager.getDocument();
        manager.setDocument(ResourceDocumentType.INSTANCE.createDocument());
        try {
            assertNull(action.getActiveView());
            assertNull(action.getActiveSession());
        } finally {
            manager.setDocument(before);
        }
    }
}

package com.lorrodor.shasta.editor;

import static org.junit.Assert.assertSame;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.document.DocumentModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.Icon;

import org.jdom.Element;
import org.junit.Before;
import org.junit.Test;

/** An icon setting finds its chosen item again when read back from what it wrote. */
public class IconSettingTest {

    /** An element that keeps its attributes by any name, the hidden (empty) one too. */
    private static final class AttributeElement extends Element {
        private final Map<String, String> values = new HashMap<String, String>();

        AttributeElement() {
            super("setting");
        }

        @Override
        public Element setAttribute(final String name, final String value) {
            values.put(name, value);
            return this;
        }

        @Override
        public String getAttributeValue(final String name) {
            return values.get(name);
        }
    }

    private static IconSetting newSetting() {
        return new IconSetting() {
            public String getTitle() {
                return "";
            }

            public String getLabel() {
                return "";
            }

            public Icon getIcon() {
                return null;
            }

            public LinkedList getChoices() {
                return new LinkedList();
            }
        };
    }

    @Before
    public void makeTheApplication() {
        if (Application.getInstance() == null) {
            new Application();
        }
    }

    @Test
    public void chosenItemIsFoundAgainAfterWriteAndRead() throws Exception {
        final Skin skin = new Skin();
        skin.setName("chosen.skin");
        final DocumentModel document = new DocumentModel();
        document.addItem(skin);

        final IconSetting written = newSetting();
        written.setItem(skin);
        final AttributeElement element = new AttributeElement();
        written.writeNode(document, element);

        final IconSetting read = newSetting();
        read.readNode(document, element);
        assertSame(skin, read.getItem());
    }
}

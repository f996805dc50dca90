package com.lorrodor.shasta.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JMenu;

import org.junit.Test;

/**
 * The translation editor builds its window: the entry list and edit areas fill the content pane, the buttons and
 * status lie below them. Its one language (English, its locale list being unreadable) loads no entries,
 * since the language bundle's name is made of hidden (empty) texts.
 */
public class QTranslatorTest {

    @Test
    public void buildsItsWindowAndItsLanguageLoadsNoEntries() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        QTranslator translator = new QTranslator();
        try {
            assertEquals(2, translator.getContentPane().getComponentCount());
            JMenu languages = (JMenu) translator.getJMenuBar().getMenu(0).getItem(1);
            assertEquals(1, languages.getItemCount());
            languages.getItem(0).doClick(0);
            assertEquals(0, translator.entries.size());
            assertEquals(0, translator.entryList.getModel().getSize());
        } finally {
            translator.dispose();
        }
    }

    @Test
    public void showsItsEntriesAboveItsButtons() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        QTranslator translator = new QTranslator();
        try {
            translator.pack();
            Component content = translator.getContentPane().getComponent(0);
            Component bottom = translator.getContentPane().getComponent(1);
            assertTrue(content.getHeight() > 0);
            assertTrue(translator.entryList.getHeight() > 0);
            assertTrue(content.getY() + content.getHeight() <= bottom.getY());
        } finally {
            translator.dispose();
        }
    }
}

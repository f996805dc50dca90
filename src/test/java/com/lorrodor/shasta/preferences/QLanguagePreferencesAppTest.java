package com.lorrodor.shasta.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorrodor.shasta.app.Application;

/**
 * The language setting tool (010) takes the program's path, its user data file and the language, or else
 * warns and stops. (Its locale dialog cannot open here: the preference store's XML root name is a hidden,
 * empty, text, which JDOM refuses.)
 */
public class QLanguagePreferencesAppTest {

    @Before
    @After
    public void clearTheApplication() {
        if (Application.getInstance() != null) Application.getInstance().clearInstance();
    }

    @Test
    public void aWrongArgumentCountShowsAWarningAndNoLocaleDialog() throws Exception {
        JOptionPane pane = QJavaPreferencesAppTest.runClosingTheMessage(() -> QLanguagePreferencesApp.main(new String[] { "dir" }));
        assertNotNull(pane);
        assertEquals(JOptionPane.WARNING_MESSAGE, pane.getMessageType());
        for (Window w : Window.getWindows()) {
            assertEquals(false, w instanceof LocaleDialog && w.isShowing());
        }
    }
}

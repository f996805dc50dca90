package com.lorrodor.shasta.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorrodor.shasta.app.Application;

/**
 * The language setting tool (010) takes the program's path, its user data file and the language, or else
 * warns and stops. With them, its locale dialog opens on the given language. (Writing it stops: the settings
 * file's line prefixes are hidden, empty, texts.)
 */
public class QLanguagePreferencesAppTest {

    @Before
    @After
    public void clearTheApplication() {
        if (Application.getInstance() != null) Application.getInstance().clearInstance();
    }

    @Test
    public void theLocaleDialogOpensOnTheGivenLanguage() throws Exception {
        AtomicReference<Object> selected = new AtomicReference<Object>();
        QJavaPreferencesAppTest.runActingOn(LocaleDialog.class, dialog -> {
            selected.set(QJavaPreferencesAppTest.components(dialog, JComboBox.class, new ArrayList<JComboBox>())
                    .get(0).getSelectedItem());
            dialog.cancel();
        }, () -> QLanguagePreferencesApp.main(new String[] { "App", "user.dat", "it" }));
        assertEquals(Locale.ITALIAN, selected.get());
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

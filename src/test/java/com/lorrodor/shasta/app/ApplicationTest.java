package com.lorrodor.shasta.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.session.Edition;

/** The running program is the one application that every part's copy of the application class answers. */
public class ApplicationTest {

    @Test
    public void everyCopyAnswersTheRunningProgramAndHearsItsExit() {
        if (Application.getInstance() != null) {
            Application.getInstance().clearInstance();
        }
        Application app = new Application("name", Edition.STANDARD, "label", "group", "suffix", 7, true, "");
        final boolean[] told = new boolean[2];
        try {
            assertSame(app, AppConfig.getInstance());
            assertSame(app, com.lorrodor.shasta.session.BaseApplication.getInstance());
            assertSame(app, BaseApplication.getInstance());
            assertEquals(7, app.getLevel());
            assertEquals("label", app.getShortName());
            assertEquals("label", app.getTitle());
            assertEquals("group", app.getDisplayName());

            AppConfig.getInstance().addListener((com.lorrodor.shasta.session.AppListener) e -> told[0] = true);
            BaseApplication.getInstance().addListener((AppEventListener) e -> told[1] = true);
            app.notifyListeners(false);
            assertTrue(told[0] && told[1]);
        } finally {
            app.clearInstance();
        }
        assertNull(AppConfig.getInstance());
        assertNull(BaseApplication.getInstance());
    }
}

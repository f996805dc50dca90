// Stands in for com.install4j.api.launcher.SplashScreen (the install4j launcher runtime, a host that is
// not rebuilt): hands on to the JVM's own splash screen (java.awt.SplashScreen, shown by -splash or a
// SplashScreen-Image manifest entry); without one there is nothing to write on or hide.
package com.install4j.api.launcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class SplashScreen {

    public static void writeMessage(String message) {
        java.awt.SplashScreen splash = java.awt.SplashScreen.getSplashScreen();
        if (splash == null || !splash.isVisible()) {
            return;
        }
        Graphics2D g = splash.createGraphics();
        try {
            Dimension size = splash.getSize();
            int lineHeight = g.getFontMetrics().getHeight();
            int top = size.height - lineHeight - 4;
            g.setComposite(java.awt.AlphaComposite.Clear);
            g.fillRect(0, top, size.width, lineHeight + 4);
            g.setPaintMode();
            g.setColor(Color.BLACK);
            g.drawString(message == null ? "" : message, 6, size.height - 4 - g.getFontMetrics().getDescent());
        } finally {
            g.dispose();
        }
        splash.update();
    }

    public static void hide() {
        java.awt.SplashScreen splash = java.awt.SplashScreen.getSplashScreen();
        if (splash != null && splash.isVisible()) {
            splash.close();
        }
    }
}

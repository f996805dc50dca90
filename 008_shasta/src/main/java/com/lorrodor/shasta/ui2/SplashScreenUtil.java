/*
 * Draws status text onto the JVM startup splash screen and closes that screen. drawStatus repaints
 * the whole overlay on every call: the message on the left, a title suffix on the right, and
 * level, debug and version lines that depend on AppConfig's debug and development flags. Both
 * methods return without effect when no splash screen is present.
 */
package com.lorrodor.shasta.ui2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SplashScreen;
import java.awt.geom.Rectangle2D;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.version.ProductVersions;

import org.apache.log4j.Logger;

public class SplashScreenUtil {
    /**
     * Index 5 is the font family, 1 and 2 prefix the suffix and level lines, 4 is the debug line
     * text, and 0 and 3 are short names compared in development mode. This array must stay
     * declared above font, which reads index 5 during static initialization.
     */
    private static final String[] decodedStrings = new String[] {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
    };
    private static final Logger logger = LogHelper.getLogger(fromXorChars(toXorChars("")));
    private static final Color textColor = new Color(146,150,162);
    private static final Font font = new Font(decodedStrings[5], Font.PLAIN, 11);

    public static void closeSplash() {
        // getSplashScreen returns null when no splash was shown or when it is already closed, so
        // later calls do nothing.
        SplashScreen scr = SplashScreen.getSplashScreen();
        if (scr == null)
            return;
        scr.close();
    }

    public static void drawStatus(String message) {

        SplashScreen scr = SplashScreen.getSplashScreen();
        if (scr == null) {
            return;
        }
        Graphics2D g = scr.createGraphics();
        Dimension size = scr.getSize();
        // Clearing with AlphaComposite.Clear makes the whole overlay transparent, so text from
        // earlier calls does not pile up; setPaintMode then restores normal drawing for the text.
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0,0,size.width, size.height);
        g.setPaintMode();
        g.setColor(textColor);
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        FontMetrics fm = g.getFontMetrics();

        // drawString takes a baseline, so adding the ascent puts the top of the text at about y
        // 58, with a 16-pixel left margin.
        g.drawString(message, 16, 58+fm.getAscent());

        String suffixText = decodedStrings[1]+ AppConfig.getInstance().getTitleSuffix();
        Rectangle2D bounds = fm.getStringBounds(suffixText, g);
        // Right-aligned with a 16-pixel margin: on a 400-pixel-wide splash, a 100-pixel-wide
        // string starts at x 284.
        g.drawString(suffixText, size.width-(16+(int)bounds.getWidth()), 58+fm.getAscent());


        // The level line sits 13 pixels lower at 71, and the debug line another 13 lower at 84.
        if (AppConfig.getInstance().isDebug() || AppConfig.getInstance().isDevelopmentMode()) {
            String levelText = decodedStrings[2] + AppConfig.getInstance().getLevel();
            bounds = fm.getStringBounds(levelText, g);
            g.drawString(levelText, size.width-(16+(int)bounds.getWidth()), 71+fm.getAscent());
        }

        if (AppConfig.getInstance().isDebug()) {
            String str = decodedStrings[4];
            bounds = fm.getStringBounds(str, g);
            g.drawString(str, size.width-(16+(int)bounds.getWidth()), 84+fm.getAscent());
        }

        if (AppConfig.getInstance().isDevelopmentMode()) {
            String str = ProductVersions.getInstance().getCurrentVersion().getName();
            bounds = fm.getStringBounds(str, g);

            // The version's x position depends on the product: 207 for PROFESSIONAL or 253 for
            // ENTERPRISE under the first short name, 253 for the second short name, and 16
            // otherwise.
            int xBias = 16;
            if (AppConfig.getInstance().getShortName().equals(decodedStrings[0])) {
                if (AppConfig.getInstance().getProduct() == Edition.PROFESSIONAL)
                    xBias = 207;
                if (AppConfig.getInstance().getProduct() == Edition.ENTERPRISE)
                    xBias = 253;
            } else if (AppConfig.getInstance().getShortName().equals(decodedStrings[3])) {
                xBias = 253;
            }

            // The baseline is fixed at 244 with no ascent adjustment, unlike the lines above.
            g.drawString(str, xBias, 244);
        }

        // update pushes the overlay to the screen; without it none of this drawing appears.
        scr.update();
    }

    private static char[] toXorChars(String s) {
        char[] field = s.toCharArray();
        // The pre-xor here is 27, so together with the key 119 at position 0, a one-character
        // string is xored with 27 and then with 119.
        if (field.length == 1)
            field[0] ^= 27;
        return field;
    }

    private static String fromXorChars(char[] field) {
        // Changes the array in place, with the key chosen by index mod 5: 0 uses 119, 1 uses 4, 2
        // uses 62, 3 uses 12 and 4 uses 27.
        for (int i = 0; i < field.length; i++) {
            char c = field[i];
            int mod = i % 5;
            char codeChar = mod == 2 ? (char)62 : mod == 3 ? (char)12 : mod == 4 ? (char)27 : mod == 0 ? (char)119 : (char)4;
            field[i] = (char)(c ^ codeChar);
        }
        return new String(field).intern();
    }
}

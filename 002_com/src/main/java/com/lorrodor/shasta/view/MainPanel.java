/*
 * Exposes one shared panel instance, built when the class initializes, which sets its extension,
 * icons and key from strings looked up through QResourceManager, plus version 3.0, an upgrader and
 * an importer. Each getSettings call returns a new DefaultLayoutContext.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.Version;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.archive.ActivationFileImporter;
import com.lorrodor.shasta.archive.ProjectUpgrader;

public class MainPanel extends BaseTransition {
    public static final MainPanel INSTANCE;

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;

        // Must follow the assignment of strings, because the constructor reads its entries.
        INSTANCE = new MainPanel();
    }

    private MainPanel() {
        setExtension(strings[0]);
        setLargeIcon(QResourceManager.getInstance().getImage(strings[1]));
        setIcon(QResourceManager.getInstance().getImage(strings[3]));
        setKey(QResourceManager.getInstance().getString(strings[2]));
        setVisible(true);
        setVersion(new Version(3, 0));
        setUpgrader(new ProjectUpgrader());
        setImporter(new ActivationFileImporter());
	}

    @Override
    public Document2 getSettings() {
        // A new object per call, so callers never share one context.
        return new DefaultLayoutContext();
    }

    private static String decode(String encoded) {
        char[] data = encoded.toCharArray();
        for (int counter = 0, len = data.length; counter < len; counter++) {
            // Each character is XORed with a five-character key cycling by index modulo 5, so
            // applying decode twice restores the input.
            data[counter] = (char) (data[counter] ^ (char) (counter % 5 == 0 ? '\023' : counter % 5 == 1 ? 's' : counter % 5 == 2 ? 's' : counter % 5 == 3 ? 'X' : 'n'));
        }
        return new String(data).intern();
    }
}

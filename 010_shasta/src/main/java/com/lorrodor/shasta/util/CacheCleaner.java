/*
 * Background thread that may remove the application's temporary directory and then prune stale
 * per-application directories inside a group folder. It does this work unless a system property is
 * set to a matching decoded value. The group folder sits under the directory named by another
 * system property. Only its subdirectories whose names start with the application name and that
 * were last modified more than a day ago are deleted recursively. A nonzero LogConfig.haltFlag
 * stops the pruning loop after the current entry.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;

import java.io.File;
import java.util.Date;

final class CacheCleaner extends Thread {

    public void run() {
        boolean done;
        // Cleanup is skipped only when this property is set and equals strings[0]; an unset
        // property lets it run.
        String oldAutoClean = System.getProperty(strings[1]);
        if (oldAutoClean == null || !oldAutoClean.equals(strings[0])) {
            File temp = FileUtils.peekTempDirectory();
            FileUtils.deleteRecursively(temp);
            temp = new File(System.getProperty(strings[2]), Application.getInstance().getGroup());
            File[] files = temp.listFiles();
            // listFiles returns null when the folder does not exist, is not a directory or cannot
            // be read, and then there is nothing to prune.
            if (files == null) {
                return;
            }
            Date date = new Date();
            // one day in milliseconds
            long max = 0x5265c00L;
            int count = files.length;
            for (int i = 0; i < count; i++) {
                File f = files[i];
                if (f.isDirectory() && f.getName().startsWith(Application.getInstance().getAppName())) {
                    // Example: a folder last modified 25 hours ago gives a diff of 90,000,000 ms,
                    // above the 86,400,000 ms limit, so it is deleted; one touched 23 hours ago
                    // (82,800,000 ms) is kept.
                    long diff = date.getTime() - f.lastModified();
                    if (diff > max) {
                        FileUtils.deleteRecursively(f);
                    }
                }
                done = LogConfig.haltFlag != 0;
                if (done) {
                    break;
                }
            }
        }
    }

    /**
     * Three entries filled by the static initializer: index 0 is the value the property is
     * compared with, index 1 is the property name that can skip cleanup, and index 2 is the
     * property naming the parent of the group folder.
     */
    private static final String strings[];

    static {
        // decodes the string table
        String decoded[] = new String[3];
        int index = 0;
        String encoded = "";
        String target[] = decoded;
        int state = -1;
        // Each pass XORs the pending text with a key that cycles over five positions and stores
        // the result at index. State -1 fills index 0, state 0 fills index 1, and state 1 fills
        // index 2 and leaves the loop.
        loop:
        do {
            int current = state;
            char[] cs = encoded.toCharArray();
            for (int k = 0; k < cs.length; k++) {
                int position = k % 5;
                int key = (position != 4 ? (position != 3 ? (position != 2 ? (position != 1 ? 118 : 91) : 11) : 18) : 18);
                cs[k] = (char) (cs[k] ^ key);
            }
            String value = new String(cs).intern();
            switch (current) {
                case 0:
                    target[index] = value;
                    target = decoded;
                    index = 2;
                    encoded = "";
                    state = 1;
                    break;
                case 1:
                    target[index] = value;
                    break loop;
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    break;
            }
        } while (true);
        strings = decoded;
    }
}

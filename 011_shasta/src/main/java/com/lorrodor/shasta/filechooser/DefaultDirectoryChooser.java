/*
 * Configures a persistent chooser for audio files by adding a filter built from the audio format
 * registry's extensions and key, showing entries through an application file view, and turning off
 * the catch-all filter. Its folder name and base directory both come from a two-entry label table
 * that is built once when the class loads. The base directory resolves under the resource cache's
 * data directory.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.audio.AudioFormatRegistry;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog.PersistentFileChooser;

import java.io.File;

public class DefaultDirectoryChooser extends PersistentFileChooser {
    private static String[] labels = {
            decodeString("".toCharArray()),
            decodeString("".toCharArray())};

    public DefaultDirectoryChooser(String serviceKey) {
        super(serviceKey);
        boolean flag = (LoggerFactory.stopFlag != 0);
        AppFileView fileView = new AppFileView();
        setAcceptAllFileFilterUsed(false);
        addChoosableFileFilter(new ExtensionFileFilter(fileView, AudioFormatRegistry.INSTANCE.getExtensions(), AudioFormatRegistry.INSTANCE.getKey()));
        setFileView(fileView);
        setAcceptAllFileFilterUsed(false);
        setFolderName(labels[0]);
        if ((LoggerFactory.stopFlag != 0))
            DirectoryChooser.toggled = !flag;
    }

    @Override
    protected File getBaseDirectory() {
        // The path is rebuilt on each call, so it follows whatever data directory the resource
        // cache reports at that moment. The second label names the child folder.
        return new File(ResourceCache.getInstance().getDataDir(), labels[1]);
    }

    // XOR-decodes an obfuscated string with a five-value repeating key
    private static String decodeString(char[] chars) {
        int goal = chars.length;
        for (int i = 0; goal > i; i++)
            chars[i] = (char) (chars[i] ^ ((i % 5) == 4 ? 40 : ((i % 5) == 3 ? 121 : ((i % 5) == 2 ? 14 :
                    ((i % 5) == 1 ? 18 : 92)))));
        // intern returns the pooled instance, so equal decoded labels share one String object.
        return new String(chars).intern();
    }
}

/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.structs;

import com.anotherbigidea.flash.interfaces.SWFTags;

import java.io.IOException;

/** The FileAttributes tag (69) of a movie of version 8 or later: it comes first after the header. */
public class FileAttributes {

    public static final int TAG_FILE_ATTRIBUTES = 69;

    private static final int FLAG_USE_NETWORK = 0x01;
    private static final int FLAG_ACTIONSCRIPT3 = 0x08;

    protected boolean actionScript3;
    protected boolean useNetwork;

    public FileAttributes(boolean actionScript3, boolean useNetwork) {
        this.actionScript3 = actionScript3;
        this.useNetwork = useNetwork;
    }

    public boolean isActionScript3() {
        return actionScript3;
    }

    public boolean isUseNetwork() {
        return useNetwork;
    }

    public void write(SWFTags tags) throws IOException {
        int flags = (actionScript3 ? FLAG_ACTIONSCRIPT3 : 0) | (useNetwork ? FLAG_USE_NETWORK : 0);
        tags.tag(TAG_FILE_ATTRIBUTES, false, new byte[] {(byte) flags, 0, 0, 0});
    }
}

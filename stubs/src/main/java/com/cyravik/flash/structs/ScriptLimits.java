/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.structs;

import com.anotherbigidea.flash.interfaces.SWFTags;

import java.io.IOException;

/** The ScriptLimits tag (65): the player's maximum recursion depth and script timeout in seconds. */
public class ScriptLimits {

    public static final int TAG_SCRIPT_LIMITS = 65;

    protected int maxRecursionDepth;
    protected int scriptTimeoutSeconds;

    public ScriptLimits(int maxRecursionDepth, int scriptTimeoutSeconds) {
        this.maxRecursionDepth = maxRecursionDepth;
        this.scriptTimeoutSeconds = scriptTimeoutSeconds;
    }

    public int getMaxRecursionDepth() {
        return maxRecursionDepth;
    }

    public int getScriptTimeoutSeconds() {
        return scriptTimeoutSeconds;
    }

    public void write(SWFTags tags) throws IOException {
        tags.tag(TAG_SCRIPT_LIMITS, false, new byte[] {
            (byte) maxRecursionDepth, (byte) (maxRecursionDepth >> 8),
            (byte) scriptTimeoutSeconds, (byte) (scriptTimeoutSeconds >> 8)});
    }
}

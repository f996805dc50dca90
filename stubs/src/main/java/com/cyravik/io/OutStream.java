/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.io;

import java.io.OutputStream;

public class OutStream extends com.anotherbigidea.io.OutStream {

    public OutStream(OutputStream out) {
        super(out);
    }
}

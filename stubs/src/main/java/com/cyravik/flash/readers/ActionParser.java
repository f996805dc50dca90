/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.readers;

import java.io.IOException;
import java.util.Vector;

/** The served action parser; its records are this library's {@link ActionRecord}s, and it knows the movie version. */
public class ActionParser extends com.anotherbigidea.flash.readers.ActionParser {

    protected int version;

    public ActionParser(com.anotherbigidea.flash.interfaces.SWFActions actions, int flashVersion) {
        super(actions, flashVersion);
        this.version = flashVersion;
    }

    /** Parses the push action whose data is given. */
    protected void parsePush(byte[] data, com.anotherbigidea.io.InStream in) throws IOException {
        parsePush(data.length, in);
    }

    @Override
    protected Vector createRecords(com.anotherbigidea.io.InStream in) throws IOException {
        Vector served = super.createRecords(in);
        Vector records = new Vector(served.size());
        for (Object o : served) {
            records.add(new ActionRecord((com.anotherbigidea.flash.readers.ActionParser.ActionRecord) o));
        }
        return records;
    }

    /** One action: its offset, code, label, jump label, data and block depth. */
    public static class ActionRecord extends com.anotherbigidea.flash.readers.ActionParser.ActionRecord {

        protected ActionRecord(int offset, int code, byte[] data) {
            super(offset, code, data);
        }

        ActionRecord(com.anotherbigidea.flash.readers.ActionParser.ActionRecord rec) {
            super(rec.offset, rec.code, rec.data);
            label = rec.label;
            jumpLabel = rec.jumpLabel;
            blockDepth = rec.blockDepth;
        }
    }
}

/*
 * Converts a project directory into a ZIP archive. convert opens a versioned data file inside the
 * project and inflates its compressed block into nested Hashtable and Vector tables through
 * TaggedDataParser. It keeps the bytes after that block in a ChunkReader as the source of embedded
 * images. The build methods turn the tables into JDOM elements for the page, its objects,
 * controls, shapes and value blocks, while getPathId and getImageId give out numbered output names
 * from one shared counter and record which source files and images must be written. writeAssets
 * copies those files and encodes the images as PNG, then convert writes three XML files into a
 * temporary directory and zips it. Per-conversion fields are reset at the start of convert,
 * currentElement links buildObject with the controls built beneath it, and all element names,
 * attribute names, table keys and log text come by index from a string table filled in the static
 * initializer.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Node;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Преобразует исходный проект в ZIP-архив формата Shasta.
 */
public class DocumentExporter implements FileHandler, ProjectInfo {
    protected static final boolean traceEnabled = false;
    /**
     * Label given to every recognised project by getTitle; it is looked up once, while the class
     * is initialised, after the string table is complete.
     */
    private static final String localizedName;
    /**
     * Assigned at the end of the static block; every debug, info and error line in the class goes
     * through it.
     */
    private static Logger log;
    /**
     * Filled once by the static initializer and never replaced afterwards. Every element name,
     * attribute name, table key and log message below is read from it by position, so moving an
     * entry changes both the XML produced and the keys searched for in the parsed tables.
     */
    private static final String[] strings;

    static {
        // Sized for slots 0 through 266; the loop below writes each slot exactly once and stops
        // when j reaches 267, one past the last case label.
        String[] s = new String[267];
        int i = 0;
        String t = "";
        // j is the loop state. Starting at -1 sends the first pass to the default branch, which
        // fills slot 0; after that, case k fills slot k+1 and moves j to k+1, so the loop makes
        // 267 passes in total.
        int j = -1;
        String v;
        do {
            // Each pass first derives v from t through decryptChars and then decryptString, and
            // only after that does the switch decide which slot receives the value; t is reset
            // before the following pass.
            v = decryptString(decryptChars(t));
            // Trace of the first passes: j=-1 stores into s[0] and sets i=1, j=0; then j=0 stores
            // into s[1] and sets i=2, j=1. Inside the numbered cases i is therefore one ahead of j
            // on entry, which is how case k writes slot k+1.
            switch (j) {
            case 0:
                s[i] = v;
                i = 2;
                t = "";
                j = 1;
                break;
            case 1:
                s[i] = v;
                i = 3;
                t = "";
                j = 2;
                break;
            case 2:
                s[i] = v;
                i = 4;
                t = "";
                j = 3;
                break;
            case 3:
                s[i] = v;
                i = 5;
                t = "";
                j = 4;
                break;
            case 4:
                s[i] = v;
                i = 6;
                t = "";
                j = 5;
                break;
            case 5:
                s[i] = v;
                i = 7;
                t = "";
                j = 6;
                break;
            case 6:
                s[i] = v;
                i = 8;
                t = "";
                j = 7;
                break;
            case 7:
                s[i] = v;
                i = 9;
                t = "";
                j = 8;
                break;
            case 8:
                s[i] = v;
                i = 10;
                t = "";
                j = 9;
                break;
            case 9:
                s[i] = v;
                i = 11;
                t = "";
                j = 10;
                break;
            case 10:
                s[i] = v;
                i = 12;
                t = "";
                j = 11;
                break;
            case 11:
                s[i] = v;
                i = 13;
                t = "";
                j = 12;
                break;
            case 12:
                s[i] = v;
                i = 14;
                t = "";
                j = 13;
                break;
            case 13:
                s[i] = v;
                i = 15;
                t = "";
                j = 14;
                break;
            case 14:
                s[i] = v;
                i = 16;
                t = "";
                j = 15;
                break;
            case 15:
                s[i] = v;
                i = 17;
                t = "";
                j = 16;
                break;
            case 16:
                s[i] = v;
                i = 18;
                t = "";
                j = 17;
                break;
            case 17:
                s[i] = v;
                i = 19;
                t = "";
                j = 18;
                break;
            case 18:
                s[i] = v;
                i = 20;
                t = "";
                j = 19;
                break;
            case 19:
                s[i] = v;
                i = 21;
                t = "";
                j = 20;
                break;
            case 20:
                s[i] = v;
                i = 22;
                t = "";
                j = 21;
                break;
            case 21:
                s[i] = v;
                i = 23;
                t = "";
                j = 22;
                break;
            case 22:
                s[i] = v;
                i = 24;
                t = "";
                j = 23;
                break;
            case 23:
                s[i] = v;
                i = 25;
                t = "";
                j = 24;
                break;
            case 24:
                s[i] = v;
                i = 26;
                t = "";
                j = 25;
                break;
            case 25:
                s[i] = v;
                i = 27;
                t = "";
                j = 26;
                break;
            case 26:
                s[i] = v;
                i = 28;
                t = "";
                j = 27;
                break;
            case 27:
                s[i] = v;
                i = 29;
                t = "";
                j = 28;
                break;
            case 28:
                s[i] = v;
                i = 30;
                t = "";
                j = 29;
                break;
            case 29:
                s[i] = v;
                i = 31;
                t = "";
                j = 30;
                break;
            case 30:
                s[i] = v;
                i = 32;
                t = "";
                j = 31;
                break;
            case 31:
                s[i] = v;
                i = 33;
                t = "";
                j = 32;
                break;
            case 32:
                s[i] = v;
                i = 34;
                t = "";
                j = 33;
                break;
            case 33:
                s[i] = v;
                i = 35;
                t = "";
                j = 34;
                break;
            case 34:
                s[i] = v;
                i = 36;
                t = "";
                j = 35;
                break;
            case 35:
                s[i] = v;
                i = 37;
                t = "";
                j = 36;
                break;
            case 36:
                s[i] = v;
                i = 38;
                t = "";
                j = 37;
                break;
            case 37:
                s[i] = v;
                i = 39;
                t = "";
                j = 38;
                break;
            case 38:
                s[i] = v;
                i = 40;
                t = "";
                j = 39;
                break;
            case 39:
                s[i] = v;
                i = 41;
                t = "";
                j = 40;
                break;
            case 40:
                s[i] = v;
                i = 42;
                t = "";
                j = 41;
                break;
            case 41:
                s[i] = v;
                i = 43;
                t = "";
                j = 42;
                break;
            case 42:
                s[i] = v;
                i = 44;
                t = "";
                j = 43;
                break;
            case 43:
                s[i] = v;
                i = 45;
                t = "";
                j = 44;
                break;
            case 44:
                s[i] = v;
                i = 46;
                t = "";
                j = 45;
                break;
            case 45:
                s[i] = v;
                i = 47;
                t = "";
                j = 46;
                break;
            case 46:
                s[i] = v;
                i = 48;
                t = "";
                j = 47;
                break;
            case 47:
                s[i] = v;
                i = 49;
                t = "";
                j = 48;
                break;
            case 48:
                s[i] = v;
                i = 50;
                t = "";
                j = 49;
                break;
            case 49:
                s[i] = v;
                i = 51;
                t = "";
                j = 50;
                break;
            case 50:
                s[i] = v;
                i = 52;
                t = "";
                j = 51;
                break;
            case 51:
                s[i] = v;
                i = 53;
                t = "";
                j = 52;
                break;
            case 52:
                s[i] = v;
                i = 54;
                t = "";
                j = 53;
                break;
            case 53:
                s[i] = v;
                i = 55;
                t = "";
                j = 54;
                break;
            case 54:
                s[i] = v;
                i = 56;
                t = "";
                j = 55;
                break;
            case 55:
                s[i] = v;
                i = 57;
                t = "";
                j = 56;
                break;
            case 56:
                s[i] = v;
                i = 58;
                t = "";
                j = 57;
                break;
            case 57:
                s[i] = v;
                i = 59;
                t = "";
                j = 58;
                break;
            case 58:
                s[i] = v;
                i = 60;
                t = "";
                j = 59;
                break;
            case 59:
                s[i] = v;
                i = 61;
                t = "";
                j = 60;
                break;
            case 60:
                s[i] = v;
                i = 62;
                t = "";
                j = 61;
                break;
            case 61:
                s[i] = v;
                i = 63;
                t = "";
                j = 62;
                break;
            case 62:
                s[i] = v;
                i = 64;
                t = "";
                j = 63;
                break;
            case 63:
                s[i] = v;
                i = 65;
                t = "";
                j = 64;
                break;
            case 64:
                s[i] = v;
                i = 66;
                t = "";
                j = 65;
                break;
            case 65:
                s[i] = v;
                i = 67;
                t = "";
                j = 66;
                break;
            case 66:
                s[i] = v;
                i = 68;
                t = "";
                j = 67;
                break;
            case 67:
                s[i] = v;
                i = 69;
                t = "";
                j = 68;
                break;
            case 68:
                s[i] = v;
                i = 70;
                t = "";
                j = 69;
                break;
            case 69:
                s[i] = v;
                i = 71;
                t = "";
                j = 70;
                break;
            case 70:
                s[i] = v;
                i = 72;
                t = "";
                j = 71;
                break;
            case 71:
                s[i] = v;
                i = 73;
                t = "";
                j = 72;
                break;
            case 72:
                s[i] = v;
                i = 74;
                t = "";
                j = 73;
                break;
            case 73:
                s[i] = v;
                i = 75;
                t = "";
                j = 74;
                break;
            case 74:
                s[i] = v;
                i = 76;
                t = "";
                j = 75;
                break;
            case 75:
                s[i] = v;
                i = 77;
                t = "";
                j = 76;
                break;
            case 76:
                s[i] = v;
                i = 78;
                t = "";
                j = 77;
                break;
            case 77:
                s[i] = v;
                i = 79;
                t = "";
                j = 78;
                break;
            case 78:
                s[i] = v;
                i = 80;
                t = "";
                j = 79;
                break;
            case 79:
                s[i] = v;
                i = 81;
                t = "";
                j = 80;
                break;
            case 80:
                s[i] = v;
                i = 82;
                t = "";
                j = 81;
                break;
            case 81:
                s[i] = v;
                i = 83;
                t = "";
                j = 82;
                break;
            case 82:
                s[i] = v;
                i = 84;
                t = "";
                j = 83;
                break;
            case 83:
                s[i] = v;
                i = 85;
                t = "";
                j = 84;
                break;
            case 84:
                s[i] = v;
                i = 86;
                t = "";
                j = 85;
                break;
            case 85:
                s[i] = v;
                i = 87;
                t = "";
                j = 86;
                break;
            case 86:
                s[i] = v;
                i = 88;
                t = "";
                j = 87;
                break;
            case 87:
                s[i] = v;
                i = 89;
                t = "";
                j = 88;
                break;
            case 88:
                s[i] = v;
                i = 90;
                t = "";
                j = 89;
                break;
            case 89:
                s[i] = v;
                i = 91;
                t = "";
                j = 90;
                break;
            case 90:
                s[i] = v;
                i = 92;
                t = "";
                j = 91;
                break;
            case 91:
                s[i] = v;
                i = 93;
                t = "";
                j = 92;
                break;
            case 92:
                s[i] = v;
                i = 94;
                t = "";
                j = 93;
                break;
            case 93:
                s[i] = v;
                i = 95;
                t = "";
                j = 94;
                break;
            case 94:
                s[i] = v;
                i = 96;
                t = "";
                j = 95;
                break;
            case 95:
                s[i] = v;
                i = 97;
                t = "";
                j = 96;
                break;
            case 96:
                s[i] = v;
                i = 98;
                t = "";
                j = 97;
                break;
            case 97:
                s[i] = v;
                i = 99;
                t = "";
                j = 98;
                break;
            case 98:
                s[i] = v;
                i = 100;
                t = "";
                j = 99;
                break;
            case 99:
                s[i] = v;
                i = 101;
                t = "";
                j = 100;
                break;
            case 100:
                s[i] = v;
                i = 102;
                t = "";
                j = 101;
                break;
            case 101:
                s[i] = v;
                i = 103;
                t = "";
                j = 102;
                break;
            case 102:
                s[i] = v;
                i = 104;
                t = "";
                j = 103;
                break;
            case 103:
                s[i] = v;
                i = 105;
                t = "";
                j = 104;
                break;
            case 104:
                s[i] = v;
                i = 106;
                t = "";
                j = 105;
                break;
            case 105:
                s[i] = v;
                i = 107;
                t = "";
                j = 106;
                break;
            case 106:
                s[i] = v;
                i = 108;
                t = "";
                j = 107;
                break;
            case 107:
                s[i] = v;
                i = 109;
                t = "";
                j = 108;
                break;
            case 108:
                s[i] = v;
                i = 110;
                t = "";
                j = 109;
                break;
            case 109:
                s[i] = v;
                i = 111;
                t = "";
                j = 110;
                break;
            case 110:
                s[i] = v;
                i = 112;
                t = "";
                j = 111;
                break;
            case 111:
                s[i] = v;
                i = 113;
                t = "";
                j = 112;
                break;
            case 112:
                s[i] = v;
                i = 114;
                t = "";
                j = 113;
                break;
            case 113:
                s[i] = v;
                i = 115;
                t = "";
                j = 114;
                break;
            case 114:
                s[i] = v;
                i = 116;
                t = "";
                j = 115;
                break;
            case 115:
                s[i] = v;
                i = 117;
                t = "";
                j = 116;
                break;
            case 116:
                s[i] = v;
                i = 118;
                t = "";
                j = 117;
                break;
            case 117:
                s[i] = v;
                i = 119;
                t = "";
                j = 118;
                break;
            case 118:
                s[i] = v;
                i = 120;
                t = "";
                j = 119;
                break;
            case 119:
                s[i] = v;
                i = 121;
                t = "";
                j = 120;
                break;
            case 120:
                s[i] = v;
                i = 122;
                t = "";
                j = 121;
                break;
            case 121:
                s[i] = v;
                i = 123;
                t = "";
                j = 122;
                break;
            case 122:
                s[i] = v;
                i = 124;
                t = "";
                j = 123;
                break;
            case 123:
                s[i] = v;
                i = 125;
                t = "";
                j = 124;
                break;
            case 124:
                s[i] = v;
                i = 126;
                t = "";
                j = 125;
                break;
            case 125:
                s[i] = v;
                i = 127;
                t = "";
                j = 126;
                break;
            case 126:
                s[i] = v;
                i = 128;
                t = "";
                j = 127;
                break;
            case 127:
                s[i] = v;
                i = 129;
                t = "";
                j = 128;
                break;
            case 128:
                s[i] = v;
                i = 130;
                t = "";
                j = 129;
                break;
            case 129:
                s[i] = v;
                i = 131;
                t = "";
                j = 130;
                break;
            case 130:
                s[i] = v;
                i = 132;
                t = "";
                j = 131;
                break;
            case 131:
                s[i] = v;
                i = 133;
                t = "";
                j = 132;
                break;
            case 132:
                s[i] = v;
                i = 134;
                t = "";
                j = 133;
                break;
            case 133:
                s[i] = v;
                i = 135;
                t = "";
                j = 134;
                break;
            case 134:
                s[i] = v;
                i = 136;
                t = "";
                j = 135;
                break;
            case 135:
                s[i] = v;
                i = 137;
                t = "";
                j = 136;
                break;
            case 136:
                s[i] = v;
                i = 138;
                t = "";
                j = 137;
                break;
            case 137:
                s[i] = v;
                i = 139;
                t = "";
                j = 138;
                break;
            case 138:
                s[i] = v;
                i = 140;
                t = "";
                j = 139;
                break;
            case 139:
                s[i] = v;
                i = 141;
                t = "";
                j = 140;
                break;
            case 140:
                s[i] = v;
                i = 142;
                t = "";
                j = 141;
                break;
            case 141:
                s[i] = v;
                i = 143;
                t = "";
                j = 142;
                break;
            case 142:
                s[i] = v;
                i = 144;
                t = "";
                j = 143;
                break;
            case 143:
                s[i] = v;
                i = 145;
                t = "";
                j = 144;
                break;
            case 144:
                s[i] = v;
                i = 146;
                t = "";
                j = 145;
                break;
            case 145:
                s[i] = v;
                i = 147;
                t = "";
                j = 146;
                break;
            case 146:
                s[i] = v;
                i = 148;
                t = "";
                j = 147;
                break;
            case 147:
                s[i] = v;
                i = 149;
                t = "";
                j = 148;
                break;
            case 148:
                s[i] = v;
                i = 150;
                t = "";
                j = 149;
                break;
            case 149:
                s[i] = v;
                i = 151;
                t = "";
                j = 150;
                break;
            case 150:
                s[i] = v;
                i = 152;
                t = "";
                j = 151;
                break;
            case 151:
                s[i] = v;
                i = 153;
                t = "";
                j = 152;
                break;
            case 152:
                s[i] = v;
                i = 154;
                t = "";
                j = 153;
                break;
            case 153:
                s[i] = v;
                i = 155;
                t = "";
                j = 154;
                break;
            case 154:
                s[i] = v;
                i = 156;
                t = "";
                j = 155;
                break;
            case 155:
                s[i] = v;
                i = 157;
                t = "";
                j = 156;
                break;
            case 156:
                s[i] = v;
                i = 158;
                t = "";
                j = 157;
                break;
            case 157:
                s[i] = v;
                i = 159;
                t = "";
                j = 158;
                break;
            case 158:
                s[i] = v;
                i = 160;
                t = "";
                j = 159;
                break;
            case 159:
                s[i] = v;
                i = 161;
                t = "";
                j = 160;
                break;
            case 160:
                s[i] = v;
                i = 162;
                t = "";
                j = 161;
                break;
            case 161:
                s[i] = v;
                i = 163;
                t = "";
                j = 162;
                break;
            case 162:
                s[i] = v;
                i = 164;
                t = "";
                j = 163;
                break;
            case 163:
                s[i] = v;
                i = 165;
                t = "";
                j = 164;
                break;
            case 164:
                s[i] = v;
                i = 166;
                t = "";
                j = 165;
                break;
            case 165:
                s[i] = v;
                i = 167;
                t = "";
                j = 166;
                break;
            case 166:
                s[i] = v;
                i = 168;
                t = "";
                j = 167;
                break;
            case 167:
                s[i] = v;
                i = 169;
                t = "";
                j = 168;
                break;
            case 168:
                s[i] = v;
                i = 170;
                t = "";
                j = 169;
                break;
            case 169:
                s[i] = v;
                i = 171;
                t = "";
                j = 170;
                break;
            case 170:
                s[i] = v;
                i = 172;
                t = "";
                j = 171;
                break;
            case 171:
                s[i] = v;
                i = 173;
                t = "";
                j = 172;
                break;
            case 172:
                s[i] = v;
                i = 174;
                t = "";
                j = 173;
                break;
            case 173:
                s[i] = v;
                i = 175;
                t = "";
                j = 174;
                break;
            case 174:
                s[i] = v;
                i = 176;
                t = "";
                j = 175;
                break;
            case 175:
                s[i] = v;
                i = 177;
                t = "";
                j = 176;
                break;
            case 176:
                s[i] = v;
                i = 178;
                t = "";
                j = 177;
                break;
            case 177:
                s[i] = v;
                i = 179;
                t = "";
                j = 178;
                break;
            case 178:
                s[i] = v;
                i = 180;
                t = "";
                j = 179;
                break;
            case 179:
                s[i] = v;
                i = 181;
                t = "";
                j = 180;
                break;
            case 180:
                s[i] = v;
                i = 182;
                t = "";
                j = 181;
                break;
            case 181:
                s[i] = v;
                i = 183;
                t = "";
                j = 182;
                break;
            case 182:
                s[i] = v;
                i = 184;
                t = "";
                j = 183;
                break;
            case 183:
                s[i] = v;
                i = 185;
                t = "";
                j = 184;
                break;
            case 184:
                s[i] = v;
                i = 186;
                t = "";
                j = 185;
                break;
            case 185:
                s[i] = v;
                i = 187;
                t = "";
                j = 186;
                break;
            case 186:
                s[i] = v;
                i = 188;
                t = "";
                j = 187;
                break;
            case 187:
                s[i] = v;
                i = 189;
                t = "";
                j = 188;
                break;
            case 188:
                s[i] = v;
                i = 190;
                t = "";
                j = 189;
                break;
            case 189:
                s[i] = v;
                i = 191;
                t = "";
                j = 190;
                break;
            case 190:
                s[i] = v;
                i = 192;
                t = "";
                j = 191;
                break;
            case 191:
                s[i] = v;
                i = 193;
                t = "";
                j = 192;
                break;
            case 192:
                s[i] = v;
                i = 194;
                t = "";
                j = 193;
                break;
            case 193:
                s[i] = v;
                i = 195;
                t = "";
                j = 194;
                break;
            case 194:
                s[i] = v;
                i = 196;
                t = "";
                j = 195;
                break;
            case 195:
                s[i] = v;
                i = 197;
                t = "";
                j = 196;
                break;
            case 196:
                s[i] = v;
                i = 198;
                t = "";
                j = 197;
                break;
            case 197:
                s[i] = v;
                i = 199;
                t = "";
                j = 198;
                break;
            case 198:
                s[i] = v;
                i = 200;
                t = "";
                j = 199;
                break;
            case 199:
                s[i] = v;
                i = 201;
                t = "";
                j = 200;
                break;
            case 200:
                s[i] = v;
                i = 202;
                t = "";
                j = 201;
                break;
            case 201:
                s[i] = v;
                i = 203;
                t = "";
                j = 202;
                break;
            case 202:
                s[i] = v;
                i = 204;
                t = "";
                j = 203;
                break;
            case 203:
                s[i] = v;
                i = 205;
                t = "";
                j = 204;
                break;
            case 204:
                s[i] = v;
                i = 206;
                t = "";
                j = 205;
                break;
            case 205:
                s[i] = v;
                i = 207;
                t = "";
                j = 206;
                break;
            case 206:
                s[i] = v;
                i = 208;
                t = "";
                j = 207;
                break;
            case 207:
                s[i] = v;
                i = 209;
                t = "";
                j = 208;
                break;
            case 208:
                s[i] = v;
                i = 210;
                t = "";
                j = 209;
                break;
            case 209:
                s[i] = v;
                i = 211;
                t = "";
                j = 210;
                break;
            case 210:
                s[i] = v;
                i = 212;
                t = "";
                j = 211;
                break;
            case 211:
                s[i] = v;
                i = 213;
                t = "";
                j = 212;
                break;
            case 212:
                s[i] = v;
                i = 214;
                t = "";
                j = 213;
                break;
            case 213:
                s[i] = v;
                i = 215;
                t = "";
                j = 214;
                break;
            case 214:
                s[i] = v;
                i = 216;
                t = "";
                j = 215;
                break;
            case 215:
                s[i] = v;
                i = 217;
                t = "";
                j = 216;
                break;
            case 216:
                s[i] = v;
                i = 218;
                t = "";
                j = 217;
                break;
            case 217:
                s[i] = v;
                i = 219;
                t = "";
                j = 218;
                break;
            case 218:
                s[i] = v;
                i = 220;
                t = "";
                j = 219;
                break;
            case 219:
                s[i] = v;
                i = 221;
                t = "";
                j = 220;
                break;
            case 220:
                s[i] = v;
                i = 222;
                t = "";
                j = 221;
                break;
            case 221:
                s[i] = v;
                i = 223;
                t = "";
                j = 222;
                break;
            case 222:
                s[i] = v;
                i = 224;
                t = "";
                j = 223;
                break;
            case 223:
                s[i] = v;
                i = 225;
                t = "";
                j = 224;
                break;
            case 224:
                s[i] = v;
                i = 226;
                t = "";
                j = 225;
                break;
            case 225:
                s[i] = v;
                i = 227;
                t = "";
                j = 226;
                break;
            case 226:
                s[i] = v;
                i = 228;
                t = "";
                j = 227;
                break;
            case 227:
                s[i] = v;
                i = 229;
                t = "";
                j = 228;
                break;
            case 228:
                s[i] = v;
                i = 230;
                t = "";
                j = 229;
                break;
            case 229:
                s[i] = v;
                i = 231;
                t = "";
                j = 230;
                break;
            case 230:
                s[i] = v;
                i = 232;
                t = "";
                j = 231;
                break;
            case 231:
                s[i] = v;
                i = 233;
                t = "";
                j = 232;
                break;
            case 232:
                s[i] = v;
                i = 234;
                t = "";
                j = 233;
                break;
            case 233:
                s[i] = v;
                i = 235;
                t = "";
                j = 234;
                break;
            case 234:
                s[i] = v;
                i = 236;
                t = "";
                j = 235;
                break;
            case 235:
                s[i] = v;
                i = 237;
                t = "";
                j = 236;
                break;
            case 236:
                s[i] = v;
                i = 238;
                t = "";
                j = 237;
                break;
            case 237:
                s[i] = v;
                i = 239;
                t = "";
                j = 238;
                break;
            case 238:
                s[i] = v;
                i = 240;
                t = "";
                j = 239;
                break;
            case 239:
                s[i] = v;
                i = 241;
                t = "";
                j = 240;
                break;
            case 240:
                s[i] = v;
                i = 242;
                t = "";
                j = 241;
                break;
            case 241:
                s[i] = v;
                i = 243;
                t = "";
                j = 242;
                break;
            case 242:
                s[i] = v;
                i = 244;
                t = "";
                j = 243;
                break;
            case 243:
                s[i] = v;
                i = 245;
                t = "";
                j = 244;
                break;
            case 244:
                s[i] = v;
                i = 246;
                t = "";
                j = 245;
                break;
            case 245:
                s[i] = v;
                i = 247;
                t = "";
                j = 246;
                break;
            case 246:
                s[i] = v;
                i = 248;
                t = "";
                j = 247;
                break;
            case 247:
                s[i] = v;
                i = 249;
                t = "";
                j = 248;
                break;
            case 248:
                s[i] = v;
                i = 250;
                t = "";
                j = 249;
                break;
            case 249:
                s[i] = v;
                i = 251;
                t = "";
                j = 250;
                break;
            case 250:
                s[i] = v;
                i = 252;
                t = "";
                j = 251;
                break;
            case 251:
                s[i] = v;
                i = 253;
                t = "";
                j = 252;
                break;
            case 252:
                s[i] = v;
                i = 254;
                t = "";
                j = 253;
                break;
            case 253:
                s[i] = v;
                i = 255;
                t = "";
                j = 254;
                break;
            case 254:
                s[i] = v;
                i = 256;
                t = "";
                j = 255;
                break;
            case 255:
                s[i] = v;
                i = 257;
                t = "";
                j = 256;
                break;
            case 256:
                s[i] = v;
                i = 258;
                t = "";
                j = 257;
                break;
            case 257:
                s[i] = v;
                i = 259;
                t = "";
                j = 258;
                break;
            case 258:
                s[i] = v;
                i = 260;
                t = "";
                j = 259;
                break;
            case 259:
                s[i] = v;
                i = 261;
                t = "";
                j = 260;
                break;
            case 260:
                s[i] = v;
                i = 262;
                t = "";
                j = 261;
                break;
            case 261:
                s[i] = v;
                i = 263;
                t = "";
                j = 262;
                break;
            case 262:
                s[i] = v;
                i = 264;
                t = "";
                j = 263;
                break;
            case 263:
                s[i] = v;
                i = 265;
                t = "";
                j = 264;
                break;
            case 264:
                s[i] = v;
                i = 266;
                t = "";
                j = 265;
                break;
            case 265:
                s[i] = v;
                // Final pass: case 265 writes s[266] and sets j to 267, which ends the do-while. i
                // is not advanced because no slot remains.
                j = 267;
                break;
            // Reached only on the first pass, while j is still -1; it fills slot 0 and moves the
            // state to case 0.
            default:
                s[i] = v;
                i = 1;
                t = "";
                j = 0;
                break;
            }
        } while (j != 267);
        // The table is published only after all 267 slots are set, so the lookups below and every
        // later method see a complete array.
        strings = s;
        // The resource key is produced by the same two transforms as the table entries. Because
        // the value is read once at class load, later changes in the resource manager do not reach
        // getTitle.
        localizedName = QResourceManager.getInstance().getString(decryptString(decryptChars("")));
        // The logger key comes from the same transforms. It is created last in the static block,
        // after the table it is used with.
        log = LoggerFactory.getLogger(decryptString(decryptChars("")));
    }

	/**
	 * Expected value of the first byte of the project data file. describe accepts a project only
	 * when that byte equals this result, so a subclass overriding it changes which projects are
	 * recognised. convert reads the same byte but discards it without comparing.
	 */
	protected int getVersion()
	{
		return formatVersion;
	}

	/** Версия формата */
	protected static final int formatVersion = 2;

	/**
	 * Возвращает текстовое представление формата файла.
	 */
	@Override
	public String getFormatName() {
		// The same name prefixes the detection log line and the start-of-conversion log line, and
		// it forms the start of the temporary directory name built in convert.
		return strings[216];
	}

	/**
	 * A project is marked checked, labelled and made visible only when its data file opens and its
	 * first byte equals getVersion(). Any exception, such as a missing or empty data file, is
	 * swallowed and leaves the returned info with only the settings its constructor gave it.
	 */
	@Override
	public DocumentInfo describe(File sourceFile) {
		DocumentInfo info = new DocumentInfo(sourceFile, this);
		DataInputStream in = null;
		try {
			in = openStream(sourceFile);
			// readByte gives a signed byte that is widened to int. With version 2, a leading byte
			// 0x02 matches, while any other value, for example 0x03, leaves valid false and the
			// info untouched.
			boolean valid = in.readByte() == getVersion();
			if (valid) {
				info.setChecked(true);
				// Label and hint come from getTitle and getDescription. Both ignore the file here
				// and give the same text for every project.
				info.setLabel(getTitle(sourceFile));
				info.setHint(getDescription(sourceFile));
				info.setHidden(false);
				// The tooltip is a fixed entry of the string table and is set only on recognised
				// projects.
				info.setTooltip(strings[123]);
			}
		} catch (Exception e) {
		} finally {
			// Runs for both outcomes, including the case where openStream threw before in was
			// assigned.
			closeStream(in);
		}
		// Logged on every call, recognised or not, with the check result and the project path.
		log.debug(getFormatName() + strings[124] + info.isChecked() + strings[122] + sourceFile.getPath());
		return info;
	}

	/**
	 * Returns the value looked up in the static block. The file argument is not consulted, so
	 * subclasses can override this to derive a label per project.
	 */
	protected String getTitle(File inFile)
	{
		return localizedName;
	}

	/**
	 * Fixed hint from entry 215; the file argument is not read.
	 */
	protected String getDescription(File inFile)
	{
		return strings[215];
	}

	/**
	 * Returns false in every case for this class; a subclass can override it.
	 */
	public boolean isSupported()
	{
		return false;
	}

	protected DataInputStream openStream(File sourceFile) throws Exception
	{
		// The data file sits two levels below the project directory: the subdirectory named by
		// entry 178, then the file named by entry 214, joined with the platform separator.
		// copyResources scans sibling directories under the same entry-178 directory.
		File dataFile = new File(sourceFile, strings[178] + File.separator + strings[214]);
		// The caller owns the returned stream and is expected to hand it to closeStream, as
		// describe and convert do in their finally blocks.
		return new DataInputStream(new BufferedInputStream(new FileInputStream(
				dataFile)));
	}

	protected void closeStream(DataInputStream in)
	{
		// Both describe and convert route their cleanup through this one method.
		IoUtils.closeQuietly(in);
	}
	
    /** The progress reporter (optional). */
    protected Task progress;

    /** Source project directory. */
    protected File sourceDir;

    /** Output ZIP file. */
    protected File targetFile;

    /** Temporary directory for working with intermediate files. */
    protected File outputDir;

    /**
     * Reset to false at the start of each convert call.
     */
    protected boolean finished;

    /** Images read from the project data. */
    protected ChunkReader imageStore;

    /**
     * Maps source paths of registered files to their names in the output.
     */
    protected HashMap fileNames;
    
    /**
     * Maps embedded image ids to their output file names.
     */
    protected HashMap imageNames;
    
    /**
     * Maps resource keys of images generated by the exporter
     * to their output file names.
     */
    protected HashMap generatedImages;

    /** Счетчик для создания уникальных имен ресурсов */
    protected int nameCounter;

	/** Базовый каталог. */
	protected File baseDir;

	
    /**
     * Runs a full conversion in a fixed order: read the header and compressed block, parse it,
     * keep the trailing image bytes, register resource files, build the page tree, write assets,
     * write the three XML files, then zip. Progress moves through 10, 20, 30, 60, 90, 95 and 100.
     * Each checkpoint returns early when the task reports a pause, leaving the target archive
     * unwritten.
     */
    @Override
    public void convert(File sourcePath, File targetPath, Task progress) 
    throws Exception {
        // Start line with the format name and the source and target file names.
        log.info(strings[120] + getFormatName() 
        		+ strings[118] + sourcePath.getName() + strings[76] + targetPath.getName());
        
        // Stored in a field because buildPageElement and writeAssets report their own progress and
        // pause checks through it. A null task turns off all reporting and all pause checks.
        this.progress = progress;
        // All percentages used later assume this 0 to 100 range.
        if (progress != null)
            progress.setRange(0, 100);
        // The project directory is kept so that copyResources and openAsset can resolve relative
        // paths against it.
        this.sourceDir = sourcePath;
        this.targetFile = targetPath;
        // The following resets let a reused exporter start clean. New maps stop names leaking from
        // a previous project, generatedImages goes back to null so exportImages runs again, and
        // the counter restarts.
        this.finished = false;
        fileNames = new HashMap();
        imageNames = new HashMap();
        generatedImages = null;
        // The counter is shared by getPathId and getImageId, so the first registered resource file
        // becomes number 1 and every later name continues from there.
        nameCounter = 1; // надо начинать нумерацию с 1
        DataInputStream in = null;
        InflaterInputStream dis = null;
        try {
            in = openStream(sourcePath);

            // read format version
            in.readByte();
            // read size of data
            int size = in.readInt();
            // Header layout: one version byte, then a four-byte big-endian int from readInt that
            // counts those five header bytes plus the compressed block. Example: size 105 gives a
            // 100-byte block. A size below 5 makes the array length negative and throws
            // NegativeArraySizeException.
            byte[] data = new byte[size - 5];
            // read data
            for (int i = 0; i < size - 5; i++){
                // Reads one byte per call. Afterwards the stream sits right after the compressed
                // block, where the image bytes copied further down begin.
                in.read(data, i, 1);
            }
            // проверка на возможность прервать программу
            if (progress != null) {
                // Header and block are read, which counts as 10 percent of the job.
                progress.setProgress(10);
                // Returning inside the try still runs the finally block, which closes the streams
                // and stops the task. The completion log at the end is skipped and no archive is
                // produced.
                if (progress.isPaused())
                    return;
            }
            // make sure the target directory exists
	        File parentDir = targetFile.getParentFile();
	        // Only the target's parent directory is created here; the archive file itself is
	        // written at the very end.
	        if (!parentDir.exists()) {
	        	parentDir.mkdirs();
	        }
	        
            // build output directory for intermediate files
	        outputDir = new File(FileUtils.getTempDirectory(), 
	        		getFormatName() + strings[114] 
					+ FileUtils.getBaseName(targetFile));
            // The temporary directory name is built from the format name, entry 114 and the
            // target's base name, so repeated runs for the same target reuse it. Its contents are
            // cleared first so that files from an earlier run cannot end up in the new archive.
            if (outputDir.exists()) {
            	// clear the existing directory
            	FileUtils.deleteContents(outputDir);
            } else {
            	outputDir.mkdirs();
            }
            // Logs where the intermediate files will be written.
            log.debug(strings[119] + outputDir);
            
            // decompress
            
            dis = new InflaterInputStream(new ByteArrayInputStream(data));

            // The inflater decompresses the block read above as it is read, so TaggedDataParser
            // sees plain tagged data. dis is closed in the finally block.
            dis = new InflaterInputStream(new ByteArrayInputStream(data));

            // read tags

            Hashtable lotosDoc = new TaggedDataParser().parse(dis);
            if (progress != null) {
                // Parsing is finished at 20 percent; the root table is taken from the parse result
                // by entry 116 when the page is built.
                progress.setProgress(20);
                if (progress.isPaused())
                    return;
            }
            
            // read images

            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            // Everything left in the data file after the compressed block is the image section,
            // copied whole into memory.
            IoUtils.copy(in, byteOut);
            // The reader keeps these bytes for the whole conversion; writeImage later decodes
            // single images from it by index.
            imageStore = new ChunkReader(byteOut.toByteArray());
            
            // register resources
            
            copyResources();

            if (progress != null) {
                // Resources are registered by now, so their numbered names come before any font,
                // image or other file registered while the page is built.
                progress.setProgress(30);
                if (progress.isPaused())
                    return;
            }
            
            // build page document
            
            Element root = buildPageElement((Hashtable) lotosDoc.get(strings[116]));

            if (progress != null) {
                // buildPageElement gives null only after seeing a pause request. Checking again
                // here stops the run before root is passed on, as long as the pause is still set.
                progress.setProgress(60);
                if (progress.isPaused())
                    return;
            }
            
            // write assets
            Element assets = writeAssets(outputDir);

            if (progress != null) {
                // writeAssets also returns null only after a pause, and this check stops the run
                // before that null reaches writeXml.
                progress.setProgress(90);
                if (progress.isPaused())
                    return;
            }
            // write XML
            writeXml(new File(outputDir, strings[115]), createManifest());
            // Three XML files are written side by side in the temporary directory: the manifest,
            // whose file name uses the same entry as its root element, then the page tree and the
            // asset list. writeXml closes each file before the next one is opened.
            writeXml(new File(outputDir, strings[121]), root);
            writeXml(new File(outputDir, strings[75]), assets);
            
            if (progress != null) {
                // All intermediate files exist at this point; only packing remains.
                progress.setProgress(95);
                if (progress.isPaused())
                    return;
            }
            
            // zip results
            ZipArchiver archiver = new ZipArchiver();
            // The whole temporary directory, including the asset subdirectory and the
            // generated-image subdirectory, is packed into the target file.
            archiver.archive(targetFile, outputDir, null);
            if (progress != null) {
                progress.setProgress(100);
            }
            
            // mark temporary directory to delete on exit
            
            outputDir.deleteOnExit();
        } finally {
            // Cleanup runs on every exit path: after success, after an early return for a pause,
            // and after an exception.
            closeStream(in);
            IoUtils.closeQuietly(dis);
            if (this.progress != null)
            {
                // The task is stopped even when an exception is thrown; the exception itself still
                // propagates to the caller.
                this.progress.stop();
            }
        }
        // Reached only when no checkpoint returned early and nothing threw.
        log.info(strings[117]);
    }

    /**
	 * Регистрирует файлы из двух подкаталогов исходного проекта
	 * для дальнейшего копирования.
	 */
	protected void copyResources() {
		// The first scanned directory is entry 180 under the entry-178 directory of the project.
		// If it is absent nothing is registered, and this is not treated as an error.
		File candidates = new File(sourceDir, strings[178] + File.separator + strings[180]);
		boolean found = candidates.exists();
		if (found) {
			// Only plain files are registered and nested directories are not descended into. The
			// order follows listFiles, which is not sorted, so the numbers given to these files
			// may differ between runs.
			File[] sources = candidates.listFiles();
			for (int i = 0; i < sources.length; i++) {
				File source = sources[i];
				if (source.isFile()) {
					// The key is the path relative to the project directory, the same form
					// openAsset later resolves against sourceDir. getPathId gives it the numbered
					// name that writeAssets uses as the copy's file name.
					getPathId(strings[178] + File.separator + strings[180] + File.separator + source.getName());
				}
			}
		}
		// The second directory, entry 179, is handled the same way, and its files are numbered
		// after those of the first directory.
		candidates = new File(sourceDir, strings[178] + File.separator + strings[179]);
		found = candidates.exists();
		if (found) {
			File[] files = candidates.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					getPathId(strings[178] + File.separator + strings[179] + File.separator + files[i].getName());
				}
			}
		}
	}

	/** Устанавливает базовый каталог */
	public void setBaseDir(File file)
	{
		baseDir = file;
	}

	/**
	 * Writes PNG files for the application's built-in images and registers
	 * them in <code>generatedImages</code>. Runs only once per conversion.
	 */
	protected void exportImages()
	{
		// Runs at most once per conversion. convert resets the map to null, the first
		// buildImageRef call that needs a built-in image creates it, and every later call returns
		// here at once.
		if (generatedImages != null) {
			return;
		}
		generatedImages = new HashMap();
		// Generated images go into their own subdirectory, entry 68, which writeAssets also gives
		// as the directory of their asset entries.
		File dir = new File(outputDir, strings[68]);
		if (!dir.exists())
			dir.mkdirs();
		
    	String key = null;
    	ImageIcon icon = null;
    	BufferedImage image = null;
    	String name = null;
    	File file = null;
		// Tries the seven indices 1 to 7. An index whose icon the resource manager does not return
		// is skipped, and no file or map entry is made for it.
		for (int i = 1; i < 8; i++)
		{
			// The key joins entry 265 with the index. buildImageRef looks these same keys up after
			// turning backslashes into forward slashes, so a project path finds an image only when
			// it matches this form.
			key = strings[265] + i;
			icon = QResourceManager.getInstance().getImage(key);
			if (icon != null)
			{
				// ARGB keeps the icon's transparency. The image takes the icon's own width and
				// height, and the icon is drawn at the origin.
				image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
				image.createGraphics().drawImage(icon.getImage(), 0, 0, null);
			
				// The file name is entry 266, then the index, then the suffix in entry 262, which
				// is the same suffix getImageId gives embedded images.
				name = strings[266] + i + strings[262];
				file = new File(dir, name);
				file.getParentFile().mkdirs();

				try
				{
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
					PNGEncodeParam par = PNGEncodeParam.getDefaultEncodeParam(image);
					// The encoder type comes from entry 188, the same one writeImage uses for
					// embedded images.
					ImageEncoder enc = ImageCodec.createImageEncoder(strings[188], out, par);
					enc.encode(image);
				}
				catch (IOException e)
				{
					// A failed write is logged, and continue skips the put below, so writeAssets
					// lists only images that encoded without an IOException.
					log.error(strings[191] + file, e);
					continue;
				}
				// register only successfully built images
				generatedImages.put(key, name);
			}
		}
	}


	/** Строит инструкцию для прочтения материалов импорта */
	protected Element createManifest()
	{
		// The root element and the manifest file written by convert share entry 115. The manifest
		// holds a single entry element with two fixed attributes taken from the string table.
		Element manifest = new Element(strings[115]);
		Element entry = new Element(strings[251]);
		manifest.addContent(entry);
		entry.setAttribute(strings[89], strings[250]);
		entry.setAttribute(strings[160], strings[18]);
		return manifest;
	}

	/**
	 * Строит элемент страницы проекта и её содержимое
	 * @param root свойства корневого объекта
	 */
	protected Element buildPageElement(Hashtable root)
	{
		Element page;
		Element temp;
		
		// Copies page-level settings from the root table onto a new page element and adds three
		// child elements for setting groups. It then builds one object element per child table,
		// and returns null if a pause is seen while the objects are built.
		log.debug(strings[165]);
		page = new Element(strings[129]);
		page.setAttribute(strings[160], "");
		
		// Each ArchiveUtil helper call takes the source table, the target element and two names
		// from the string table, plus a default where one is passed, and handles one setting.
		ArchiveUtil.setAttributeFromTable(root, page, strings[131], strings[156]);

		// Width and height use the same entry as both table key and attribute name, with 0 as the
		// default.
		ArchiveUtil.setIntAttributeOrDefault(root, page, strings[1], strings[1], 0);
		ArchiveUtil.setIntAttributeOrDefault(root, page, strings[80], strings[80], 0);

		ArchiveUtil.setSuffixedAttribute(root, page, strings[161], strings[161]);
		ArchiveUtil.setSuffixedAttribute(root, page, strings[162], strings[162]);
		
		ArchiveUtil.setFloatAttributeOrDefault(root, page, strings[151],
				strings[151], Defaults.defaultValue);
		
		// A missing sheet type counts as 1, which typeName maps to entry 260; 0, 2 and any other
		// value select the other names.
		int sheetType = ArchiveUtil.getIntOrDefault(root, strings[147], 1);
		page.setAttribute(strings[166], typeName(sheetType));
		
		int align = ArchiveUtil.getIntOrDefault(root, strings[141], 1);
		String alignName = strings[7];
		// An alignment of 1, or a missing value, gives entry 7; 2 gives entry 128; every other
		// number, such as 0 or 3, gives entry 57.
		if (align == 1) {
			alignName = strings[7];
		} else if (align == 2) {
			alignName = strings[128];
		} else {
			alignName = strings[57];
		}
		page.setAttribute(strings[163], alignName);
		
		// Entry 37 is the default written when the table lacks this setting.
		ArchiveUtil.setAttributeOrDefault(root, page, strings[136],
				strings[152], strings[37]);
		
		ArchiveUtil.setAttributeFromTable(root, page, strings[143], strings[143]);

		ArchiveUtil.setDateAttribute(root, page, strings[127], strings[154]);
		ArchiveUtil.setDateAttribute(root, page, strings[130], strings[157]);
		
		ArchiveUtil.setAttributeFromTable(root, page, strings[164],
				strings[145]);

		// First group element: two settings copied from the root table.
		temp = new Element(strings[148]);
		page.addContent(temp);
		ArchiveUtil.setAttributeFromTable(root, temp, strings[132], strings[160]);
		ArchiveUtil.setAttributeFromTable(root, temp, strings[159],
				strings[155]);

		temp = new Element(strings[134]);
		page.addContent(temp);
		// The script, when present, becomes text content of its element. JDOM escapes markup
		// characters on output, so the text is kept exactly as written.
		if (root.containsKey(strings[133])) {
			String script = (String) root.get(strings[133]);
			temp.addContent(script);
		}

		// Third group element: settings copied one by one from the root table.
		temp = new Element(strings[149]);
		page.addContent(temp);
		ArchiveUtil.setAttributeFromTable(root, temp, strings[153],
				strings[135]);
		ArchiveUtil.setAttributeFromTable(root, temp, strings[153],
				strings[135]);
		ArchiveUtil.setAttributeFromTable(root, temp, strings[158],
				strings[140]);
		ArchiveUtil.setAttributeFromTable(root, temp, strings[144],
				strings[139]);
		ArchiveUtil.setAttributeFromTable(root, temp, strings[146],
				strings[142]);
		ArchiveUtil.setAttributeFromTable(root, temp, strings[137],
				strings[150]);

		Element obj;
		// Children come from entry 138 as a Vector of property tables, one per object, and are
		// built in Vector order so the page keeps the source order.
		Vector children = ArchiveUtil.getAsVector(root, strings[138]);
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Hashtable props = (Hashtable) children.elementAt(i);
				obj = buildObject(props);
				page.addContent(obj);
				// проверка на возможность прервать программу
				if (progress != null) {
					// Returning null here drops the partly built page; convert's own pause check
					// after this call then ends the run.
					if (progress.isPaused())
						return null;
					// Object building fills the range 30 to 60. With 4 children the values are 37,
					// 45, 52 and 60, because 30 + 30 * 1/4 = 37.5 is truncated to 37.
					int value = (int) (30.0 + 30.0
							* ((double) (i + 1)
							/ children.size()));
					progress.setProgress(value);
				}
			}
		}

		// обновление общего счётчика
		if (Node.globalCounter != 0) {
			LoggerFactory.stopFlag++;
		}
		return page;
	}

	/**
	 * Строит элемент объекта по его свойствам
	 */
	protected Element buildObject(Hashtable props)
	{
		// Builds one page object: attributes, optional timing, text style, colour, image reference
		// and nested elements. It sets currentElement first so that controls built for this object
		// attach their text styles to it.
		log.debug(strings[102]);
		Element object = new Element(strings[99]);
		// This must happen before any buildEntry call below, because buildControl adds text
		// elements to currentElement. The field keeps pointing at this object after the method
		// returns.
		currentElement = object;
		
		ArchiveUtil.setAttributeFromTable(props, object,
				strings[89], strings[89]);
		
		// The extra attribute is added only when the value under entry 94 equals entry 37; a
		// different value or a missing key adds nothing.
		if (props.containsKey(strings[94]) && ((String)props.get(strings[94])).equals(strings[37])) {
			object.setAttribute(strings[8], strings[100]);
		}
		
		// Fixed factor that turns the timing value into ticks.
		final int FRAMES_PER_SECOND = 25;
		if (props.containsKey(strings[83])) {
			try {
				// Worked example: a value of "4" becomes 4 * 25 = 100, followed by the suffix in
				// entry 104. A value that does not parse as a number throws inside the try and is
				// replaced by entry 96. Very large values are multiplied in long arithmetic and
				// wrap past Long.MAX_VALUE without an exception.
				long ticks = new Long((String) props.get(strings[83])).longValue()
						* FRAMES_PER_SECOND;
				String value = Long.toString(ticks) + strings[104];
				object.setAttribute(strings[83], value);
			} catch (Exception e) {
				// если не переводимо в число, заменить на стандартное значение
				String value = strings[96];
				object.setAttribute(strings[83], value);
			}
		}

		Element textStyle;
		// Text settings are read from the object table itself when it has entry 50 or entry 46.
		// Only when it has neither is the nested table under entry 103 used, so a top-level key
		// hides the nested one.
		if (props.containsKey(strings[50])
				|| props.containsKey(strings[46])) {
			textStyle = buildText(props);
			if (textStyle != null)
				object.addContent(textStyle);
		} else if (props.containsKey(strings[103])) {
			textStyle = buildText((Hashtable) props.get(strings[103]));
			if (textStyle != null)
				object.addContent(textStyle);
		}

		// The colour table under entry 90 is written onto the object through the shared colour
		// helper.
		if (props.containsKey(strings[90])) {
			ArchiveUtil
					.setColorAttribute((Hashtable) props.get(strings[90]), object, strings[14],
							strings[9], strings[17]);
		}
		
		// A missing image table skips the whole block. When it is present, its id under entry 86
		// is turned into a numbered output name by getImageId, and writeAssets writes the image
		// later.
		Hashtable imageProps = (Hashtable) props.get(strings[93]);

		if (imageProps != null) {
			Element image = new Element(strings[101]);
			object.addContent(image);

			// The data attribute carries the numbered name, not the original id, so the XML refers
			// to the written PNG.
			XmlUtils.setDataAttribute(image, getImageId((String) imageProps
					.get(strings[86])));

			image.setAttribute(strings[105], strings[82]);

			// The cropping attribute is written only when at least one of the two coordinate
			// values read from the rectangle table is non-empty; a missing value counts as empty.
			if (imageProps.containsKey(strings[88])) {
				Hashtable rect = (Hashtable) imageProps.get(strings[88]);
				String sx1 = (String) rect.get("");
				String sy1 = (String) rect.get("");
				if (sx1 == null)
					sx1 = "";
				if (sy1 == null)
					sy1 = "";
				if (!sx1.equals("") || !sy1.equals(""))
					image.setAttribute(
							strings[91],
							strings[84]+sx1+""+sy1+"");
			}
		}
		
		// Each table in the Vector under entry 85 becomes a base element through buildBase, in
		// Vector order.
		Vector subjects = ArchiveUtil.getAsVector(props,
				strings[85]);

		if (subjects != null) {
			for (int i = 0; i < subjects.size(); i++) {
				Element o = buildBase((Hashtable) subjects.get(i));
				object.addContent(o);
			}
		}
		if (props.containsKey(strings[87])) {
			Hashtable objects = (Hashtable) props.get(strings[87]);
			// Hashtable key order is not defined, so child groups for different keys can appear in
			// any order, while items under one key keep their Vector order.
			Enumeration keys = objects.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Vector list = ArchiveUtil.getAsVector(objects, key);
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						Hashtable subprops = (Hashtable) list.get(i);
						Element o = null;
						// Five entries select the entry, typed, slider, frame and image-reference
						// builders; items under any other key are skipped.
						if (key.equals(strings[92])) {
							o = buildEntry(subprops);
						} else if (key.equals(strings[98])) {
							o = buildByType(subprops);
						} else if (key.equals(strings[81])) {
					        o = buildSlider(subprops);
					    } else if (key.equals(strings[95])) {
					        o = buildFrame(subprops);
					    } else if (key.equals(strings[97])) {
					        o = buildImageRef(subprops);
					    }
						// Builders return null for ignored, unsupported or incomplete items, and
						// those leave no trace in the object.
						if (o != null)
						    object.addContent(o);
					}
				}
			}
		}
		return object;
	}

	/**
	 * Строит текстовый элемент по описанию
	 */
	protected Element buildText(Hashtable props)
	{
		// Creates a text element with an optional state attribute and a style child linked to a
		// registered font. The style attributes are either copied from a nested table or set from
		// fixed presets for two states.
		log.debug(strings[44]);
		Element text = new Element(strings[35]);

		// The default name, entry 32, stays when the state value matches none of the five compared
		// entries, but the state attribute is written only when the state key is present.
		String stateName = strings[32];
		if (props.containsKey(strings[50])) {
			String state = (String) props
					.get(strings[50]);
			// The comparisons are separate ifs, not else-ifs, so if two compared entries were
			// equal the later one would win. Each comparison maps one state value to one name.
			if (state.equals(strings[28]))
				stateName = strings[30];
			if (state.equals(strings[24]))
				stateName = strings[26];
			if (state.equals(strings[39]))
				stateName = strings[35];
			if (state.equals(strings[47]))
				stateName = strings[49];
			if (state.equals(strings[31]))
				stateName = strings[34];
			text.setAttribute(strings[27], stateName);
			log.debug(strings[48] + stateName);
		}

		ArchiveUtil.setAttributeFromTable(props, text, strings[25],
				strings[25]);

		Element style = new Element(strings[43]);
		text.addContent(style);
		
		if (props.containsKey(strings[46])) {
			String aliasDef = (String) props
					.get(strings[46]);
			// The font path is registered through getPathId, so writeAssets copies the file under
			// its numbered name and the style's data attribute carries that name rather than the
			// source path.
			String fontId = getPathId(aliasDef);
			XmlUtils.setDataAttribute(style, fontId);
			log.debug(strings[42] + fontId);
		}
		
		// A nested style table takes precedence: its values, or the listed defaults, are copied,
		// and the method returns before the fixed presets below are considered.
		if (props.containsKey(strings[33])) {
			// props is reassigned to the nested table here, so the copies below read from it and
			// not from the outer table.
			props = (Hashtable) props.get(strings[33]);
			ArchiveUtil.setAttributeOrDefault(props, style,
					strings[40], strings[40], "");
			ArchiveUtil.setAttributeOrDefault(props, style,
					strings[45], strings[45], "");
			ArchiveUtil.setAttributeOrDefault(props, style,
					strings[36], strings[51], "");
			ArchiveUtil.setAttributeOrDefault(props, style,
					strings[38], strings[38], strings[4]);
			ArchiveUtil.setAttributeOrDefault(props, style,
					strings[29], strings[29], strings[37]);
			return text;
		}
		
		// Without a nested table, the state named by entry 49 gets one preset and the state named
		// by entry 35 another; any other state leaves the style element without these attributes.
		if (stateName.equals(strings[49])) {
			style.setAttribute(strings[40], "");
			style.setAttribute(strings[45], "");
			style.setAttribute(strings[51], "");
			style.setAttribute(strings[38], strings[4]);
			style.setAttribute(strings[29], strings[37]);
			return text;
		}
		
		if (stateName.equals(strings[35])) {
			style.setAttribute(strings[40], strings[41]);
			style.setAttribute(strings[45], "");
			style.setAttribute(strings[51], "");
			style.setAttribute(strings[38], strings[37]);
			style.setAttribute(strings[29], strings[37]);
		}
		return text;
	}

	/**
	 * Builds the base element of an object entry.
	 */
	protected Element buildBase(Hashtable props)
	{
		// Builds a base element that holds a border and a margin child, even when the table has
		// none of the related keys.
		log.debug(strings[229]);
		Element base = new Element(strings[238]);
		Element border = new Element(strings[231]);
		base.addContent(border);
		Element margin = new Element(strings[233]);
		base.addContent(margin);
		
		// Border and margin images are registered through getImageId and written later by
		// writeAssets under their numbered names.
		if (props.containsKey(strings[237])) {
			XmlUtils.setDataAttribute(border, getImageId((String) props
					.get(strings[237])));
		}
		
		if (props.containsKey(strings[227])) {
			XmlUtils.setDataAttribute(margin, getImageId((String) props
					.get(strings[227])));
		}
		
		// Four optional tables set the integer attributes of border and margin, with 0 where a
		// value is missing. The first two fill the border element and the last two the margin
		// element.
		if (props.containsKey(strings[235])) {
			log.debug(strings[231]);
			Hashtable padding = (Hashtable) props
					.get(strings[235]);
			ArchiveUtil.setIntAttributeOrDefault(padding, border,
					"", "", 0);
			ArchiveUtil.setIntAttributeOrDefault(padding, border,
					"", "", 0);
		}
		
		if (props.containsKey(strings[239])) {
			log.debug(strings[231]);
			Hashtable padding = (Hashtable) props
					.get(strings[239]);
			ArchiveUtil.setIntAttributeOrDefault(padding, border,
					"", strings[236], 0);
			ArchiveUtil.setIntAttributeOrDefault(padding, border,
					"", strings[228], 0);
		}

		if (props.containsKey(strings[241])) {
			log.debug(strings[233]);
			Hashtable padding = (Hashtable) props
					.get(strings[241]);
			ArchiveUtil.setIntAttributeOrDefault(padding, margin,
					"", "", 0);
			ArchiveUtil.setIntAttributeOrDefault(padding, margin,
					"", "", 0);
		}
		
		if (props.containsKey(strings[240])) {
			log.debug(strings[233]);
			Hashtable padding = (Hashtable) props
					.get(strings[240]);
			ArchiveUtil.setIntAttributeOrDefault(padding, margin,
					"", strings[236], 0);
			ArchiveUtil.setIntAttributeOrDefault(padding, margin,
					"", strings[228], 0);
		}
		
		// Defaults to 1.0 when the table lacks the value.
		ArchiveUtil.setFloatAttributeOrDefault(props, base,
				strings[234], strings[226], 1.0f);
		ArchiveUtil.setAttributeOrDefault(props, base,
				strings[232], strings[242], strings[37]);
		
		// A child element named by entry 35 is added only when the value under entry 230 equals
		// entry 4.
		if (props.containsKey(strings[230]) && ((String)props.get(strings[230])).equals(strings[4])) {
			log.debug(strings[35]);
			base.addContent(new Element(strings[35]));
		}
		return base;
	}

    /**
     * Builds an element for an entry depending on which key its properties contain.
     * @param props the properties of the entry
     * @return the built element, or <code>null</code> if no known key is present
     */
    protected Element buildEntry(Hashtable props) {
        // Only the first key found, in the order below, is used; a table holding several of these
        // keys is built from the first one alone.
        Element result = null;

    	if (props.containsKey(strings[177])) {
            result = buildInputField((Hashtable) props.get(strings[177]));
        } else if (props.containsKey(strings[176])) {
            result = buildPicture((Hashtable) props.get(strings[176]));
        } else if (props.containsKey(strings[173])) {
            result = buildAnimation((Hashtable) props.get(strings[173]));
        } else if (props.containsKey(strings[175])) {
            result = buildEmpty((Hashtable) props.get(strings[175]));
        } else if (props.containsKey(strings[113])) {
            // Entries 113 and 174 both produce a rectangle.
            result = buildRectangle((Hashtable) props.get(strings[113]));
        } else if (props.containsKey(strings[174])) {
            result = buildRectangle((Hashtable) props.get(strings[174]));
        } else if (props.containsKey(strings[107])) {
            result = buildOval((Hashtable) props.get(strings[107]));
        } else if (props.containsKey(strings[168])) {
            result = buildPolygon((Hashtable) props.get(strings[168]));
        } else if (props.containsKey(strings[101])) {
            // These last two keys are recognised but yield null, which callers treat as no
            // element.
            result = buildIgnored((Hashtable) props.get(strings[101]));
        } else if (props.containsKey(strings[172])) {
            result = buildUnsupported((Hashtable) props.get(strings[172]));
        }
        // The attribute under entry 91 is read from the outer entry table, not from the nested
        // table the element was built from.
        if (result != null) {
        	ArchiveUtil.setAttributeFromTable(props, result, strings[91], strings[91]);
        }
        return result;
    }
    
    /**
     * Converts common settings of a shape to a corresponding element.
     * @param props the properties of a shape
     * @return description of the shape
     */
    protected Element buildBaseShape(Hashtable props) {
        // The first three attributes default to entry 4 when the shape table lacks them.
        Element base = new Element(strings[15]);
        ArchiveUtil.setAttributeOrDefault(props, base,
        		strings[16], strings[16], strings[4]);
        ArchiveUtil.setAttributeOrDefault(props, base,
        		strings[21], strings[21], strings[4]);
        ArchiveUtil.setAttributeOrDefault(props, base,
        		strings[10], strings[8], strings[4]);
        // The attribute named by entry 19 is set to entry 7 only when the table holds entry 4
        // under that key.
        if (props.containsKey(strings[19])
        		&& ((String) props.get(strings[19]))
                .equals(strings[4])) {
            base.setAttribute(strings[19], strings[7]);
        }
        
        if (props.containsKey(strings[2])) {
            // Spacing settings become a separate child built by buildSpacing.
            base.addContent(buildSpacing((Hashtable) props.get(strings[2])));
        }
        // Border settings cover an optional style table, two colour attributes and an opacity;
        // setCommonAttributes runs only for shapes that have a border table.
        if (props.containsKey(strings[22])) {
            Hashtable border = (Hashtable) props.get(strings[22]);
            
            if (border.containsKey(strings[20])) {
                ArchiveUtil.setAttributeOrDefault((Hashtable) border.get(strings[20]), base,
                		strings[13], strings[12], strings[18]);
            }
            
            ArchiveUtil.setColorAttribute(border, base,
            		strings[11], strings[9], strings[17]);
            
            ArchiveUtil.setColorAttribute(border, base,
            		strings[5], strings[9], strings[6]);

            // Opacity stays 0 unless the border holds entry 6 with a nested table under entry 23,
            // from which the value is read under entry 1.
            float opacity = 0;
            if (border.containsKey(strings[6])) {
            	Hashtable temp = (Hashtable) border.get(strings[6]);
                if (temp.containsKey(strings[23]))
                {
                    opacity = ArchiveUtil.getFloatOrZero((Hashtable)temp.get(strings[23]), strings[1]);
                }
            }
            setCommonAttributes(base, opacity);
        }
        
        // Top-level colours are applied after the border ones, so the same attribute written from
        // both places takes the top-level value.
        if (props.containsKey(strings[14])) {
            ArchiveUtil.setColorAttribute(props, base, strings[14], strings[9], strings[17]);
        }
        if (props.containsKey(strings[3])) {
            ArchiveUtil.setColorAttribute(props, base, strings[3], strings[9], strings[6]);
        }
        
        return base;
    }

    /**
     * Writes the opacity through ArchiveUtil.formatFloat together with fixed attributes.
     * buildBaseShape passes the border opacity, and buildTextBlock passes 0 for its first entry.
     */
    protected void setCommonAttributes(Element base, float opacity) {
		base.setAttribute(strings[211], ArchiveUtil.formatFloat(opacity));
		base.setAttribute(strings[213], strings[66]);
		base.setAttribute(strings[210], strings[209]);
		base.setAttribute(strings[208], "");
		base.setAttribute(strings[212], "");
	}

    /**
     * Builds a shape element for a control, adding its text style to the
     * current object and its content and size, if present.
     */
    protected Element buildControl(Hashtable props) {
        // A control is a base shape renamed to entry 79. Its text style goes to the current object
        // rather than into the control itself.
        Element control = buildBaseShape(props);
        control.setName(strings[79]);
        if (props.containsKey(strings[50]) || props.containsKey(strings[46])) {
            Element text = buildText(props);
            if (text != null) {
                // currentElement is the object that buildObject is building, so this method
                // expects buildObject to have set it first.
                currentElement.addContent(text);
            }
        }
        if (props.containsKey(strings[78])) {
            String content = (String) props.get(strings[78]);
            // Content is added as CDATA, so any markup in it is written without escaping.
            control.addContent(new CDATA(content));
        }
        double width = 0.0;
        double height = 0.0;
        boolean sized = false;
        // Size rules: a missing key leaves that dimension at 0, while a present key that reads as
        // 0 becomes 300 for width or 200 for height.
        if (props.containsKey(strings[1])) {
            width = ArchiveUtil.getDoubleOrZero(props, strings[1]);
            if (width == 0.0) {
                width = 300.0;
            }
            sized = true;
        }
        if (props.containsKey(strings[80])) {
            height = ArchiveUtil.getDoubleOrZero(props, strings[80]);
            if (height == 0.0) {
                height = 200.0;
            }
            sized = true;
        }
        // Both dimensions are written as soon as either key exists. Example: width "0" and no
        // height key give width 300 + 3 = 303.0 and height 0 + 3 = 3.0.
        if (sized) {
            double adjustedWidth = adjustWidth(width);
            double adjustedHeight = adjustHeight(height);
            control.setAttribute(strings[1], Double.toString(adjustedWidth));
            control.setAttribute(strings[80], Double.toString(adjustedHeight));
        }
        return control;
    }

    /**
     * Строит поле ввода и определяет тип его содержимого
     */
	protected Element buildInputField(Hashtable props) {
		log.debug(strings[54]);
		// The input field is built on a control and tagged with entry 53 under the type attribute,
		// entry 63.
		Element inputField = buildControl(props);
		inputField.setAttribute(strings[63], strings[53]);
		
		if (props.containsKey(strings[59])) {
			String format = (String) props.get(strings[59]);
			// Content type defaults to entry 57 and character type to entry 7. The first matching
			// format branch changes one of the two, and a format that matches no branch keeps both
			// defaults, which are still written.
			String contentType = strings[57];
			String charType = strings[7];
			if (format.equals("")) {
				charType = strings[66];
			} else if (format.equals("")) {
				charType = strings[7];
			} else if (format.equals("")) {
				contentType = strings[61];
			} else if (format.equals("")) {
				contentType = strings[52];
			} else if (format.equals("")) {
				contentType = strings[55];
			} else if (format.equals("")) {
				contentType = strings[62];
			} else if (format.equals("")) {
				contentType = strings[67];
			} else if (format.equals("")) {
				contentType = strings[56];
			} else if (format.equals("")) {
				contentType = strings[60];
			} else if (format.equals("")) {
				contentType = strings[64];
			}
			
			inputField.setAttribute(strings[65], contentType);
			inputField.setAttribute(strings[58], charType);
		}
		return inputField;
	}

	/**
	 * Pictures and animations differ only in their debug message: both are controls carrying the
	 * same type attribute, entry 224.
	 */
	protected Element buildPicture(Hashtable props) {
		log.debug(strings[225]);
		Element image = buildControl(props);
		image.setAttribute(strings[63], strings[224]);
		return image;
	}

	/**
	 * Produces the same element as buildPicture.
	 */
	protected Element buildAnimation(Hashtable props) {
		log.debug(strings[264]);
		Element image = buildControl(props);
		image.setAttribute(strings[63], strings[224]);
		return image;
	}

	/**
	 * An empty entry is a plain control with no type attribute.
	 */
	protected Element buildEmpty(Hashtable props) {
		log.debug(strings[0]);
		return buildControl(props);
	}

	/**
	 * Selects the builder from the number under entry 125: 1 for a text block, 2 for an image
	 * reference, 3 for a slider, 4 for a frame.
	 */
	protected Element buildByType(Hashtable props) {
		log.debug(strings[126]);
		String s = (String) props.get(strings[125]); 

		// A missing or non-numeric value gives 0 and, like any number outside 1 to 4, makes the
		// method return null.
		int type = ArchiveUtil.parseIntOrZero(s);
		if (type == 1) {
			return buildTextBlock(props);
		}
		if (type == 2) {
			return buildImageRef(props);
		}
		if (type == 3) {
			return buildSlider(props);
		}
		if (type == 4) {
			return buildFrame(props);
		}
		return null;
	}

	/**
	 * Builds the first entry of the Vector under entry 92, gives it fixed border styling and
	 * common attributes, and adds a text child derived from the string under entry 244.
	 */
	protected Element buildTextBlock(Hashtable props) {
		Vector vector = ArchiveUtil.getAsVector(props, strings[92]);
		// Without the Vector there is no block at all.
		if (vector == null)
		{
			return null;
		}
		// Only element 0 is used; any further entries in the Vector are ignored.
		Element entry = buildEntry((Hashtable) vector.elementAt(0));
		if (entry != null) {
			// Fixed styling: gray for one colour and black for the other, both converted by
			// XmlUtils.colorToHex, plus opacity 0 through setCommonAttributes.
			entry.setAttribute(strings[12], strings[246]);
			entry.setAttribute(strings[17], XmlUtils.colorToHex(Color.GRAY));
			entry.setAttribute(strings[6], XmlUtils.colorToHex(Color.BLACK));
			setCommonAttributes(entry, 0f);
		}

		String s = (String) props.get(strings[244]);
		if (s != null) {
			s = s.trim();
			Element text = new Element(strings[2]);
			String preset = "";
			int i = -1;
			// The marker search is case-insensitive, and the first marker checked wins. A string
			// containing neither marker keeps the initial preset and its full trimmed text.
			if ((i = s.toLowerCase().indexOf(strings[247])) != -1) {
				preset = strings[248];
				// The kept text starts seven characters after the start of the match; for example,
				// a match at index 2 keeps everything from index 9 on.
				s = s.substring(i + 7, s.length());
			} else if ((i = s.toLowerCase().indexOf(strings[245])) != -1) {
				preset = strings[140];
				s = s.substring(i + 7, s.length());
			}
			// The text child records which preset was detected and carries the remaining string as
			// its data attribute.
			text.setAttribute(strings[27], preset);
			XmlUtils.setDataAttribute(text, s);
			text.setAttribute(strings[185], strings[4]);
			entry.addContent(text);
		}
		return entry;
	}

	/**
	 * Builds a value block with a title, a separator and a children section from exactly three
	 * entries.
	 */
	protected Element buildSlider(Hashtable props) {
		log.debug(strings[195]);

		Element valueBlock = new Element(strings[194]);

		// The two integer attributes default to 3 and 0 when the table lacks them.
		ArchiveUtil.setIntAttributeOrDefault(props, valueBlock, strings[201], strings[204], 3);
		ArchiveUtil.setIntAttributeOrDefault(props, valueBlock, strings[192], strings[196], 0);

		Vector vector = ArchiveUtil.getAsVector(props, strings[92]);
		// Any entry count other than three returns null, discarding the attributes already set.
		if ((vector == null) || (vector.size() != 3))
		{
			return null;
		}
		Element entry;

		// The title holds entry 0 and is added to the block only when that entry was built.
		Element title = new Element(strings[199]);
		entry = buildEntry((Hashtable) vector.elementAt(0));
		if (entry != null) {
			title.addContent(entry);
			valueBlock.addContent(title);
		}

		// The separator and the children section get the same fixed attribute and the same fixed
		// text child; entries 1 and 2 then fill them.
		Element separator = new Element(strings[205]);
		valueBlock.addContent(separator);
		separator.setAttribute(strings[197], strings[200]);
		Element text = new Element(strings[2]);
		text.setAttribute(strings[27], strings[99]);
		XmlUtils.setDataAttribute(text, "");
		text.setAttribute(strings[193], strings[203]);
		text.setAttribute(strings[185], strings[4]);
		separator.addContent(text);
		
		entry = buildEntry((Hashtable) vector.elementAt(1));
		if (entry != null) {
			// The entry's plain text is replaced by a single CDATA node in which occurrences of
			// entry 198 are marked up by ArchiveUtil.markupOccurrences.
			String source = entry.getText();
			if (source != null) {
				entry.setText("");
                entry.addContent(new CDATA(ArchiveUtil.markupOccurrences(
                        source, strings[198])));
			}
			
			separator.addContent(entry);
		}

		Element children = new Element(strings[202]);
		valueBlock.addContent(children);
		children.setAttribute(strings[197], strings[200]);
		text = new Element(strings[2]);
		text.setAttribute(strings[27], strings[99]);
		XmlUtils.setDataAttribute(text, "");
		text.setAttribute(strings[193], strings[203]);
		text.setAttribute(strings[185], strings[4]);
		children.addContent(text);

		// The third entry fills the children section, with the same CDATA treatment as the
		// separator entry.
		entry = buildEntry((Hashtable) vector.elementAt(2));
		if (entry != null) {
			String source = entry.getText();
			if (source != null) {
				entry.setText("");
	            entry.addContent(new CDATA(ArchiveUtil.markupOccurrences(
	            		source, strings[198])));
			}
			children.addContent(entry);
		}
		return valueBlock;
	}

	/**
	 * A frame reuses the slider structure, renames the root to entry 220 and adds four attributes,
	 * each with a default for when the table lacks it.
	 */
	protected Element buildFrame(Hashtable props) {
		log.debug(strings[223]);
		Element frame = buildSlider(props);
		frame.setName(strings[220]);
		ArchiveUtil.setAttributeOrDefault(props, frame, strings[219], strings[219], strings[37]);
		ArchiveUtil.setAttributeOrDefault(props, frame, strings[217], strings[222], strings[37]);
		ArchiveUtil.setAttributeOrDefault(props, frame, strings[218], strings[218], strings[4]);
		ArchiveUtil.setAttributeOrDefault(props, frame, strings[221], strings[79], "");
		return frame;
	}

	/**
	 * Only paths starting with entry 254 refer to built-in images. These trigger exportImages,
	 * look up the generated file name and add a title from the first entry; other paths give a
	 * bare element with no data attribute.
	 */
	protected Element buildImageRef(Hashtable props) {
		log.debug(strings[257]);
		Element image = new Element(strings[256]);
		String path = (String) props.get(strings[255]);
		if (path.startsWith(strings[254])) {
			exportImages();
			// Backslashes are turned into forward slashes before the lookup, so paths written with
			// either separator find the same key.
			path = path.replace('\\', '/');
			// An unknown key gives null and leaves the data attribute unset, but the title is
			// still built.
			path = (String) generatedImages.get(path);
			if (path != null) {
				XmlUtils.setDataAttribute(image, path);
			}
			Vector vector = ArchiveUtil.getAsVector(props, strings[92]);
			// Without an entry Vector the whole reference is dropped, even when its image was
			// found.
			if (vector == null)
			{
				return null;
			}
			Element entry;

			entry = buildEntry((Hashtable) vector.elementAt(0));
			if (entry != null) {
				Element title = new Element(strings[199]);
				title.addContent(entry);
				image.addContent(title);
			}
		}
		return image;
	}

	/**
	 * Rectangle width and height are copied as doubles, with 0.0 where a value is missing.
	 */
	protected Element buildRectangle(Hashtable props) {
		log.debug(strings[112]);
		Element rectangle = buildBaseShape(props);
		rectangle.setName(strings[113]);
		ArchiveUtil.setDoubleAttributeOrDefault(props, rectangle, strings[1], strings[1], 0.0);
		ArchiveUtil.setDoubleAttributeOrDefault(props, rectangle, strings[80], strings[80], 0.0);
		return rectangle;
	}

	protected Element buildOval(Hashtable props) {
		log.debug(strings[111]);
		Element oval = buildBaseShape(props);
		oval.setName(strings[107]);

		// Half the width and half the height are stored as integer radii: a width of 101.0 gives
		// 50.5, which is truncated to 50, and missing sizes give 0.
		int sizeX = (int) (ArchiveUtil.getDoubleOrZero(props, strings[1]) / 2);
		int sizeY = (int) (ArchiveUtil.getDoubleOrZero(props, strings[80]) / 2);

		oval.setAttribute(strings[108], Integer.toString(sizeX));
		oval.setAttribute(strings[110], Integer.toString(sizeY));
		oval.setAttribute(strings[106], "");
		oval.setAttribute(strings[109], "");

		return oval;
	}

	/**
	 * Vertex coordinates arrive as two token strings parsed into int arrays; if either string is
	 * missing the polygon is dropped.
	 */
	protected Element buildPolygon(Hashtable props) {
		log.debug(strings[169]);
		Element poly = buildBaseShape(props);
		poly.setName(strings[168]);

		int[] vertX = null;
		int[] vertY = null;

		if (props.containsKey(strings[171])) {
			vertX = ArchiveUtil.parseIntTokens((String) props.get(strings[171]));
		}
		if (props.containsKey(strings[170])) {
			vertY = ArchiveUtil.parseIntTokens((String) props.get(strings[170]));
		}

		if ((vertX == null) || (vertY == null)) {
			return null;
		}

		// Each x value is joined to its y value, and the pairs are separated by single spaces with
		// none after the last: three vertices give three pairs and two spaces.
		StringBuffer vertices = new StringBuffer();
		for (int i = 0; i < vertX.length; i++) {
			vertices.append(vertX[i]).append("").append(vertY[i]);
			// Разделитель для всех, кроме последней
			if (i < vertX.length - 1) {
				vertices.append(" ");
			}
		}
		poly.setAttribute(strings[167], vertices.toString());
		return poly;
	}

	/**
	 * Logs and returns null, so the entry is left out of the output.
	 */
	protected Element buildIgnored(Hashtable props) {
		log.debug(strings[243]);
		return null;
	}

	/**
	 * Logs and returns null, so unsupported entries are left out of the output.
	 */
	protected Element buildUnsupported(Hashtable props) {
		log.debug(strings[249]);
		return null;
	}
    
    /** The object element currently being built. */
    protected Element currentElement = null;
    
    /**
     * Creates a <code>spacing</code> element with 
     * the specified properties.
     * @param props the template
     * @return A <code>spacing</code> element with 
     * properties from the specified template
     */
    protected Element buildSpacing(Hashtable props) {
        // The spacing element shares its name, entry 2, with the fixed text children built in
        // buildSlider and buildTextBlock. Its data attribute is set only when the table has entry
        // 182.
        log.debug(strings[187]);
        Element spacing = new Element(strings[2]);

        ArchiveUtil.setAttributeFromTable(props, spacing, strings[186],
                strings[27]);
        if (props.containsKey(strings[182])) {
            XmlUtils.setDataAttribute(spacing,
                    (String) props.get(strings[182]));
        }
        ArchiveUtil.setAttributeFromTable(props, spacing, strings[185],
                strings[185]);
        ArchiveUtil.setAttributeFromTable(props, spacing, strings[183],
                strings[183]);
        ArchiveUtil.setAttributeFromTable(props, spacing, strings[184],
                strings[181]);
        return spacing;
    }

    /**
     * Writes copies of all registered files and embedded images to the output
     * directory and builds the element describing them.
     * @param dir the output root directory
     */
    protected Element writeAssets(File dir) {
        // Works in three passes: copy registered source files, encode embedded images, then list
        // the generated images that exportImages already wrote. Each pass adds one asset element
        // per file.
        Element assets = new Element(strings[74]);

        String assetDir = strings[70];
        // This local variable hides the baseDir field. All copies and encoded images go into the
        // subdirectory named by entry 70.
        File baseDir = new File(dir, assetDir);
        baseDir.mkdirs();
        
        // Progress over 60 to 70: with 5 files the values are 62, 64, 66, 68 and 70. An empty map
        // skips the loop, so there is no division by zero.
        int total = fileNames.size();
        int readCount = 0;
        
        for (Iterator i = fileNames.keySet().iterator(); i.hasNext(); ) {
            String source = (String) i.next();
            String targetPath = (String) fileNames.get(source);
            
            Element asset = new Element(strings[75]);
            asset.setAttribute(strings[71], targetPath);
            asset.setAttribute(strings[77], assetDir);
            asset.setAttribute(strings[69], "");
            assets.addContent(asset);
            
            InputStream in = null;
            File file = new File(baseDir, targetPath);
            try {
                in = openAsset(source);
                // A directory that cannot be created is logged, but the copy is still attempted;
                // its failure is then logged by the catch below.
                File targetDir = file.getParentFile();
    	        boolean success = targetDir.exists();
    	        if (!success) {
    	        	success = targetDir.mkdirs();
    	        }
    	        if (!success) {
    	        	log.error(strings[72] + targetDir);
    	        }
                FileUtils.copyStreamToFile(in, file);
            } catch (Exception e) {
                // A failure on one file is logged and the loop moves on, so one unreadable file
                // does not stop the export.
                log.error(strings[73] + source + strings[76] + file, e);
            } finally {
                IoUtils.closeQuietly(in);
            }
            
            // advance the progress report
            if (progress != null) {
                int jobDone = (int) (60.0 + 10.0 * ((double) (readCount + 1) / total));
				progress.setProgress(jobDone);
				readCount++;
                if (progress.isPaused())
                    return null;
            }
        }
        
        // advance the progress report
        if (progress != null) {
            progress.setProgress(70);
            if (progress.isPaused())
                return null;
        }

        // register embedded images
        
        readCount = 0;
        // Images use the range 70 to 80 in the same way. Each map key is the original image id,
        // which writeImage parses as an index.
        total = imageNames.size();
        for (Iterator i = imageNames.keySet().iterator(); i.hasNext(); ) {
            String id = (String) i.next();
            String name = (String) imageNames.get(id);
            Element asset = new Element(strings[75]);
            asset.setAttribute(strings[71], name);
            asset.setAttribute(strings[77], assetDir);
            asset.setAttribute(strings[69], "");
            assets.addContent(asset);
            // Encoding errors are handled inside writeImage, so the asset entry is listed whether
            // or not the PNG was written.
            writeImage(id, new File(baseDir, name));
            // advance the progress report
            if (progress != null) {
                int jobDone = (int) (70.0 + 10.0 * ((double) (readCount + 1) / total));
				progress.setProgress(jobDone);
				readCount++;
                if (progress.isPaused())
                    return null;
            }
        }

        // advance the progress report
        if (progress != null) {
            progress.setProgress(80);
            if (progress.isPaused())
                return null;
        }
        
        // register images generated by exportImages()
        
        if (generatedImages != null)
        {
	        // Generated images were already written by exportImages, so they are only listed here,
	        // with entry 68 as their directory.
	        for (Iterator i = generatedImages.keySet().iterator(); i.hasNext(); ) {
	            String id = (String) i.next();
	            String name = (String) generatedImages.get(id);
	            Element asset = new Element(strings[75]);
	            asset.setAttribute(strings[71], name);
	            asset.setAttribute(strings[77], strings[68]);
	            asset.setAttribute(strings[69], "");
	            assets.addContent(asset);
	        }
	        // advance the progress report
	        if (progress != null) {
	            int jobDone = (int) (80.0 + 10.0 * ((double) (readCount + 1) / total));
				progress.setProgress(jobDone);
				readCount++;
	            if (progress.isPaused())
	                return null;
	        }
        }
        
        // advance the progress report
        if (progress != null) {
            progress.setProgress(90);
            if (progress.isPaused())
                return null;
        }
        return assets;
    }

    /**
     * Opens a file given by its path relative to the source directory.
     */
    protected InputStream openAsset(String id) throws Exception {
        // Resolves the id against the project directory and refuses paths whose canonical form
        // leaves it, such as ids containing parent-directory steps.
        File file = new File(sourceDir, id);
        String basePath = sourceDir.getCanonicalPath();
        // The trailing separator makes the prefix test match whole directory names: with base
        // /data/proj, a file in /data/proj2 fails, because /data/proj2/... does not start with
        // /data/proj/.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("File is outside the source directory: " + id);
        }
        // The caller closes the stream; writeAssets does so in its finally block.
        return new FileInputStream(file);
    }
    
    /**
     * Increases the width by 3.
     */
    protected double adjustWidth(double width)
    {
    	// buildControl applies this to every sized control, so a subclass can override it to
    	// change the padding.
    	return width + 3;
    }

    /**
     * Increases the height by 3.
     */
    protected double adjustHeight(double height)
    {
    	return height + 3;
    }

    /**
     * Writes an embedded image as a PNG to the given target file.
     * @param id the image index, put as a string
     * @param target the output file
     */
    protected void writeImage(String id, File target) {
    	// The id is the original image id from the project. It is parsed as an int and decoded by
    	// the ChunkReader built in convert.
    	log.debug(strings[190] + id + strings[189] + target);
        try {
            int index = Integer.parseInt(id);
            BufferedImage bufferedImage = imageStore.decodeImage(index);

            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            PNGEncodeParam par = PNGEncodeParam.getDefaultEncodeParam(bufferedImage);
            // The same PNG encoder type as exportImages, entry 188, with default parameters
            // derived from the decoded image.
            ImageEncoder enc = ImageCodec.createImageEncoder(strings[188], out, par);
            enc.encode(bufferedImage);
        } catch (IOException e) {
	        // Only IOException is caught and logged. Other exceptions, such as a
	        // NumberFormatException from a non-numeric id, propagate through writeAssets and out
	        // of convert.
	        log.error(strings[191] + target, e);
        }
    }
    
    /**
     * Writes an InputStream to a provided file.
     */
    protected void writeStream(File fileName, InputStream in) throws Exception {
        // Copies the whole stream into the file and closes the output; the input stream stays open
        // for the caller to close.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
        IoUtils.copy(in, out);
        out.close();
    }
    /**
     * Writes an XML element to a provided file.
     */
    protected void writeXml(File fileName, Element root) throws Exception {
        // Wraps the element in a new Document. JDOM rejects an element that already has a parent,
        // so each tree passed here must be free-standing, as the builders make them.
        Document doc = new Document(root);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
        // Raw format with the indent from entry 252 and the encoding from entry 253. Text is
        // normalised, which collapses runs of whitespace, and the XML declaration is omitted.
        XMLOutputter xout = new XMLOutputter(Format.getRawFormat().setIndent(strings[252])
        		.setEncoding(strings[253]).setTextMode(Format.TextMode.NORMALIZE).setOmitDeclaration(true));
        xout.output(doc, out);
        out.close();
    }

    /**
     * Retrieves the ID of an image as it will be saved in the resource files.
     * The ID is cached so that all references to it return the same value.
     * @param id original ID of the image
     */
    protected String getImageId(String id) {
        // The map is checked first, so a second reference to the same original id reuses its name
        // and does not consume a number.
        String target = (String) imageNames.get(id);
        if (target == null) {
            String suffix = strings[262];
            // Example: if three resource files took 1 to 3, the first new image becomes 4 followed
            // by the suffix in entry 262, and the counter moves on to 5.
            target = Integer.toString(nameCounter) + suffix;
            nameCounter++;
            imageNames.put(id, target);
            log.debug(strings[263] + target + strings[207] + id);
        }
        return target;
    }

    /**
     * Retrieves the ID of a file as it will be saved in the output directory.
     * The ID is cached so that all references to it return the same value.
     * @param source source path of the file
     */
    protected String getPathId(String source) {
        // Works like getImageId but is keyed by source path and keeps the source file's extension
        // from FileUtils.getExtension. Files and images draw from the same counter, so no number
        // is handed out twice within one conversion.
        String target = (String) fileNames.get(source);
        if (target == null) {
        	String extension = FileUtils.getExtension(source);
            target = Integer.toString(nameCounter) + ""
            		+ extension;
            nameCounter++;
            log.debug(strings[206] + target + strings[207] + source);
            // Registering here is what makes writeAssets copy the file later; a path requested
            // twice is copied once.
            fileNames.put(source, target);
        }
        return target;
    }
    
    /** Converts integer type according to its index. */
    protected String typeName(int index) {
    	// 1 gives entry 260, 2 gives entry 261, 0 gives entry 259, and every other value, negative
    	// ones included, gives entry 258.
    	if (index == 1)
    		return strings[260];
    	else
    		if (index == 2)
    			return strings[261];
    	if (index == 0)
    		return strings[259];
    	else
    		return strings[258];
    }

    /**
     * Returns a fresh char array. Only a one-character input is changed, by XOR with 0x7f; longer
     * inputs and empty inputs pass through unchanged.
     */
    private static char[] decryptChars(String s)
    {
    	char[] x = s.toCharArray();
    	if (x.length == 1) {
    		x[0] ^= 0x7f;
    	}
		return x;
    }
    
    /**
     * XORs each char in place with a key chosen by its position modulo 5: 84, 42, 41, 16, 127,
     * then repeating, so positions 0 and 5 both use 84. For a one-character input the two helpers
     * combine to XOR 0x7f and then 84 (0x54), that is 0x2b overall.
     */
    private static String decryptString(char[] s) {
		int len = s.length;
    	for (int i = 0; i < len; i++) {
    		int key;
			switch (i % 5) {
			case 0:	key = 84; break;
			case 1:	key = 42; break;
			case 2: key = 41; break;
			case 3: key = 16; break;
			default: key = 127; break;
			}
			char letter = s[i];
			s[i] = (char) (letter ^ key);
		}
        // Interning makes equal results share one String instance.
        return new String(s).intern();
	}
}

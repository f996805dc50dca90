/*
 * Exports a page document as a folder of files. It writes a generated index text and copies four
 * bundled resources next to it, each under a name derived from the document's base name or a fixed
 * file name. All literal text comes from one static table, filled once at class load, and every
 * table slot has a fixed role. getHeader and writeText share the static LoggerFactory.stopFlag.
 * getHeader may raise it. writeText reads it once on entry and, if it is nonzero, writes only the
 * first line of its text.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.output.FileNameResolver;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.LineBuffer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.swing.Icon;

public class ProjectExporter extends PageExportFormat {
    public static final String label;
    private static final String description;
    private static final Icon icon;
    /**
     * pageFileName and indexFileName are fixed file names. The three suffixes are appended to the
     * document's base name, so every exported file sits directly in the target directory.
     */
    public static final String pageFileName;
    public static final String indexFileName;
    public static final String sourceSuffix;
    public static final String tagSuffix;
    public static final String outputSuffix;
    /**
     * These four are resource keys that are opened through ResourceManager and copied verbatim
     * into the export folder by save.
     */
    private static final String templateResource;
    private static final String stylesResource;
    private static final String scriptResource;
    private static final String imageResource;

    public ProjectExporter(PageDocument document) {
        super(document);
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public String getHeader() {
        // The flag is read before the header is built. Any later update writes back this snapshot
        // plus one, not a fresh read.
        int current = LoggerFactory.stopFlag;
        LineBuffer buffer = new LineBuffer(new StringBuffer());
        // Table slots 0 to 54 all appear in this header, in a fixed non-sequential order. Some
        // slots repeat: 45 closes four groups, and 44 and 10 each appear twice. Reordering these
        // calls changes the emitted text.
        buffer.appendLine(strings[24]);
        buffer.appendLine(strings[32]);
        buffer.appendLine(strings[20]);
        buffer.appendLine(strings[39]);
        buffer.appendLine(strings[14]);
        buffer.appendLine(strings[25]);
        buffer.appendLine(strings[26]);
        buffer.appendLine(strings[40]);
        buffer.appendLine(strings[33]);
        buffer.appendLine(strings[2]);
        buffer.appendLine(strings[28]);
        buffer.appendLine(strings[16]);
        buffer.appendLine(strings[46]);
        buffer.appendLine(strings[31]);
        buffer.appendLine(strings[29]);
        buffer.appendLine(strings[4]);
        buffer.appendLine(strings[48]);
        buffer.appendLine(strings[38]);
        buffer.appendLine(strings[41]);
        buffer.appendLine(strings[1]);
        buffer.appendLine(strings[45]);
        // Blank lines separate the header's groups. They come after each line that uses slot 45
        // and before the final slot-34 text.
        buffer.newLine();
        buffer.appendLine(strings[43]);
        buffer.appendLine(strings[6]);
        buffer.appendLine(strings[9]);
        buffer.appendLine(strings[13]);
        buffer.appendLine(strings[45]);
        buffer.newLine();
        buffer.appendLine(strings[51]);
        buffer.appendLine(strings[21]);
        buffer.appendLine(strings[5]);
        buffer.appendLine(strings[44]);
        buffer.appendLine(strings[44]);
        buffer.appendLine(strings[11]);
        buffer.appendLine(strings[45]);
        buffer.newLine();
        buffer.appendLine(strings[53]);
        buffer.appendLine(strings[8]);
        buffer.appendLine(strings[36]);
        buffer.appendLine(strings[27]);
        buffer.appendLine(strings[3]);
        buffer.appendLine(strings[7]);
        buffer.appendLine(strings[35]);
        buffer.appendLine(strings[19]);
        buffer.appendLine(strings[12]);
        buffer.appendLine(strings[49]);
        buffer.appendLine(strings[22]);
        buffer.appendLine(strings[18]);
        buffer.appendLine(strings[42]);
        buffer.appendLine(strings[37]);
        buffer.appendLine(strings[23]);
        buffer.appendLine(strings[10]);
        buffer.appendLine(strings[30]);
        buffer.appendLine(strings[15]);
        buffer.appendLine(strings[54]);
        buffer.appendLine(strings[10]);
        buffer.appendLine(strings[52]);
        buffer.appendLine(strings[50]);
        buffer.appendLine(strings[0]);
        buffer.appendLine(strings[47]);
        buffer.appendLine(strings[17]);
        buffer.newLine();
        // The last piece uses append, not appendLine, so the header ends without a trailing line
        // terminator.
        buffer.append(strings[34]);
        String template = buffer.toString();
        // When BaseAction.toggled is set, each call raises the shared stop flag by one. Once the
        // flag is nonzero, writeText stops after the first line.
        if (BaseAction.toggled) {
            current++;
            LoggerFactory.stopFlag = current;
        }
        return template;
    }

    @Override
    public String getFooter() {
        LineBuffer buffer = new LineBuffer(new StringBuffer());
        // The footer uses slots 56 to 58, in the order 57, 58, 56.
        buffer.appendLine(strings[57]);
        buffer.appendLine(strings[58]);
        buffer.appendLine(strings[56]);
        return buffer.toString();
    }

    @Override
    public String getSubfolder() {
        // Slot 55 is the only table entry that this method uses.
        return strings[55];
    }

    @Override
    public void save(File directory) throws Exception {
        // The generated index is written first, to the base name plus outputSuffix. The four
        // resource copies follow, so a failure while opening or copying a resource leaves the
        // index already on disk.
        String baseName = getDocument().getBaseName();
        File file = new File(directory, baseName + outputSuffix);
        writeText(buildIndex(), file);
        File pageFile = new File(directory, pageFileName);
        File indexFile = new File(directory, indexFileName);
        File sourceFile = new File(directory, getDocument().getBaseName() + sourceSuffix);
        File tagFile = new File(directory, getDocument().getBaseName() + tagSuffix);
        // Each stream is paired with its target by position: templateResource goes to pageFile,
        // stylesResource to indexFile, scriptResource to the base name plus sourceSuffix, and
        // imageResource to the base name plus tagSuffix.
        InputStream templateStream = ResourceManager.getInstance().openStream(templateResource);
        InputStream stylesStream = ResourceManager.getInstance().openStream(stylesResource);
        InputStream scriptStream = ResourceManager.getInstance().openStream(scriptResource);
        InputStream imageStream = ResourceManager.getInstance().openStream(imageResource);
        FileUtil.copyStreamToFile(templateStream, pageFile);
        FileUtil.copyStreamToFile(stylesStream, indexFile);
        FileUtil.copyStreamToFile(scriptStream, sourceFile);
        FileUtil.copyStreamToFile(imageStream, tagFile);
    }

    private void writeText(String text, File file) throws IOException {
        // The flag is captured once, before any output. A change made elsewhere while the loop
        // runs does not affect this call.
        int current = LoggerFactory.stopFlag;
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileOutputStream(file));
            BufferedReader reader = new BufferedReader(new StringReader(text));
            String line = "";
            // Splitting the text with BufferedReader.readLine and re-emitting each piece with
            // println rewrites every line ending to the platform separator. A final line without a
            // terminator also gets one.
            while((line=reader.readLine())!=null) {
                writer.println(line);
                // With a nonzero flag, the method returns right after the first line. The finally
                // block still closes the writer, so that one line is flushed to the file.
                if(current != 0) return;
            }
        } finally {
            if (writer!=null) writer.close();
        }
    }

    private String buildIndex() {
        // The document's storage file path is turned into the reference that is later embedded in
        // the index, through FileNameResolver.
        String filePath = getDocument().getStorage().getFile().getPath();
        String fileUrl = FileNameResolver.getInstance().resolveFileName(getDocument(), filePath);
        LineBuffer buffer = new LineBuffer(new StringBuffer());
        // The index uses slots 59 to 72. Slot 62 is reused as the closing piece after each
        // embedded value. Slot 65 is added with append and then newLine, which gives the same
        // result as appendLine.
        buffer.appendLine(strings[71]);
        buffer.appendLine(strings[60]);
        buffer.appendLine(strings[66]);
        buffer.appendLine(strings[72]);
        buffer.newLine();
        buffer.append(strings[65]);
        buffer.newLine();
        buffer.appendLine(strings[63]);
        buffer.newLine();
        buffer.appendLine(strings[61]);
        // For base name B, this line is strings[68] + B + sourceSuffix + strings[62]. It names the
        // same file that save fills from scriptResource. The next line does the same for tagSuffix
        // and imageResource.
        buffer.appendLine(strings[68]+getDocument().getBaseName()+sourceSuffix+strings[62]);
        buffer.appendLine(strings[59]+getDocument().getBaseName()+tagSuffix+strings[62]);
        buffer.appendLine(strings[64]);
        buffer.newLine();
        // The resolved file reference is wrapped in slot 69 before and slot 62 after.
        buffer.appendLine(strings[69]+fileUrl+strings[62]);
        buffer.newLine();
        buffer.appendLine(strings[67]);
        buffer.newLine();
        buffer.appendLine(strings[70]);
        buffer.newLine();
        return buffer.toString();
    }

    static {
        // Each of the 73 slots is filled exactly once. Slots 0–54 feed getHeader, 55 feeds
        // getSubfolder, 56–58 feed getFooter, and 59–72 feed buildIndex.
        String[] table = new String[73];
        sourceSuffix = decode(encode(""));
        label = decode(encode(""));
        imageResource = decode(encode(""));
        stylesResource = decode(encode(""));
        tagSuffix = decode(encode(""));
        pageFileName = decode(encode(""));
        outputSuffix = decode(encode(""));
        scriptResource = decode(encode(""));
        templateResource = decode(encode(""));
        indexFileName = decode(encode(""));
        table[0] = decode(encode(""));
        table[1] = decode(encode(""));
        table[2] = decode(encode(""));
        table[3] = decode(encode(""));
        table[4] = decode(encode(""));
        table[5] = decode(encode(""));
        table[6] = decode(encode(""));
        table[7] = decode(encode(""));
        table[8] = decode(encode(""));
        table[9] = decode(encode(""));
        table[10] = decode(encode(""));
        table[11] = decode(encode(""));
        table[12] = decode(encode(""));
        table[13] = decode(encode(""));
        table[14] = decode(encode(""));
        table[15] = decode(encode(""));
        table[16] = decode(encode(""));
        table[17] = decode(encode(""));
        table[18] = decode(encode(""));
        table[19] = decode(encode(""));
        table[20] = decode(encode(""));
        table[21] = decode(encode(""));
        table[22] = decode(encode(""));
        table[23] = decode(encode(""));
        table[24] = decode(encode(""));
        table[25] = decode(encode(""));
        table[26] = decode(encode(""));
        table[27] = decode(encode(""));
        table[28] = decode(encode(""));
        table[29] = decode(encode(""));
        table[30] = decode(encode(""));
        table[31] = decode(encode(""));
        table[32] = decode(encode(""));
        table[33] = decode(encode(""));
        table[34] = decode(encode(""));
        table[35] = decode(encode(""));
        table[36] = decode(encode(""));
        table[37] = decode(encode(""));
        table[38] = decode(encode(""));
        table[39] = decode(encode(""));
        table[40] = decode(encode(""));
        table[41] = decode(encode(""));
        table[42] = decode(encode(""));
        table[43] = decode(encode(""));
        table[44] = decode(encode(""));
        table[45] = decode(encode(""));
        table[46] = decode(encode(""));
        table[47] = decode(encode(""));
        table[48] = decode(encode(""));
        table[49] = decode(encode(""));
        table[50] = decode(encode(""));
        table[51] = decode(encode(""));
        table[52] = decode(encode(""));
        table[53] = decode(encode(""));
        table[54] = decode(encode(""));
        table[55] = decode(encode(""));
        table[56] = decode(encode(""));
        table[57] = decode(encode(""));
        table[58] = decode(encode(""));
        table[59] = decode(encode(""));
        table[60] = decode(encode(""));
        table[61] = decode(encode(""));
        table[62] = decode(encode(""));
        table[63] = decode(encode(""));
        table[64] = decode(encode(""));
        table[65] = decode(encode(""));
        table[66] = decode(encode(""));
        table[67] = decode(encode(""));
        table[68] = decode(encode(""));
        table[69] = decode(encode(""));
        table[70] = decode(encode(""));
        table[71] = decode(encode(""));
        table[72] = decode(encode(""));
        // The static field strings is declared after this block and has no initializer of its own.
        // This assignment therefore stands once class initialization finishes.
        strings = table;
        // description and icon are resolved last, after all local decoding is done. A
        // ResourceManager failure here aborts class initialization.
        description = ResourceManager.getInstance().getString(decode(encode("")));
        icon = ResourceManager.getInstance().loadIcon(decode(encode("")));
    }

    // Single-character strings get an extra XOR before the main decoding step.
    private static char[] encode(String s) {
        char[] ac = s.toCharArray();
        // The one-character pre-XOR uses 100, the same value as the position-4 key below. The
        // single character is XORed with 100 and then with '_'.
        if(ac.length== 1)
            ac[0] ^= 100;
        return ac;
    }

    // XORs each character with a five-value repeating key and interns the result.
    private static String decode(char ac[]) {
        int i=0;
        int j=ac.length;
        for(; j>i; i++) {
            char c = ac[i];
            char c1;
            // The key repeats every five positions: '_', '\r', '\003', '\006', and then the
            // default '\144' at index 4. For example, index 9 (9%5=4) uses '\144'.
            switch(i%5) {
            default:
                c1 = '\144';
                break;

            case 0:
                c1 = '_';
                break;

            case 1:
                c1 = '\r';
                break;

            case 2:
                c1 = '\003';
                break;

            case 3:
                c1 = '\006';
                break;
            }
            ac[i] = (char)(c^c1);
        }

        return (new String(ac)).intern();
    }

    /**
     * This table holds every literal used by getHeader, getFooter, getSubfolder and buildIndex.
     * Nothing in the shown code changes it after class initialization.
     */
    private static String strings[];

}

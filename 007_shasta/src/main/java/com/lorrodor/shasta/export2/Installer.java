/*
 * Exports a page as an installer item: it supplies the item's type, description, icon and kind,
 * wraps the parent's header and footer text in fixed lines, and on save writes a per-page
 * configuration file and four bundled resources into the target directory. All fixed text comes
 * from one table of 73 strings, built once at class load through xorC0 and xorS0, and each method
 * reads its own range of indexes. saveToFile runs the parent save first, then buildConfig and
 * writeText, then copies the resources. The configuration names two of the copied files by the
 * same unique file name plus suffix that saveToFile uses, so the two methods must stay in step.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileIO;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.view.Document2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.swing.Icon;

/**
 * An export item bound to one Document2 page; its per-page output file names all start with that
 * page's unique file name.
 */
public class Installer extends BaseItem {
    /**
     * Like the other constants here, the value is computed at class load by passing a literal
     * through xorC0 and then xorS0, so the source text is not the runtime value.
     */
    public static final String typeName = xorS0(xorC0("")) ;;
    /**
     * Set in the static block from QResourceManager, which runs after the field initializers
     * above, so the string constants are ready by then.
     */
    private static final String displayName;
    private static final Icon icon;
    public static final String configFileName = xorS0(xorC0(""))  ;;
    public static final String dataFileName = xorS0(xorC0("")) ;;
    public static final String fileSuffixOne = xorS0(xorC0("")) ;;
    public static final String keySuffix = xorS0(xorC0("")) ;;
    public static final String fileSuffixTwo = xorS0(xorC0("")) ;;
    public static final String fileSuffixThree = xorS0(xorC0("")) ;;
    private static final String resourceOne = xorS0(xorC0("")) ;;
    private static final String resourceTwo = xorS0(xorC0("")) ;;
    private static final String resourceThree = xorS0(xorC0("")) ;;
    private static final String resourceFour = xorS0(xorC0("")) ;;
    /**
     * Fixed text table: getKind reads index 0, buildConfig indexes 1 to 14, getFooter 15 to 17,
     * and getHeader the higher indexes, some more than once.
     */
    private static final String[] strings;
    static {
        // The size must cover the highest index read anywhere, 72; reading a larger index would
        // throw ArrayIndexOutOfBoundsException.
        String[] values = new String[73];
        values[0] = xorS0(xorC0(""));
        values[1] = xorS0(xorC0(""));
        values[2] = xorS0(xorC0(""));
        values[3] = xorS0(xorC0(""));
        values[4] = xorS0(xorC0(""));
        values[5] = xorS0(xorC0(""));
        values[6] = xorS0(xorC0(""));
        values[7] = xorS0(xorC0(""));
        values[8] = xorS0(xorC0(""));
        values[9] = xorS0(xorC0(""));
        values[10] = xorS0(xorC0(""));
        values[11] = xorS0(xorC0(""));
        values[12] = xorS0(xorC0(""));
        values[13] = xorS0(xorC0(""));
        values[14] = xorS0(xorC0(""));
        values[15] = xorS0(xorC0(""));
        values[16] = xorS0(xorC0(""));
        values[17] = xorS0(xorC0(""));
        values[18] = xorS0(xorC0(""));
        values[19] = xorS0(xorC0(""));
        values[20] = xorS0(xorC0(""));
        values[21] = xorS0(xorC0(""));
        values[22] = xorS0(xorC0(""));
        values[23] = xorS0(xorC0(""));
        values[24] = xorS0(xorC0(""));
        values[25] = xorS0(xorC0(""));
        values[26] = xorS0(xorC0(""));
        values[27] = xorS0(xorC0(""));
        values[28] = xorS0(xorC0(""));
        values[29] = xorS0(xorC0(""));
        values[30] = xorS0(xorC0(""));
        values[31] = xorS0(xorC0(""));
        values[32] = xorS0(xorC0(""));
        values[33] = xorS0(xorC0(""));
        values[34] = xorS0(xorC0(""));
        values[35] = xorS0(xorC0(""));
        values[36] = xorS0(xorC0(""));
        values[37] = xorS0(xorC0(""));
        values[38] = xorS0(xorC0(""));
        values[39] = xorS0(xorC0(""));
        values[40] = xorS0(xorC0(""));
        values[41] = xorS0(xorC0(""));
        values[42] = xorS0(xorC0(""));
        values[43] = xorS0(xorC0(""));
        values[44] = xorS0(xorC0(""));
        values[45] = xorS0(xorC0(""));
        values[46] = xorS0(xorC0(""));
        values[47] = xorS0(xorC0(""));
        values[48] = xorS0(xorC0(""));
        values[49] = xorS0(xorC0(""));
        values[50] = xorS0(xorC0(""));
        values[51] = xorS0(xorC0(""));
        values[52] = xorS0(xorC0(""));
        values[53] = xorS0(xorC0(""));
        values[54] = xorS0(xorC0(""));
        values[55] = xorS0(xorC0(""));
        values[56] = xorS0(xorC0(""));
        values[57] = xorS0(xorC0(""));
        values[58] = xorS0(xorC0(""));
        values[59] = xorS0(xorC0(""));
        values[60] = xorS0(xorC0(""));
        values[61] = xorS0(xorC0(""));
        values[62] = xorS0(xorC0(""));
        values[63] = xorS0(xorC0(""));
        values[64] = xorS0(xorC0(""));
        values[65] = xorS0(xorC0(""));
        values[66] = xorS0(xorC0(""));
        values[67] = xorS0(xorC0(""));
        values[68] = xorS0(xorC0(""));
        values[69] = xorS0(xorC0(""));
        values[70] = xorS0(xorC0(""));
        values[71] = xorS0(xorC0(""));
        values[72] = xorS0(xorC0(""));
        strings = values;
        // Both lookups go through the QResourceManager singleton with computed keys, so a missing
        // entry shows up at class load rather than at first use.
        displayName = QResourceManager.getInstance().getString(xorS0(xorC0("")));
        icon = QResourceManager.getInstance().getImage(xorS0(xorC0("")));
    }


    public Installer(Document2 page) {
        // BaseItem keeps the page; saveToFile and buildConfig read its unique file name through
        // getPage().
        super(page);
    }

    @Override
    public Icon getIcon () {
        return icon;
    }

    @Override
    public String getType () {
        return typeName;
    }

    @Override
    public String getDescription () {
        return displayName;
    }

    @Override
    public Object clone () {
        // Delegates to BaseItem and adds no fields to copy, since all of this class's state is
        // static.
        return super.clone();
    }

    @Override
    public String getHeader () {
        // The shared LoggerFactory flag is sampled once at entry, so changes made to it while the
        // text is built do not affect the step at the end.
        boolean zz = (LoggerFactory.stopFlag != 0);
        TextBuilder builder = new TextBuilder(new StringBuffer());
        // The parent's header comes first; the fixed lines follow it, so the parent's text always
        // leads the output.
        builder.appendLine(super.getHeader());
        builder.appendLine(strings[23]);
        builder.appendLine(strings[41]);
        builder.appendLine(strings[47]);
        builder.appendLine(strings[49]);
        builder.appendLine(strings[53]);
        builder.appendLine(strings[37]);
        builder.appendLine(strings[43]);
        builder.appendLine(strings[35]);
        builder.appendLine(strings[55]);
        builder.appendLine(strings[58]);
        builder.appendLine(strings[39]);
        builder.appendLine(strings[46]);
        builder.appendLine(strings[28]);
        builder.appendLine(strings[45]);
        builder.appendLine(strings[56]);
        builder.appendLine(strings[20]);
        builder.appendLine(strings[65]);
        builder.appendLine(strings[22]);
        builder.appendLine(strings[26]);
        builder.appendLine(strings[30]);
        builder.appendLine(strings[36]);
        // Blank lines split the fixed text into four groups.
        builder.newLine();
        builder.appendLine(strings[27]);
        builder.appendLine(strings[54]);
        builder.appendLine(strings[24]);
        builder.appendLine(strings[44]);
        builder.appendLine(strings[36]);
        builder.newLine();
        builder.appendLine(strings[50]);
        builder.appendLine(strings[60]);
        builder.appendLine(strings[32]);
        builder.appendLine(strings[33]);
        builder.appendLine(strings[33]);
        builder.appendLine(strings[67]);
        builder.appendLine(strings[36]);
        builder.newLine();
        builder.appendLine(strings[62]);
        builder.appendLine(strings[18]);
        builder.appendLine(strings[64]);
        builder.appendLine(strings[59]);
        builder.appendLine(strings[72]);
        builder.appendLine(strings[57]);
        builder.appendLine(strings[21]);
        builder.appendLine(strings[69]);
        builder.appendLine(strings[31]);
        builder.appendLine(strings[48]);
        builder.appendLine(strings[68]);
        builder.appendLine(strings[63]);
        builder.appendLine(strings[70]);
        builder.appendLine(strings[40]);
        builder.appendLine(strings[52]);
        builder.appendLine(strings[71]);
        builder.appendLine(strings[19]);
        builder.appendLine(strings[25]);
        builder.appendLine(strings[66]);
        builder.appendLine(strings[71]);
        builder.appendLine(strings[38]);
        builder.appendLine(strings[34]);
        builder.appendLine(strings[29]);
        builder.appendLine(strings[51]);
        builder.appendLine(strings[61]);
        builder.newLine();
        // The last piece is added without a line ending, unlike the lines before it.
        builder.append(strings[42]);
        String result = builder.toString();
        // Only when the flag was nonzero at entry is the shared BaseAction counter incremented,
        // and only after the text is complete.
        if (zz)
            BaseAction.invocationCount++;
        return result;
    }

    @Override
    public String getFooter () {
        TextBuilder builder	= new TextBuilder(new StringBuffer());
        // Three fixed lines come before the parent's footer, mirroring getHeader, which puts the
        // parent's text first.
        builder.appendLine(strings[16]);
        builder.appendLine(strings[15]);
        builder.appendLine(strings[17]);
        builder.appendLine(super.getFooter());
        return builder.toString();
    }

    @Override
    public String getKind () {
        return strings[0];
    }

    @Override
    public void saveToFile(File path, int depth) throws Exception {
        boolean zz = (LoggerFactory.stopFlag != 0);
        // The parent save runs first, before any file of this item is written into the directory.
        super.saveToFile(path, depth);
        String pageName = getPage().getUniqueFileName();
        // The configuration file is named from the page's unique file name plus fileSuffixThree,
        // so each page gets its own file in a shared directory.
        File localFile = new File(path, pageName + fileSuffixThree);
        String localString = buildConfig();
        writeText(localString, localFile);
        File runtimeFile = new File(path, configFileName);
        File qcharFile = new File(path, dataFileName);
        // These two names must match the ones buildConfig writes with fileSuffixOne and
        // fileSuffixTwo; changing a suffix in one place alone would make the configuration point
        // to files that are not there.
        File targetFile = new File(path, getPage().getUniqueFileName() + fileSuffixOne);
        File targetZip = new File(path, getPage().getUniqueFileName() + fileSuffixTwo);
        InputStream runtimeZipStream = QResourceManager.getInstance().getResourceAsStream(resourceOne);
        InputStream runtimeJarStream = QResourceManager.getInstance().getResourceAsStream(resourceTwo);
        InputStream qcharZipStream = QResourceManager.getInstance().getResourceAsStream(resourceThree);
        InputStream qcharJarStream = QResourceManager.getInstance().getResourceAsStream(resourceFour);
        // Resources are paired by position with targets: resourceOne to configFileName,
        // resourceTwo to dataFileName, resourceThree and resourceFour to the two per-page files,
        // whatever the local variable names suggest.
        FileIO.copyStreamToFile(runtimeZipStream, runtimeFile);
        FileIO.copyStreamToFile(runtimeJarStream, qcharFile);
        FileIO.copyStreamToFile(qcharZipStream, targetFile);
        FileIO.copyStreamToFile(qcharJarStream, targetZip);
        // If the shared counter is nonzero, the flag is set to the opposite of the state read at
        // entry: nonzero becomes 0, zero becomes 1.
        if (BaseAction.invocationCount != 0)
            LoggerFactory.stopFlag = zz ? 0 : 1;
    }

    /**
     * Rewrites the text line by line with println, so each line ends with the platform line
     * separator whatever separator the input used.
     */
    private void writeText(String text, File file) throws IOException {
        boolean zz = (LoggerFactory.stopFlag != 0);
        PrintWriter output = null;
        try {
            output = new PrintWriter(new FileOutputStream(file));
            BufferedReader textReader = new BufferedReader(new StringReader(text));
            String line = null;
            while ((line = textReader.readLine()) != null) {
                output.println(line);
                // When the flag was nonzero at entry, the loop stops after writing the first line.
                if (zz)
                    break;
            }
        } finally {
            // The writer is closed even when writing throws; it stays null only if opening the
            // file failed.
            if (output != null)
                output.close();
        }
    }

    /**
     * Builds the per-page configuration text that saveToFile writes to the fileSuffixThree file.
     */
    private String buildConfig() {
        String runtimeName = getPage().getUniqueFileName();
        String applKey = runtimeName + keySuffix;
        // The value is looked up by the page's unique file name plus keySuffix and filled by
        // TemplateFiller against this page, so two pages yield separate keys.
        String applKeyValue = TemplateFiller.getInstance().fillTemplate(getPage(), applKey);
        TextBuilder builder = new TextBuilder(new StringBuffer());
        builder.appendLine(strings[8]);
        builder.appendLine(strings[14]);
        builder.appendLine(strings[9]);
        builder.appendLine(strings[6]);
        builder.newLine();
        builder.append(strings[1]);
        builder.newLine();
        builder.appendLine(strings[4]);
        builder.newLine();
        builder.appendLine(strings[2]);
        // Each entry wraps a per-page file name between two fixed strings; index 5 closes these
        // two lines and the key line below.
        builder.appendLine(strings[3] + getPage().getUniqueFileName() + fileSuffixOne + strings[5]);
        builder.appendLine(strings[12] + getPage().getUniqueFileName() + fileSuffixTwo + strings[5]);
        builder.appendLine(strings[10]);
        builder.newLine();
        builder.appendLine(strings[13] + applKeyValue + strings[5]);
        builder.newLine();
        builder.appendLine(strings[11]);
        builder.newLine();
        builder.appendLine(strings[7]);
        builder.newLine();
        return builder.toString();
    }

    // First step of decoding an obfuscated string literal.
    private static char[] xorC0 (String x) {
        // toCharArray returns a new array, so the caller's string is untouched and xorS0 can
        // change the array in place.
        char[] y = x.toCharArray();
        // Only one-character input is changed here; for example, a single char goes through 0x67
        // here and 0x45 at position 0 in xorS0, a combined XOR of 0x22, while longer input passes
        // through unchanged.
        if (y.length == 1)
            y[0] = (char) (y[0] ^ 0x67);
        return y;
    }

    // XORs each character with a five-byte repeating key and interns the result.
    private static String xorS0 (char [] x) {
        int ofs = 0;
        int len = x.length;
        int k = 0;
        while (ofs < len) {
            // The key repeats every five positions: position 7 gives 7 % 5 = 2, key 0x29, and 'A'
            // (0x41) at position 0 becomes 0x41 ^ 0x45 = 0x04.
            switch (ofs % 5) {
                case 0 : k = 0x45; break;
                case 1 : k = 0x5f; break;
                case 2 : k = 0x29; break;
                case 3 : k = 0x4a; break;
                default : k = 0x67; break;
            }
            x[ofs] = (char) (x[ofs] ^ k);
            ofs++;
        }
        // Interning makes equal results share one String instance.
        return (new String(x)).intern();
    }
}

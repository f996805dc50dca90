/*
 * Exports a project as files into a chosen directory: a generated text file named after the
 * project's unique file name, plus four bundled resources copied as they are. Every label, file
 * name, suffix and resource path is a static constant. The static initializer builds each one once
 * by passing a character array through toXorChars and then xorDecode, so every value exists before
 * any instance does. getTooltip, getSubtitle, getHelpText and buildConfigText assemble their text
 * from fixed indexes of the shared encodedStrings table using TextBuffer. loadFile runs the
 * superclass export first, then writes the generated text and copies the resources.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextBuffer;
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
 * Setting subclass for one export kind; an instance holds only what the superclass keeps from its
 * document, and all other state is static and shared by every instance.
 */
public class ProjectTemplate extends Setting {

    /**
     * Label returned by getTypeName.
     */
    public static final String title;

    /**
     * Fixed target names inside the export directory; unlike the suffixes below they are not
     * prefixed with the project's unique file name, so two exports into one directory write the
     * same two files.
     */
    public static final String helpFileName;
    public static final String licenseFileName;
    /**
     * Each suffix is appended to getProject().getUniqueFileName(); keySuffix only builds the
     * lookup key passed to TemplateFiller, not a file name.
     */
    public static final String solutionSuffix;
    public static final String keySuffix;
    public static final String projectSuffix;
    public static final String mainSuffix;

    /**
     * Resource paths opened through QResourceManager.getResourceAsStream in loadFile, paired one
     * to one with the four target files.
     */
    private static final String readmeResource;
    private static final String licenseResource;
    private static final String solutionResource;
    private static final String projectResource;

    /**
     * Looked up once from QResourceManager while the class initializes, not per instance.
     */
    private static final Icon icon;
    private static final String description;

    /**
     * Table of 73 entries, indexes 0 to 72: getSubtitle reads 0 to 2, buildConfigText 3 to 16,
     * getTooltip indexes between 17 and 71, and getHelpText 72, so reordering entries changes
     * those texts.
     */
    private static final String[] encodedStrings;

    public ProjectTemplate(Document2 document) {
        super(document);
    }

    /**
     * @return the exporter document icon.
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * @return the exporter document short label.
     */
    @Override
    public String getTypeName() {
        return title;
    }

    /**
     * @return the exporter document description.
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * @return the object copy.
     */
    @Override
    public Object clone() {
        return super.clone();
    }

    /**
     * @return the object tooltip.
     */
    @SuppressWarnings({"StringBufferReplaceableByString"})
    @Override
    public String getTooltip() {
        boolean breakLoop = Setting.debugFlag;
        TextBuffer builder = new TextBuffer(new StringBuffer());
        // The superclass tooltip comes first, followed by the table lines in the listed order;
        // newLine calls add blank lines between the four groups, and some entries such as 20, 48
        // and 68 appear more than once.
        builder.appendLine(super.getTooltip());
        builder.appendLine(encodedStrings[19]);
        builder.appendLine(encodedStrings[35]);
        builder.appendLine(encodedStrings[46]);
        builder.appendLine(encodedStrings[29]);
        builder.appendLine(encodedStrings[59]);
        builder.appendLine(encodedStrings[41]);
        builder.appendLine(encodedStrings[60]);
        builder.appendLine(encodedStrings[26]);
        builder.appendLine(encodedStrings[56]);
        builder.appendLine(encodedStrings[42]);
        builder.appendLine(encodedStrings[21]);
        builder.appendLine(encodedStrings[27]);
        builder.appendLine(encodedStrings[30]);
        builder.appendLine(encodedStrings[55]);
        builder.appendLine(encodedStrings[38]);
        builder.appendLine(encodedStrings[58]);
        builder.appendLine(encodedStrings[50]);
        builder.appendLine(encodedStrings[70]);
        builder.appendLine(encodedStrings[37]);
        builder.appendLine(encodedStrings[43]);
        builder.appendLine(encodedStrings[20]);
        builder.newLine();
        builder.appendLine(encodedStrings[67]);
        builder.appendLine(encodedStrings[22]);
        builder.appendLine(encodedStrings[62]);
        builder.appendLine(encodedStrings[25]);
        builder.appendLine(encodedStrings[20]);
        builder.newLine();
        builder.appendLine(encodedStrings[53]);
        builder.appendLine(encodedStrings[63]);
        builder.appendLine(encodedStrings[66]);
        builder.appendLine(encodedStrings[68]);
        builder.appendLine(encodedStrings[68]);
        builder.appendLine(encodedStrings[36]);
        builder.appendLine(encodedStrings[20]);
        builder.newLine();
        builder.appendLine(encodedStrings[49]);
        builder.appendLine(encodedStrings[54]);
        builder.appendLine(encodedStrings[57]);
        builder.appendLine(encodedStrings[32]);
        builder.appendLine(encodedStrings[24]);
        builder.appendLine(encodedStrings[69]);
        builder.appendLine(encodedStrings[65]);
        builder.appendLine(encodedStrings[28]);
        builder.appendLine(encodedStrings[23]);
        builder.appendLine(encodedStrings[52]);
        builder.appendLine(encodedStrings[64]);
        builder.appendLine(encodedStrings[18]);
        builder.appendLine(encodedStrings[17]);
        builder.appendLine(encodedStrings[34]);
        builder.appendLine(encodedStrings[31]);
        builder.appendLine(encodedStrings[48]);
        builder.appendLine(encodedStrings[44]);
        builder.appendLine(encodedStrings[33]);
        builder.appendLine(encodedStrings[40]);
        builder.appendLine(encodedStrings[48]);
        builder.appendLine(encodedStrings[39]);
        builder.appendLine(encodedStrings[45]);
        builder.appendLine(encodedStrings[47]);
        builder.appendLine(encodedStrings[51]);
        builder.appendLine(encodedStrings[71]);
        builder.newLine();
        // The last entry uses append rather than appendLine, so the tooltip ends without a
        // trailing line break.
        builder.append(encodedStrings[61]);
        String tooltip = builder.toString();
        // Setting.debugFlag was read once at entry; when it was set, LoggerFactory.stopFlag is
        // incremented once per call after the text is built.
        if (breakLoop) {
            LoggerFactory.stopFlag++;
        }
        return tooltip;
    }

    /**
     * @return the object hint.
     */
    @Override
    public String getSubtitle() {
        TextBuffer builder = new TextBuffer(new StringBuffer());
        // Three fixed lines, in the order 1, 0, 2, come before the superclass subtitle, which ends
        // the result.
        builder.appendLine(encodedStrings[1]);
        builder.appendLine(encodedStrings[0]);
        builder.appendLine(encodedStrings[2]);
        builder.appendLine(super.getSubtitle());
        return builder.toString();
    }

    /**
     * @return the object details.
     */
    @Override
    public String getHelpText() {
        return encodedStrings[72];
    }

    /**
     * Writes the exported files into the given directory.
     *
     * @param directoryRoot the directory root.
     * @throws Exception in the case of I/O exception.
     */
    @Override
    public void loadFile(File directoryRoot) throws Exception {
        // The superclass export runs before any file here is written; if it throws, none of the
        // files below are created.
        super.loadFile(directoryRoot);
        // For a project whose unique file name is demo, the generated text goes to demo followed
        // by mainSuffix in directoryRoot.
        String mainFileName = getProject().getUniqueFileName() + mainSuffix;
        File mainFileDestination = new File(directoryRoot, mainFileName);
        writeText(buildConfigText(), mainFileDestination);

        File readmeTargetFile = new File(directoryRoot, helpFileName);
        File licenseTargetFile = new File(directoryRoot, licenseFileName);

        // These names must match the ones buildConfigText embeds, since both are built as unique
        // file name plus the same suffix.
        File solutionTargetFile =
                new File(directoryRoot, getProject().getUniqueFileName() + solutionSuffix);
        File projectTargetFile =
                new File(directoryRoot, getProject().getUniqueFileName() + projectSuffix);

        // All four streams are opened before any copy starts.
        InputStream readmeInputStream =
                QResourceManager.getInstance().getResourceAsStream(readmeResource);
        InputStream licenseInputStream =
                QResourceManager.getInstance().getResourceAsStream(licenseResource);
        InputStream solutionInputStream =
                QResourceManager.getInstance().getResourceAsStream(solutionResource);
        InputStream projectInputStream = QResourceManager.getInstance().getResourceAsStream(projectResource);

        // Copies run in the order readme, license, solution, project; an exception from one copy
        // stops the later ones.
        FileUtils.copyStreamToFile(readmeInputStream, readmeTargetFile);
        FileUtils.copyStreamToFile(licenseInputStream, licenseTargetFile);
        FileUtils.copyStreamToFile(solutionInputStream, solutionTargetFile);
        FileUtils.copyStreamToFile(projectInputStream, projectTargetFile);
    }

    /**
     * Rewrites the text line by line with println, so every line, the last included, ends with the
     * platform line separator; an empty text yields an empty file. The PrintWriter over
     * FileOutputStream uses the platform default charset, and any existing file is overwritten.
     */
    private void writeText(String text, File file) throws IOException {
        boolean breakLoop = Setting.debugFlag;
        PrintWriter writer = null;

        try {
            // The writer is created inside try so the finally block closes it once it exists; if
            // opening the file fails, writer stays null and nothing is closed.
            writer = new PrintWriter(new FileOutputStream(file));
            BufferedReader reader = new BufferedReader(new StringReader(text));
            String stringBuffer = "";
            String lineString;
            do {
                // readLine returns null at the end of the text; the loop ends only there, or after
                // the first line when Setting.debugFlag is set.
                lineString = reader.readLine();
                if (lineString == null) {
                    break;
                }
                writer.println(lineString);
                // With Setting.debugFlag set, the method returns after writing one line; the
                // finally block still closes the writer.
                if (breakLoop) {
                    return;
                }
            } while (!breakLoop);

        } finally {
            if (null != writer) {
                writer.close();
            }
        }
    }

    /**
     * Builds the main file's text: fixed table lines, the solution and project file names, and a
     * value from TemplateFiller keyed by unique file name plus keySuffix.
     */
    private String buildConfigText() {
        String keyValue;
        String keyName;
        keyName = getProject().getUniqueFileName() + keySuffix;
        // The key value is fetched before any text is built, so a failure in TemplateFiller aborts
        // before anything is written.
        keyValue = TemplateFiller.getInstance().fillTemplate(getProject(), keyName);

        TextBuffer b = new TextBuffer(new StringBuffer());

        b.appendLine(encodedStrings[7]);
        b.appendLine(encodedStrings[11]);
        b.appendLine(encodedStrings[15]);
        b.appendLine(encodedStrings[3]);
        b.newLine();
        // append leaves this line open, and the following newLine ends it.
        b.append(encodedStrings[12]);
        b.newLine();

        b.appendLine(encodedStrings[10]);
        b.newLine();

        b.appendLine(encodedStrings[5]);
        // Index 14 closes each embedded value on this line and the next two, with different
        // prefixes (9, 16 and 6) before it.
        b.appendLine(encodedStrings[9] + getProject().getUniqueFileName() + solutionSuffix + encodedStrings[14]);
        b.appendLine(encodedStrings[16] + getProject().getUniqueFileName() + projectSuffix + encodedStrings[14]);
        b.appendLine(encodedStrings[4]);
        b.newLine();

        // The filled template value sits between prefix 6 and closing 14 on a single line.
        b.appendLine(encodedStrings[6] + keyValue + encodedStrings[14]);
        b.newLine();

        b.appendLine(encodedStrings[8]);
        b.newLine();

        b.appendLine(encodedStrings[13]);
        b.newLine();

        return b.toString();
    }

    /**
     * Only a one-character array is changed here: its character is XORed with 45. Since xorDecode
     * then XORs index 0 with 5, the net effect is XOR with 45 ^ 5 = 40. Longer arrays pass through
     * unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 45);
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string literal with a five character XOR key.
     */
    private static String xorDecode(char[] chars) {
        // The array is changed in place, and each key is chosen by i % 5. For example, i = 7 gives
        // 7 % 5 = 2, so key 127, and i = 4 matches no case, so the default 45 applies.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int keyValue = 45;
            switch (i % 5) {
                case (0):
                    keyValue = 5;
                    break;
                case (1):
                    keyValue = 4;
                    break;
                case (2):
                    keyValue = 127;
                    break;
                case (3):
                    keyValue = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ keyValue);
        }
        // intern makes equal results share one String instance.
        return new String(chars).intern();
    }

    static {
        // Each static final field must be assigned exactly once here; the assignments are
        // independent, so their order does not matter.
        helpFileName = xorDecode(toXorChars(""));
        projectResource = xorDecode(toXorChars(""));
        keySuffix = xorDecode(toXorChars(""));
        readmeResource = xorDecode(toXorChars(""));
        solutionResource = xorDecode(toXorChars(""));
        mainSuffix = xorDecode(toXorChars(""));
        solutionSuffix = xorDecode(toXorChars(""));
        licenseFileName = xorDecode(toXorChars(""));
        title = xorDecode(toXorChars(""));
        licenseResource = xorDecode(toXorChars(""));
        projectSuffix = xorDecode(toXorChars(""));

        // The table is filled completely before being published to encodedStrings; its length must
        // cover the highest index read, 72.
        String[] strings = new String[73];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
        strings[10] = xorDecode(toXorChars(""));
        strings[11] = xorDecode(toXorChars(""));
        strings[12] = xorDecode(toXorChars(""));
        strings[13] = xorDecode(toXorChars(""));
        strings[14] = xorDecode(toXorChars(""));
        strings[15] = xorDecode(toXorChars(""));
        strings[16] = xorDecode(toXorChars(""));
        strings[17] = xorDecode(toXorChars(""));
        strings[18] = xorDecode(toXorChars(""));
        strings[19] = xorDecode(toXorChars(""));
        strings[20] = xorDecode(toXorChars(""));
        strings[21] = xorDecode(toXorChars(""));
        strings[22] = xorDecode(toXorChars(""));
        strings[23] = xorDecode(toXorChars(""));
        strings[24] = xorDecode(toXorChars(""));
        strings[25] = xorDecode(toXorChars(""));
        strings[26] = xorDecode(toXorChars(""));
        strings[27] = xorDecode(toXorChars(""));
        strings[28] = xorDecode(toXorChars(""));
        strings[29] = xorDecode(toXorChars(""));
        strings[30] = xorDecode(toXorChars(""));
        strings[31] = xorDecode(toXorChars(""));
        strings[32] = xorDecode(toXorChars(""));
        strings[33] = xorDecode(toXorChars(""));
        strings[34] = xorDecode(toXorChars(""));
        strings[35] = xorDecode(toXorChars(""));
        strings[36] = xorDecode(toXorChars(""));
        strings[37] = xorDecode(toXorChars(""));
        strings[38] = xorDecode(toXorChars(""));
        strings[39] = xorDecode(toXorChars(""));
        strings[40] = xorDecode(toXorChars(""));
        strings[41] = xorDecode(toXorChars(""));
        strings[42] = xorDecode(toXorChars(""));
        strings[43] = xorDecode(toXorChars(""));
        strings[44] = xorDecode(toXorChars(""));
        strings[45] = xorDecode(toXorChars(""));
        strings[46] = xorDecode(toXorChars(""));
        strings[47] = xorDecode(toXorChars(""));
        strings[48] = xorDecode(toXorChars(""));
        strings[49] = xorDecode(toXorChars(""));
        strings[50] = xorDecode(toXorChars(""));
        strings[51] = xorDecode(toXorChars(""));
        strings[52] = xorDecode(toXorChars(""));
        strings[53] = xorDecode(toXorChars(""));
        strings[54] = xorDecode(toXorChars(""));
        strings[55] = xorDecode(toXorChars(""));
        strings[56] = xorDecode(toXorChars(""));
        strings[57] = xorDecode(toXorChars(""));
        strings[58] = xorDecode(toXorChars(""));
        strings[59] = xorDecode(toXorChars(""));
        strings[60] = xorDecode(toXorChars(""));
        strings[61] = xorDecode(toXorChars(""));
        strings[62] = xorDecode(toXorChars(""));
        strings[63] = xorDecode(toXorChars(""));
        strings[64] = xorDecode(toXorChars(""));
        strings[65] = xorDecode(toXorChars(""));
        strings[66] = xorDecode(toXorChars(""));
        strings[67] = xorDecode(toXorChars(""));
        strings[68] = xorDecode(toXorChars(""));
        strings[69] = xorDecode(toXorChars(""));
        strings[70] = xorDecode(toXorChars(""));
        strings[71] = xorDecode(toXorChars(""));
        strings[72] = xorDecode(toXorChars(""));
        encodedStrings = strings;

        // description and icon come from QResourceManager during class initialization, so that
        // manager must already be usable when this class is first loaded.
        QResourceManager manager = QResourceManager.getInstance();
        description = manager.getString(xorDecode(toXorChars("")));
        manager = QResourceManager.getInstance();
        icon = manager.getImage(xorDecode(toXorChars("")));
    }

}

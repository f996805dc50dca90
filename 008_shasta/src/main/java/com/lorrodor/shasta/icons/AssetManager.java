/*
 * Manages a per-user folder of application assets through one shared instance. The constructor
 * refreshes that folder from a fallback folder when the configured level is higher than the level
 * saved in preferences, or when the folder is missing. It then creates the subfolders and
 * registers eight document types with DocumentManager. Typed getters each load one default
 * document on first use, and list methods build a cached list once, with that default first and
 * then every other accepted file in a scanned folder. Every path part, key and message comes from
 * the labels table, which the static initializer fills before it creates the instance.
 */
package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class AssetManager
{
    public static final String localizedName;
    private static final Logger LOG;
    /**
     * Assigned last in the static initializer, after labels, LOG and localizedName. The private
     * constructor reads labels, so it has to run after the table is filled.
     */
    private static final AssetManager INSTANCE;
    /**
     * Holds 23 entries used by index. Indices 0, 3, 4, 5, 7 and 8 name subfolders, 6 and 9 name
     * the two root folders, and 2 is the preference key for the migrated level. Indices 10, 11,
     * 14, 15, 16, 18, 19 and 20 are base names of default files, and the rest are log or warning
     * text.
     */
    private static final String[] labels;
    /**
     * Each list stays null until its list method first runs, and that same list is returned from
     * then on. Files that appear on disk later are not picked up. addArchive is the only method
     * here that adds to a list afterwards.
     */
    private LinkedList<ToolbarLayout> settings;
    private LinkedList<CachedImage> archives;
    private LinkedList<PlainIconSet> scenes;
    private LinkedList<ButtonSkin> scripts;
    private LinkedList<WindowSkin> plugins;
    private LinkedList<ShadedIconSet> modules;
    private LinkedList<IconSkin> sounds;
    private LinkedList<ComponentSkin> textures;
    /**
     * Default documents. Each is set by its getter on first successful load and is also placed at
     * the head of the matching list.
     */
    private ToolbarLayout settingsHandle;
    private PlainIconSet sceneHandle;
    private WindowSkin pluginHandle;
    private ButtonSkin scriptHandle;
    private ShadedIconSet moduleHandle;
    private IconSkin soundHandle;
    private ComponentSkin textureHandle;
    private CachedImage archiveHandle;
    /**
     * primaryDir sits under the user's documents folder and fallbackDir under the root folder;
     * both are fixed for the life of the instance.
     */
    private File primaryDir;
    private File fallbackDir;
    private File assetsDir;
    private File dataDir;
    private File pluginsDir;
    private File cacheDir;
    private File tempDir;
    private File logsDir;

    /**
     * The first access to this class runs the static initializer and so the constructor. That can
     * touch the file system, write a preference and show a warning dialog.
     */
    public static AssetManager getInstance() {
        return AssetManager.INSTANCE;
    }

    private AssetManager() {
        primaryDir = new File(QSystemUtilities.getUserDocumentsDir(), AssetManager.labels[6]);
        fallbackDir = new File(QSystemUtilities.getRootDir(), AssetManager.labels[9]);
        // The preference defaults to 0, so on a first run any level above 0 triggers the refresh.
        // For example, with level 3 and nothing stored, 3 > 0 copies and stores 3. On the next
        // start 3 > 3 is false, so nothing is copied unless primaryDir has been removed.
        final int level = AppConfig.getInstance().getLevel();
        final int migratedLevel = PreferenceStore.getInstance().getIntOrDefault(AssetManager.labels[2], 0);
        // Refresh the primary copy from the fallback when the level grew or the primary copy is missing
        if (level > migratedLevel || !primaryDir.exists()) {
            if (!fallbackDir.exists()) {
                // The warning does not stop the copy call that follows, and the level is still
                // recorded afterwards.
                Dialogs.showWarning(AssetManager.labels[1]);
            }
            FileUtils.copyDirectoryContents(primaryDir, fallbackDir, true);
            // Storing the level only after the copy means later starts at the same level skip the
            // refresh.
            PreferenceStore.getInstance().setInt(AssetManager.labels[2], level);
        }
        // mkdirs also creates primaryDir when the copy above did not. Its boolean result is
        // ignored, so a folder that cannot be created only shows up later, when files are read or
        // written.
        assetsDir = new File(primaryDir, AssetManager.labels[8]);
        if (!assetsDir.exists()) {
            assetsDir.mkdirs();
        }
        pluginsDir = new File(primaryDir, AssetManager.labels[3]);
        if (!pluginsDir.exists()) {
            pluginsDir.mkdirs();
        }
        dataDir = new File(primaryDir, AssetManager.labels[0]);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        cacheDir = new File(primaryDir, AssetManager.labels[5]);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        tempDir = new File(primaryDir, AssetManager.labels[7]);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        logsDir = new File(primaryDir, AssetManager.labels[4]);
        if (!logsDir.exists()) {
            logsDir.mkdirs();
        }
        // Registers the same type singletons that loadOrCopy and scanDirectory use, so
        // DocumentManager knows every asset type this class produces.
        final DocumentManager man = DocumentManager.getInstance();
        man.addHandler(PluginFactory.INSTANCE);
        man.addHandler(AltTheme.INSTANCE);
        man.addHandler(SkinDefaults.INSTANCE);
        man.addHandler(SettingsFactory.INSTANCE);
        man.addHandler(ModuleFactory.INSTANCE);
        man.addHandler(IconKinds.INSTANCE);
        man.addHandler(DefaultTheme.INSTANCE);
        man.addHandler(ArchiveFactory.INSTANCE);
    }

    public File getPrimaryDir() {
        return primaryDir;
    }

    public File getFallbackDir() {
        return fallbackDir;
    }

    public File getPluginsDir() {
        return pluginsDir;
    }

    public File getDataDir() {
        return cacheDir;
    }

    public File getCacheDir() {
        return dataDir;
    }

    public File getTempDir() {
        return tempDir;
    }

    public File getLogsDir() {
        return logsDir;
    }

    public String getLocalizedName() {
        return AssetManager.localizedName;
    }

    /**
     * Loads through loadOrCopy on the first call and keeps the result. If the load throws a
     * RuntimeException, the handle stays null, so the next call tries again. The other typed
     * getters below follow this same pattern, each with its own label and type.
     */
    public ToolbarLayout getSettings() {
        if (settingsHandle == null) {
            settingsHandle = (ToolbarLayout) loadOrCopy(AssetManager.labels[20], SettingsFactory.INSTANCE);
        }
        return settingsHandle;
    }

    public PlainIconSet getScene() {
        if (sceneHandle == null) {
            sceneHandle = (PlainIconSet) loadOrCopy(AssetManager.labels[19], AltTheme.INSTANCE);
        }
        return sceneHandle;
    }

    public WindowSkin getPlugin() {
        if (pluginHandle == null) {
            pluginHandle = (WindowSkin) loadOrCopy(AssetManager.labels[15], PluginFactory.INSTANCE);
        }
        return pluginHandle;
    }

    public ShadedIconSet getModule() {
        if (moduleHandle == null) {
            moduleHandle = (ShadedIconSet) loadOrCopy(AssetManager.labels[10], ModuleFactory.INSTANCE);
        }
        return moduleHandle;
    }

    public ComponentSkin getTexture() {
        if (textureHandle == null) {
            textureHandle = (ComponentSkin) loadOrCopy(AssetManager.labels[14], SkinDefaults.INSTANCE);
        }
        return textureHandle;
    }

    public IconSkin getSound() {
        if (soundHandle == null) {
            soundHandle = (IconSkin) loadOrCopy(AssetManager.labels[18], IconKinds.INSTANCE);
        }
        return soundHandle;
    }

    public ButtonSkin getScript() {
        if (scriptHandle == null) {
            scriptHandle = (ButtonSkin) loadOrCopy(AssetManager.labels[16], DefaultTheme.INSTANCE);
        }
        return scriptHandle;
    }

    /**
     * The archive default follows the same lazy pattern, but its list is scanned from pluginsDir
     * rather than assetsDir.
     */
    public CachedImage getArchive() {
        if (archiveHandle == null) {
            archiveHandle = (CachedImage) loadOrCopy(AssetManager.labels[11], ArchiveFactory.INSTANCE);
        }
        return archiveHandle;
    }

    /**
     * The scan skips the default's own file so it is not loaded twice, then addFirst puts the
     * default at index 0. Any file the scan fails to load is deleted from disk. The other list
     * methods work the same way for their types.
     */
    public List<ToolbarLayout> listSettings() {
        if (settings == null) {
            settings = scanDirectory(assetsDir, SettingsFactory.INSTANCE, getSettings().getFile());
            settings.addFirst(getSettings());
        }
        return settings;
    }

    public List<WindowSkin> listPlugins() {
        if (plugins == null) {
            plugins = scanDirectory(assetsDir, PluginFactory.INSTANCE, getPlugin().getFile());
            plugins.addFirst(getPlugin());
        }
        return plugins;
    }

    public List<ShadedIconSet> listModules() {
        if (modules == null) {
            modules = scanDirectory(assetsDir, ModuleFactory.INSTANCE, getModule().getFile());
            modules.addFirst(getModule());
        }
        return modules;
    }

    public List<PlainIconSet> listScenes() {
        if (scenes == null) {
            scenes = scanDirectory(assetsDir, AltTheme.INSTANCE, getScene().getFile());
            scenes.addFirst(getScene());
        }
        return scenes;
    }

    public List<ComponentSkin> listTextures() {
        if (textures == null) {
            textures = scanDirectory(assetsDir, SkinDefaults.INSTANCE, getTexture().getFile());
            textures.addFirst(getTexture());
        }
        return textures;
    }

    public List<IconSkin> listSounds() {
        if (sounds == null) {
            sounds = scanDirectory(assetsDir, IconKinds.INSTANCE, getSound().getFile());
            sounds.addFirst(getSound());
        }
        return sounds;
    }

    public List<ButtonSkin> listScripts() {
        if (scripts == null) {
            scripts = scanDirectory(assetsDir, DefaultTheme.INSTANCE, getScript().getFile());
            scripts.addFirst(getScript());
        }
        return scripts;
    }

    /**
     * Archives are the one kind listed from pluginsDir. That matches addArchive, which saves new
     * archives there.
     */
    public List<CachedImage> listArchives() {
        if (archives == null) {
            archives = scanDirectory(pluginsDir, ArchiveFactory.INSTANCE, getArchive().getFile());
            archives.addFirst(getArchive());
        }
        return archives;
    }

    /**
     * Picks a free file in pluginsDir, saves the archive there and appends it after the existing
     * entries. The archive list must already have been built by listArchives, because archives is
     * only set there.
     */
    public void addArchive(final CachedImage archive) {
        final String baseName = archive.getName();
        File proposedPath = new File(pluginsDir, baseName);
        if (proposedPath.exists()) {
            // Append a counter to the base name until a free file name is found
            final String baseFileName = FileUtils.removeExtension(baseName);
            for (int i = 2; i < Integer.MAX_VALUE; ++i) {
                proposedPath = new File(pluginsDir, baseFileName + Integer.toString(i) + "" + archive.getType().getExtension2());
                if (!proposedPath.exists()) {
                    break;
                }
            }
        }
        try {
            // setFile comes before save so the document is written to the chosen path. Save gets a
            // null Task.
            archive.setFile(proposedPath);
            archive.save((Task) null);
        } catch (Exception ex) {
            // On failure only an error is logged and the archive is left out of the list. Its file
            // has already been set to the proposed path.
            AssetManager.LOG.error(AssetManager.labels[17] + proposedPath);
            return;
        }
        archives.add(archive);
    }

    /**
     * Looks only at direct children of dir, in whatever order File.listFiles returns them. A file
     * is kept when the type accepts it and its path differs from blockedFile under File.equals.
     * Returns an empty list when dir does not exist.
     */
    private LinkedList scanDirectory(final File dir, final DocumentType type, final File blockedFile) {
        final LinkedList<DocumentItem> results = new LinkedList<DocumentItem>();
        if (dir.exists()) {
            for (final File file : dir.listFiles()) {
                if (file.isFile() && type.acceptsFile(file) && !file.equals(blockedFile)) {
                    try {
                        results.add(loadFile(file, type));
                    } catch (Throwable ex) {
                        // Any Throwable while loading is logged, and the file that failed is
                        // deleted from disk. A file that cannot be read is therefore gone from the
                        // next scan.
                        AssetManager.LOG.error(AssetManager.labels[12] + file.getAbsolutePath() + AssetManager.labels[13]);
                        file.delete();
                    }
                }
            }
        }
        return results;
    }

    /**
     * Creates a new document from the type and loads it from the file with a null first argument.
     * Exceptions go to the caller.
     */
    private DocumentItem loadFile(final File file, final DocumentType type) throws Exception {
        final DocumentItem res = type.createDocument();
        res.loadFile(null, file);
        return res;
    }

    /**
     * Builds the file name from the key and the type's extension, then looks it up in primaryDir.
     * When that file is absent, it calls FileUtils.copyFile with the primary and fallback paths
     * first.
     */
    private DocumentItem loadOrCopy(final String fileKey, final DocumentType type) {
        final String search = fileKey + "" + type.getExtension2();
        final File primaryPath = new File(primaryDir, search);
        if (!primaryPath.exists()) {
            final File fallbackPath = new File(fallbackDir, search);
            try {
                FileUtils.copyFile(primaryPath, fallbackPath);
            } catch (Exception ex) {
                // A copy failure is only logged and the load below still runs. A file that is
                // still missing therefore surfaces as the RuntimeException carrying the primary
                // path.
                AssetManager.LOG.error(AssetManager.labels[21] + search, ex);
            }
        }
        InputStream stream = null;
        DocumentItem res;
        try {
            res = type.createDocument();
            res.loadFile(null, primaryPath);
        } catch (Exception e) {
            // Wraps any load failure in an unchecked exception, so the typed getters declare no
            // checked exceptions and leave their handle null.
            throw new RuntimeException(AssetManager.labels[22] + primaryPath.getAbsolutePath(), e);
        } finally {
            IoUtils.closeQuietly(stream);
        }
        return res;
    }

    // First stage of the string decoding: flips a single-character string with a fixed key
    private static char[] toXorChars(final String str) {
        // Strings of any other length, including empty ones, pass through unchanged.
        final char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\u004d';
        }
        return chars;
    }

    // Second stage of the string decoding: XORs each character with a five-byte repeating key
    private static String xorToString(final char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            final char ch = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (ch ^ 'g');
                    break;
                case 1:
                    chars[i] = (char) (ch ^ '\u0017');
                    break;
                case 2:
                    chars[i] = (char) (ch ^ '\u0015');
                    break;
                case 3:
                    chars[i] = (char) (ch ^ 'J');
                    break;
                default:
                    chars[i] = (char) (ch ^ 'M');
                    break;
            }
        }
        // The result is interned, so equal labels share one String instance.
        return new String(chars).intern();
    }

    static {
        // Fills all 23 slots in order with a state loop driven by n2, where n is the slot to
        // write. n2 starts at -1, so the default branch writes slot 0 first and sets n to 1 and n2
        // to 0. Each case k then writes slot k + 1 and moves on to case k + 1.
        final String[] obfuscated = new String[23];
        String[] obfuscated2 = obfuscated;
        int n = 0;
        String obfuscated3 = "";
        int n2 = -1;
        while (true) {
            final String deobfuscated = xorToString(toXorChars(obfuscated3));
            switch (n2) {
                case 0: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 2;
                    obfuscated3 = "";
                    n2 = 1;
                    continue;
                }
                case 1: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 3;
                    obfuscated3 = "";
                    n2 = 2;
                    continue;
                }
                case 2: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 4;
                    obfuscated3 = "";
                    n2 = 3;
                    continue;
                }
                case 3: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 5;
                    obfuscated3 = "";
                    n2 = 4;
                    continue;
                }
                case 4: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 6;
                    obfuscated3 = "";
                    n2 = 5;
                    continue;
                }
                case 5: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 7;
                    obfuscated3 = "";
                    n2 = 6;
                    continue;
                }
                case 6: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 8;
                    obfuscated3 = "";
                    n2 = 7;
                    continue;
                }
                case 7: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 9;
                    obfuscated3 = "";
                    n2 = 8;
                    continue;
                }
                case 8: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 10;
                    obfuscated3 = "";
                    n2 = 9;
                    continue;
                }
                case 9: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 11;
                    obfuscated3 = "";
                    n2 = 10;
                    continue;
                }
                case 10: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 12;
                    obfuscated3 = "";
                    n2 = 11;
                    continue;
                }
                case 11: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 13;
                    obfuscated3 = "";
                    n2 = 12;
                    continue;
                }
                case 12: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 14;
                    obfuscated3 = "";
                    n2 = 13;
                    continue;
                }
                case 13: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 15;
                    obfuscated3 = "";
                    n2 = 14;
                    continue;
                }
                case 14: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 16;
                    obfuscated3 = "";
                    n2 = 15;
                    continue;
                }
                case 15: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 17;
                    obfuscated3 = "";
                    n2 = 16;
                    continue;
                }
                case 16: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 18;
                    obfuscated3 = "";
                    n2 = 17;
                    continue;
                }
                case 17: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 19;
                    obfuscated3 = "";
                    n2 = 18;
                    continue;
                }
                case 18: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 20;
                    obfuscated3 = "";
                    n2 = 19;
                    continue;
                }
                case 19: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 21;
                    obfuscated3 = "";
                    n2 = 20;
                    continue;
                }
                case 20: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 22;
                    obfuscated3 = "";
                    n2 = 21;
                    continue;
                }
                // Case 21 writes the last slot, 22. It then publishes the table and computes LOG
                // and localizedName from their own strings. The instance is built only after all
                // of this.
                case 21: {
                    obfuscated2[n] = deobfuscated;
                    labels = obfuscated;
                    LOG = LogHelper.getLogger(xorToString(toXorChars("")));
                    localizedName = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
                    INSTANCE = new AssetManager();
                    break;
                }
                default: {
                    obfuscated2[n] = deobfuscated;
                    obfuscated2 = obfuscated;
                    n = 1;
                    obfuscated3 = "";
                    n2 = 0;
                    continue;
                }
            }
            // Reached only after case 21 breaks out of the switch. Every other branch continues
            // the loop.
            break;
        }
    }
}

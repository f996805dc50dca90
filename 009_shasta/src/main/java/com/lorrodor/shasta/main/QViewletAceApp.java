/*
 * Runs the same startup as QViewletBuilderApp but overrides three of its hooks. The frame becomes
 * an AceFrame, four picker panels are registered instead of two, and only PropertyDefaults is
 * added as a file type. All other startup steps, including logging, license checks and exit
 * conditions, are inherited unchanged.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.diagram.ClassRegistry;
import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.diagram.PropertyDefaults;
import com.lorrodor.shasta.picker.BasicSelectPanel;
import com.lorrodor.shasta.picker.ExtendedSelectPanel;
import com.lorrodor.shasta.picker.MultiSelectPanel;
import com.lorrodor.shasta.picker.SingleSelectPanel;
import com.lorrodor.shasta.exception.ErrorHandler;

import javax.swing.JFrame;

public class QViewletAceApp extends QViewletBuilderApp {

    /**
     * Title
     */
    private final static String appTitle2;
    private final static String appVendor2;
    private final static String appName3;
    private final static String appVersion3;

    static {
        appTitle2 = ("").intern();
        appVendor2 = ("").intern();
        appVersion3 = ("").intern();
        appName3 = ("").intern();
    }


    public static void main(String[] args) {
        try {
            // The build number and headless flag come from the parent class's protected constants,
            // so both entry points report the same build.
            QViewletAceApp app = new QViewletAceApp(appName3, appTitle2, appVendor2, appVersion3, QViewletBuilderApp.buildNumber, QViewletBuilderApp.headless, "");
            app.initialize(args);
        } catch (Exception e) {
            // Any exception from construction or initialize is passed to the shared ErrorHandler
            // rather than escaping main.
            ErrorHandler.getInstance().handle(e);
        }

    }

    public QViewletAceApp(String appName, String appTitle, String appVendor, String appVersion, int buildNumber, boolean headless, String appIdentifier) {
        super(appName, appTitle, appVendor, appVersion, buildNumber, headless, appIdentifier);
    }

    @Override
    protected JFrame createFrame() {
        return new AceFrame();
    }


    /**
     * Does not call super, so the parent's two registrations are replaced by these four entries in
     * this order.
     */
    @Override
    protected void initProjectManager() {
        ClassRegistry registry = ClassRegistry.getInstance();
        registry.addEntry(new SingleSelectPanel());
        registry.addEntry(new MultiSelectPanel());
        registry.addEntry(new ExtendedSelectPanel());
        registry.addEntry(new BasicSelectPanel());
    }


    /**
     * Registers only PropertyDefaults; unlike the parent hook, OldPropertyDefaults is not added.
     */
    @Override
    protected void initDocumentManager() {
        FileManager manager = FileManager.getInstance();
        manager.addFileType(PropertyDefaults.INSTANCE);
    }




}

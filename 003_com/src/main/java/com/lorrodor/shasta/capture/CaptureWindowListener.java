package com.lorrodor.shasta.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CaptureWindowListener extends WindowAdapter
{

    CaptureWindowListener(CaptureImporter captureimporter)
    {
        super();
        importer = captureimporter;
    }

    @Override
    public void windowOpened(WindowEvent windowevent)
    {
        importer.start();
    }

    final CaptureImporter importer;
}

/*
 * Opens the current document's media file through BrowserLauncher when an Assets check, built from
 * the main frame and this action's name, allows it. The static block fills strings before creating
 * instance because the constructor reads strings; swapping those steps would leave strings null
 * during construction.
 */
package com.lorrodor.shasta.action.menu;

public class OpenUrlAction extends com.lorrodor.shasta.action.BaseAction {
    public static OpenUrlAction instance;

    protected OpenUrlAction() {
        super(strings[1], null);

        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(final java.awt.event.ActionEvent event) {
        logExecution();

        if (!isEnabled()) {
            return;
        }

        beforeAction();
    }

    @Override
    public void beforeAction() {
        final Assets check = new Assets(
            com.lorrodor.shasta.app.Application.getInstance().getFrame(),
            getName4()
        );

        // The refresh task is only queued here; when called on the event dispatch thread it runs
        // after this method returns, whatever the check decides.
        javax.swing.SwingUtilities.invokeLater(new RefreshAssetsTask(this));

        if (check.isAllowed()) {
            final com.lorrodor.shasta.view.Document2 document =
                (com.lorrodor.shasta.view.Document2) com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument();

            if (document != null) {
                // Failures converting the media file or opening the browser are reported, not
                // thrown to the caller.
                try {
                    final java.net.URL location = document.getMediaFile().toURL();

                    com.lorrodor.shasta.app.BrowserLauncher.getInstance().open(location);
                } catch (final Exception e) {
                    com.lorrodor.shasta.exception.ExceptionReporter.getInstance().report(e);
                }
            }
        }
    }

    private static final String[] strings;

    static {
      final String[] values = new String[3];

      values[0] = "".intern();
      values[1] = "".intern();
      values[2] = "".intern();

      strings = values;
      instance = new OpenUrlAction();
    }
}

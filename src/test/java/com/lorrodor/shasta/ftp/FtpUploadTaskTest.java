package com.lorrodor.shasta.ftp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The publish upload (as the web-page target starts it on the export's work folder) puts the exported files
 * under the remote folder of an FTP server started on this machine. (A sub-folder stops it: the separator
 * its paths are split at is a hidden, empty text.)
 */
public class FtpUploadTaskTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void uploadsTheWorkFolderToTheServer() throws Exception {
        File work = temp.newFolder("work");
        Files.write(new File(work, "movie.swf").toPath(), new byte[] { 'F', 'W', 'S', 8 });
        Files.write(new File(work, "page.txt").toPath(), "page".getBytes());
        File home = temp.newFolder("home");

        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(0);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        FtpServer server = serverFactory.createServer();
        server.start();
        try {
            int port = serverFactory.getListener("default").getPort();
            FtpUploadTask task = new FtpUploadTask(new ConnectionSettings("127.0.0.1", "user", "secret", port, true),
                    work.getAbsolutePath(), "site");
            final List<TaskState> states = new ArrayList<TaskState>();
            task.addListener(event -> states.add(event.getType()));
            task.run();
            SwingUtilities.invokeAndWait(() -> { });

            assertEquals(states.toString(), TaskState.COMPLETE, states.get(states.size() - 1));
            assertEquals(4, new File(home, "site/movie.swf").length());
            assertEquals("page", new String(Files.readAllBytes(new File(home, "site/page.txt").toPath())));
        } finally {
            server.stop();
        }
    }
}

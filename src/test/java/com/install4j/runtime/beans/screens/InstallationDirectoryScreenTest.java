/*
 * Drives the installation directory screen through Launcher.run in unattended, console and wizard
 * modes, against the shipped installer.properties with the content and default folders moved into
 * a temporary directory. Each run makes a fresh current InstallerConfig, supplies standard input
 * as a string and captures standard output for the assertions. Helper folders carry an optional
 * application id file.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.ApplicationRegistry;
import com.install4j.runtime.installer.Launcher;
import com.install4j.runtime.installer.config.InstallerConfig;
import com.install4j.runtime.installer.frontend.components.DirectorySelector;

import java.io.*;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JPanel;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class InstallationDirectoryScreenTest {

    @TempDir
    File dir;
    private final Properties properties = new Properties();
    private String output;

    @BeforeEach
    void loadShippedConfig() throws IOException {
        properties.load(InstallerConfig.class.getResourceAsStream("/installer.properties"));
        properties.setProperty("contentDir", dir + "/content");
        properties.setProperty("installationDir", dir + "/default");
    }

    private int run(String input, String... args) throws Exception {
        // Constructing it makes this config the current one that Launcher reads.
        new InstallerConfig(properties);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(buffer, true));
        try {
            return Launcher.run(args);
        } finally {
            System.setOut(out);
            output = buffer.toString().trim();
        }
    }

    private String folder(String name, String applicationId) throws IOException {
        File folder = new File(dir, name);
        folder.mkdirs();
        if (applicationId != null) {
            Files.writeString(new File(folder, ".applicationId").toPath(), applicationId);
        }
        return folder.getPath();
    }

    @Test
    void unattendedChecksApplicationIdAndWritability() throws Exception {
        // A new folder passes, and the directory is the only output.
        assertEquals(0, run("", "-q", "-dir", dir + "/new"));
        assertEquals(dir + "/new", output);
        // A foreign id fails with its message, followed by a usage line for -dir.
        assertEquals(1, run("", "-q", "-dir", folder("other", "other-app")));
        assertTrue(output.matches("This folder holds another application.*\n.*-dir \\[directory].*"), output);
        new File(dir, "file").createNewFile();
        // Below a plain file the nearest existing path is that file, so it is not writable.
        assertEquals(1, run("", "-q", "-dir", dir + "/file/sub"));
        assertTrue(output.startsWith("Cannot write"), output);
    }

    @Test
    void applicationIdRules() throws Exception {
        File none = new File(folder("none", null));
        new InstallerConfig(properties);
        // With no id file the result follows installerType alone: the shipped value passes, so it
        // is 1, and 2 fails.
        assertTrue(ApplicationRegistry.checkApplicationId(none) && !ApplicationRegistry.isUpdateDirectory(none));
        properties.setProperty("installerType", "2");
        new InstallerConfig(properties);
        assertFalse(ApplicationRegistry.checkApplicationId(none));
    }

    @Test
    void diskSpaceIsCheckedButNotForUpdates() throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(folder("content", null) + "/big", "rw")) {
            // Content as large as the free space is too much for a new folder, but a folder with
            // this application's id is an update and skips the space check.
            file.setLength(dir.getUsableSpace());
        }
        assertEquals(1, run("", "-q", "-dir", dir + "/new"));
        assertEquals(0, run("", "-q", "-dir", folder("own", properties.getProperty("applicationId"))));
    }

    @Test
    void console() throws Exception {
        new File(dir, "file").createNewFile();
        // A relative path and a file are rejected, then the blank line takes the default, which is
        // printed last.
        assertEquals(0, run("relative\n" + dir + "/file\n\n", "-c"));
        assertEquals(2, output.split("Not a valid directory").length - 1);
        assertTrue(output.endsWith("] " + dir + "/default"), output);
        // No input at all is end of input, so the console cancels.
        assertEquals(1, run("", "-c"));
        assertTrue(output.endsWith("canceled."), output);
    }

    @Test
    void existingFolderQuestionUnlessConfigTurnsItOff() throws Exception {
        String existing = folder("existing", null);
        // The answer no returns to the path prompt, maybe repeats the question, and Yes matches
        // ignoring case, so the question shows three times.
        assertEquals(0, run(existing + "\nno\n" + existing + "\nmaybe\nYes\n", "-c"));
        assertEquals(3, output.split("already exists").length - 1);
        assertTrue(output.endsWith(") " + existing), output);
        // Passed to the screen through Launcher's bean property copying, this value turns the
        // question off.
        properties.setProperty("existingDirWarning", "false");
        assertEquals(0, run(existing + "\n", "-c"));
        assertFalse(output.contains("already exists"), output);
    }

    @Test
    void responseFile() throws Exception {
        // other is not registered, so it is dropped.
        Files.writeString(new File(dir, "varfile").toPath(), "sys.installationDir=" + dir + "/fromFile\nother=1\n");
        assertEquals(0, run("", "-q", "-varfile", dir + "/varfile"));
        assertEquals(dir + "/fromFile", output);
    }

    @Test
    void wizardChecksAndStoresDirectory() {
        InstallerConfig config = new InstallerConfig(properties);
        InstallationDirectoryScreen screen = new InstallationDirectoryScreen();
        JPanel content = screen.createContent();
        screen.willActivate();
        // The selector is the content panel's second component.
        DirectorySelector selector = (DirectorySelector) content.getComponent(1);
        assertEquals(config.getInstallationDirectory(), selector.getSelectedFile());
        selector.initDirectory(dir, "target");
        // A folder in the temp directory passes and is stored in the config; an empty path is
        // relative and fails.
        assertTrue(screen.checkCompleted());
        assertEquals(new File(dir, "target"), config.getInstallationDirectory());
        selector.initDirectory(new File(""), null);
        assertFalse(screen.checkCompleted());
    }
}

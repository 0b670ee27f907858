/*
 * Sums the sizes of the files under the configured content folder, through one shared instance.
 */
package com.install4j.runtime.installer.helper.content;

import com.install4j.runtime.installer.config.InstallerConfig;

import java.io.IOException;
import java.nio.file.*;
import java.util.stream.Stream;

public class ContentInstaller {

    private static final ContentInstaller instance = new ContentInstaller();

    public static ContentInstaller getInstance() {
        return instance;
    }

    /** The size in bytes of the files under the content folder. */
    public long getMinSize() {
        try (Stream<Path> files = Files.walk(Path.of(InstallerConfig.getCurrentInstance().getProperty("contentDir")))) {
            // Folders add nothing; a missing folder makes walk throw, and the size is then 0.
            return files.filter(Files::isRegularFile).mapToLong(path -> path.toFile().length()).sum();
        } catch (IOException e) {
            return 0;
        }
    }
}

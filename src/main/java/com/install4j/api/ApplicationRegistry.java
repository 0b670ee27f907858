/*
 * Compares the application id stored in a marker file inside a directory with the current
 * installer config. With no readable id, checkApplicationId accepts only when installerType is 1,
 * while isUpdateDirectory needs the stored id to equal the configured one.
 */
package com.install4j.api;

import com.install4j.runtime.installer.config.InstallerConfig;

import java.io.*;
import java.nio.file.Files;

/** An installation directory holds its application's id in a file. */
public class ApplicationRegistry {

    private static final String ID_FILE = ".applicationId";

    public static boolean checkApplicationId(File dir) {
        String id = readApplicationId(dir);
        InstallerConfig config = InstallerConfig.getCurrentInstance();
        return id == null ? config.getInstallerType() == 1 : id.equals(config.getProperty("applicationId"));
    }

    public static boolean isUpdateDirectory(File dir) {
        return InstallerConfig.getCurrentInstance().getProperty("applicationId").equals(readApplicationId(dir));
    }

    private static String readApplicationId(File dir) {
        try {
            // Any read failure, such as a missing file, gives null.
            return Files.readString(new File(dir, ID_FILE).toPath()).trim();
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Checks a target directory before installing and reads the run's unattended flag from the current
 * config.
 */
package com.install4j.runtime.installer.helper;

import com.install4j.runtime.installer.config.InstallerConfig;
import com.install4j.runtime.installer.frontend.*;

import java.awt.Window;
import java.io.File;
import java.text.MessageFormat;

public class InstallerUtil {

    /** Whether dir, or else its nearest existing ancestor, is a writable directory. */
    public static boolean checkWritable(File dir, Window parent, boolean report) {
        File existing = dir.getAbsoluteFile();
        // For example, /home/u/a/b with only /home/u present tests /home/u; for file/sub the
        // nearest existing path is a file, and the check fails.
        while (!existing.exists() && existing.getParentFile() != null) {
            existing = existing.getParentFile();
        }
        boolean writable = existing.isDirectory() && existing.canWrite();
        // With report false the caller gets only the result, and nothing is shown.
        if (!writable && report) {
            GUIHelper.showMessage(parent, MessageFormat.format(Messages.getMessages().getString("NotWritable"), dir.getAbsolutePath()), 1);
        }
        return writable;
    }

    public static boolean isUnattended() {
        return InstallerConfig.getCurrentInstance().isUnattended();
    }
}

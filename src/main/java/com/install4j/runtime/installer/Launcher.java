/*
 * Copies config values onto the screen's bean properties, applies the arguments to the shared
 * InstallerConfig, then lets the screen pick the installation directory in the chosen mode. On
 * success the directory is printed and the exit code is 0; failure or a console cancel gives 1.
 */
package com.install4j.runtime.installer;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;
import com.install4j.runtime.installer.config.InstallerConfig;
import com.install4j.runtime.installer.frontend.Messages;

import java.awt.EventQueue;
import java.beans.*;
import java.io.File;

/** Starts the installer: -q unattended, -c console, else the wizard window. */
public class Launcher {

    public static void main(String[] args) throws Exception {
        // main only turns the result of run into the process exit status.
        System.exit(run(args));
    }

    public static int run(String[] args) throws Exception {
        InstallerConfig config = InstallerConfig.getCurrentInstance();
        InstallationDirectoryScreen screen = new InstallationDirectoryScreen();
        // The config may set the screen's bean properties.
        for (PropertyDescriptor property : Introspector.getBeanInfo(screen.getClass()).getPropertyDescriptors()) {
            String value = config.getProperty(property.getName());
            if (value != null && property.getWriteMethod() != null) {
                // Every value goes in as a Boolean, so only boolean setters fit; false, or any
                // text other than true in any case, becomes false.
                property.getWriteMethod().invoke(screen, Boolean.valueOf(value));
            }
        }
        boolean console = false;
        // Options apply left to right, so a later -dir or -varfile wins; both take the following
        // argument as their value.
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-q" -> config.setUnattended(true);
                case "-c" -> console = true;
                case "-dir" -> config.setInstallationDirectory(new File(args[++i]));
                case "-varfile" -> {
                    String dir = InstallerVariables.readResponseFile(new File(args[++i])).getProperty("sys.installationDir");
                    if (dir != null) {
                        config.setInstallationDirectory(new File(dir));
                    }
                }
                default -> throw new IllegalArgumentException("Unknown option: " + args[i]);
            }
        }
        boolean completed;
        // With both -q and -c, unattended mode wins.
        if (config.isUnattended()) {
            completed = screen.handleUnattended();
        } else if (console) {
            try {
                completed = screen.handleConsole(new Console());
            } catch (UserCanceledException e) {
                System.out.println(Messages.getMessages().getString("Canceled"));
                return 1;
            }
        } else {
            boolean[] shown = new boolean[1];
            // The dialog is shown on the event thread, and invokeAndWait returns only after the
            // modal showWizard does.
            EventQueue.invokeAndWait(() -> shown[0] = screen.showWizard());
            completed = shown[0];
        }
        if (completed) {
            System.out.println(config.getInstallationDirectory());
        }
        return completed ? 0 : 1;
    }
}

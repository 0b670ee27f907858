/*
 * Holds the installer's properties, loaded from the installer.properties resource on first use,
 * and the state of one run: installation directory, unattended flag and wizard context. One static
 * current instance is shared by every caller, and each new construction replaces it, which is how
 * the tests put their own properties in place.
 */
package com.install4j.runtime.installer.config;

import com.install4j.api.context.WizardContext;

import java.io.*;
import java.nio.file.Path;
import java.util.Properties;

/** The installer's config and the state of its run: the screens' context. */
public class InstallerConfig {

    private static InstallerConfig currentInstance;

    private final Properties properties;
    private File installationDirectory;
    private boolean unattended;
    private WizardContext wizardContext;

    /** The new config becomes the current one. */
    public InstallerConfig(Properties properties) {
        this.properties = properties;
        // A relative default directory lies in the user's home.
        installationDirectory = Path.of(System.getProperty("user.home")).resolve(properties.getProperty("installationDir")).toFile();
        currentInstance = this;
    }

    public static InstallerConfig getCurrentInstance() {
        if (currentInstance == null) {
            Properties properties = new Properties();
            try (InputStream in = InstallerConfig.class.getResourceAsStream("/installer.properties")) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The constructor stores itself as the current instance.
            new InstallerConfig(properties);
        }
        return currentInstance;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getApplicationName() {
        return getProperty("applicationName");
    }

    public int getInstallerType() {
        // A missing or non-numeric installerType throws NumberFormatException.
        return Integer.parseInt(getProperty("installerType"));
    }

    public MacSpecificConfig getMacSpecificConfig() {
        // A fresh view on each call; it reads this config's properties when asked, so it sees
        // later changes.
        return new MacSpecificConfig();
    }

    public File getInstallationDirectory() {
        return installationDirectory;
    }

    public void setInstallationDirectory(File installationDirectory) {
        this.installationDirectory = installationDirectory;
    }

    public boolean isUnattended() {
        return unattended;
    }

    public void setUnattended(boolean unattended) {
        this.unattended = unattended;
    }

    public WizardContext getWizardContext() {
        return wizardContext;
    }

    public void setWizardContext(WizardContext wizardContext) {
        this.wizardContext = wizardContext;
    }

    public class MacSpecificConfig {

        public boolean isSingleBundle() {
            // Only true, in any case, gives true; a missing key gives false.
            return Boolean.parseBoolean(getProperty("macSingleBundle"));
        }
    }
}

/*
 * Lets the user choose the installation directory in unattended, console or GUI mode. Each mode
 * passes the candidate directory through validateInternally, which checks the application id, free
 * disk space and an existing directory, and returns the directory to use or null to reject it. In
 * GUI mode, setupControls builds the DirectorySelector and registers this screen as its validator,
 * and addScreenContent lays it out with an optional disk-space label. willActivate fills the
 * selector once from the context's installation directory, and checkCompleted stores the selection
 * in the installer config and then checks that it is writable. The boolean properties switch
 * individual checks and the suggested subdirectory on or off.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.ApplicationRegistry;
import com.install4j.api.SystemInfo;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.config.InstallerConfig;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.frontend.Messages;
import com.install4j.runtime.installer.frontend.components.DirectorySelector;
import com.install4j.runtime.installer.helper.InstallerUtil;
import com.install4j.runtime.installer.helper.content.ContentInstaller;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class InstallationDirectoryScreen extends SystemScreen implements DirectorySelector.InternalValidator {

    private boolean showRequiredDiskSpace = true;
    private boolean suggestAppDir = true;
    private boolean existingDirWarning = true;
    private boolean validateApplicationId = true;
    private DirectorySelector directorySelector;
    /**
     * Set after the first fill of the selector, so later activations keep what the user typed
     * instead of resetting it to the context's directory.
     */
    private boolean initialized;
    /**
     * Stays null unless showRequiredDiskSpace was true when the content was built;
     * updateSpaceLabel does nothing while it is null.
     */
    private JLabel lblSpace;

    public InstallationDirectoryScreen() {
        InstallerVariables.registerResponseFileVariable("sys.installationDir");
    }

    public boolean isShowRequiredDiskSpace() {
        return showRequiredDiskSpace;
    }

    public void setShowRequiredDiskSpace(boolean showRequiredDiskSpace) {
        this.showRequiredDiskSpace = showRequiredDiskSpace;
    }

    public boolean isSuggestAppDir() {
        return suggestAppDir;
    }

    public void setSuggestAppDir(boolean suggestAppDir) {
        this.suggestAppDir = suggestAppDir;
    }

    public boolean isExistingDirWarning() {
        return existingDirWarning;
    }

    public void setExistingDirWarning(boolean existingDirWarning) {
        this.existingDirWarning = existingDirWarning;
    }

    public boolean isValidateApplicationId() {
        return validateApplicationId;
    }

    public void setValidateApplicationId(boolean validateApplicationId) {
        this.validateApplicationId = validateApplicationId;
    }

    public boolean handleUnattended() {
        // No prompting is possible here, so the context's current directory is checked as is;
        // false means the screen could not complete, and a hint about the -dir option is printed.
        File targetDir = validateInternally(getInstallerContext().getInstallationDirectory());
        if (targetDir == null || !InstallerUtil.checkWritable(targetDir, null, true)) {
            System.out.println("You can set the destination directory by passing \"-dir [directory]\".");
            return false;
        } else {
            getInstallerContext().setInstallationDirectory(targetDir);
            return true;
        }
    }

    public boolean handleConsole(Console cw) throws UserCanceledException {
        // Repeats until a valid, writable directory is entered; the only ways out are return true
        // or a UserCanceledException from askString.
        do {
            String defaultDir = getContext().getInstallationDirectory().getAbsolutePath();
            String desiredDir = cw.askString(MessageFormat.format(getMessage("SelectDirDesc"), getApplicationName()), defaultDir);
            try {
                // getCanonicalFile resolves segments such as ".." and may throw IOException, which
                // re-prompts with the same InvalidDirectory message.
                File targetDirFile = new File(desiredDir).getCanonicalFile();
                // The raw input is tested for absoluteness because the canonical file is always
                // absolute, so "apps/foo" is rejected here; an existing plain file is also
                // rejected.
                if (!new File(desiredDir).isAbsolute() || targetDirFile.exists() && !targetDirFile.isDirectory()) {
                    cw.println(MessageFormat.format(getMessage("InvalidDirectory"), desiredDir));
                } else {
                    File targetDir = validateInternally(targetDirFile);
                    if (targetDir != null && InstallerUtil.checkWritable(targetDir, null, true)) {
                        InstallerConfig.getCurrentInstance().setInstallationDirectory(targetDir);
                        return true;
                    }
                }
            } catch (IOException ioe) {
                cw.println(MessageFormat.format(getMessage("InvalidDirectory"), desiredDir));
            }
        } while (true);
    }

    public void willActivate() {
        super.willActivate();
        initDirectorySelector();
        updateSpaceLabel();
    }

    private void initDirectorySelector() {
        if (!initialized) {
            File defaultDir = getContext().getInstallationDirectory();
            InstallerConfig config = InstallerConfig.getCurrentInstance();
            File parentDir;
            String directoryName;
            // With a default of /opt/MyApp this gives parent /opt and name MyApp, so the selector
            // proposes an application subdirectory; installer type 2 and single-bundle macOS
            // installers instead use the whole default as the parent with no name.
            if (suggestAppDir && config.getInstallerType() != 2 && (!Util.isMacosInstaller() || !config.getMacSpecificConfig().isSingleBundle())) {
                parentDir = defaultDir.getParentFile();
                directoryName = defaultDir.getName();
            } else {
                parentDir = defaultDir;
                directoryName = null;
            }
            // A default at a file-system root such as "/" has no parent, so the default itself
            // becomes the parent and the configured application name is appended.
            if (parentDir == null) {
                parentDir = defaultDir;
                directoryName = config.getApplicationName();
            }
            directorySelector.initDirectory(parentDir, directoryName);
            directorySelector.setNoStandardDirectoryNameForUpdate(true);
            initialized = true;
        }
    }

    public void activated() {
        super.activated();
        directorySelector.focusTextField();
    }

    protected boolean checkCompleted() {
        // The selector's own check runs first and short-circuits, so the superclass check only
        // runs for an accepted selection.
        if (directorySelector.checkSelectedDirectory() && super.checkCompleted()) {
            File dir = getSelectedDir();
            // The directory is stored before the writability check, so a non-writable choice still
            // updates the config even though the screen does not complete.
            InstallerConfig.getCurrentInstance().setInstallationDirectory(dir);
            return InstallerUtil.checkWritable(dir, Util.getParentWindow(), true);
        } else {
            return false;
        }
    }

    protected void addScreenContent(JPanel pnlContent, GridBagConstraints c) {
        addDisplayTextArea(MessageFormat.format(getMessage("SelectDirLabel"), getApplicationName()), pnlContent, c);

        // The 25-pixel gap applies only above the selector and is reset, so later rows are
        // unaffected.
        c.insets.top = 25;
        pnlContent.add(directorySelector, c);
        c.insets.top = 0;
        c.gridy++;

        // gridy is advanced after this block either way, so the row layout is the same whether or
        // not the label exists.
        if (showRequiredDiskSpace) {
            c.weightx = 0;
            c.anchor = GridBagConstraints.WEST;

            lblSpace = new JLabel();
            updateSpaceLabel();
            pnlContent.add(lblSpace, c);
        }
        c.gridy++;
    }

    private void updateSpaceLabel() {
        if (lblSpace != null) {
            lblSpace.setText(MessageFormat.format(getMessage("DiskSpaceMBLabel"), getDiskSpaceMB()));
        }
    }

    public boolean isFillVertical() {
        return false;
    }

    private String getDiskSpaceMB() {
        long minSize = ContentInstaller.getInstance().getMinSize();
        // Bytes to MiB, shown with at least one integer digit and up to two decimals in the
        // default locale: 1,572,864 bytes gives 1.5, and 100,000 bytes gives 0.1.
        double mbs = ((double) minSize) / (1024 * 1024);
        NumberFormat format = NumberFormat.getInstance();
        format.setMinimumIntegerDigits(1);
        format.setMaximumFractionDigits(2);
        return format.format(mbs);
    }

    protected int getMaxGridWidth() {
        return 2;
    }

    public String getTitle() {
        return getMessage("WizardSelectDir");
    }

    public String getSubTitle() {
        return MessageFormat.format(getMessage("SelectDirDesc"), getApplicationName());
    }

    protected void setupControls() {
        super.setupControls();

        // The prompt reuses the ReadyMemoDir text with colons turned into spaces and then trimmed,
        // so "Directory:" becomes "Directory".
        String directoryPrompt = getMessage("ReadyMemoDir").replace(':', ' ').trim();
        directorySelector = new DirectorySelector(directoryPrompt, false);
        // Registers this screen so the selector can call validateInternally on the directory it is
        // about to accept.
        directorySelector.setInternalValidator(this);
        directorySelector.activateNextScreenOnEnter(getContext().getWizardContext());
    }

    public File validateInternally(File dir) {
        ResourceBundle resourceBundle = Messages.getMessages();
        InstallerConfig installerConfig = InstallerConfig.getCurrentInstance();
        // Single-bundle macOS installers skip both the application id check and the
        // existing-directory warning.
        boolean singleBundle = Util.isMacosInstaller() && installerConfig.getMacSpecificConfig().isSingleBundle();
        // Installer type 1 rejects a failed id check outright; other types on macOS first try
        // Contents/Resources/app inside the chosen directory and return that if its id matches,
        // otherwise they show NoTargetApplication and reject.
        if (validateApplicationId && !singleBundle && !ApplicationRegistry.checkApplicationId(dir)) {
            if (installerConfig.getInstallerType() == 1) {
                GUIHelper.showMessage(Util.getParentWindow(), resourceBundle.getString("DifferentApplication"), JOptionPane.INFORMATION_MESSAGE);
            } else {
                // on macOS the application may live inside the bundle
                if (Util.isMacosInstaller()) {
                    File contents = new File(dir, "Contents/Resources/app");
                    if (ApplicationRegistry.checkApplicationId(contents)) {
                        return contents;
                    }
                }
                GUIHelper.showMessage(Util.getParentWindow(), resourceBundle.getString("NoTargetApplication"), JOptionPane.INFORMATION_MESSAGE);
            }
            return null;
        }

        // Update directories skip both the disk-space check and the existing-directory warning.
        boolean updateDir = ApplicationRegistry.isUpdateDirectory(dir);
        if (!updateDir) {
            // Adds a 10% margin: a minimum of 104,857,600 bytes requires 115,343,360 free; a
            // free-space result of -1 skips the check.
            long minSize = (long) (ContentInstaller.getInstance().getMinSize() * 1.1);
            long freeSpace = SystemInfo.getFreeDiskSpace(dir);
            if (freeSpace != -1 && minSize > freeSpace) {
                try {
                    if (InstallerUtil.isUnattended()) {
                        System.err.println("Not enough disk space for target directory: " + dir.getAbsolutePath());
                        return null;
                    } else {
                        // Sizes are shown in KB. Option index 1 is No and rejects the directory,
                        // any other result proceeds, and cancelling the dialog also rejects.
                        if (GUIHelper.showOptionDialog(
                                Util.getParentWindow(),
                                MessageFormat.format(resourceBundle.getString("DiskSpaceWarning"), String.valueOf(minSize / 1024), String.valueOf(freeSpace / 1024)),
                                new String[]{resourceBundle.getString("ButtonYes"), resourceBundle.getString("ButtonNo")},
                                JOptionPane.QUESTION_MESSAGE) == 1) {
                            return null;
                        }
                    }
                } catch (UserCanceledException e) {
                    return null;
                }
            }
        }
        // The warning is only shown for installer type 1, for an existing, non-update directory,
        // outside unattended mode and not for a single bundle; any answer other than No (index 1)
        // accepts the directory.
        if (installerConfig.getInstallerType() == 1) {
            if (existingDirWarning &&
                    dir.exists() &&
                    !updateDir &&
                    !getContext().isUnattended() &&
                    !singleBundle) {
                try {
                    if (GUIHelper.showOptionDialog(Util.getParentWindow(),
                            MessageFormat.format(resourceBundle.getString("DirExists"), dir.getAbsolutePath()),
                            new String[]{resourceBundle.getString("ButtonYes"), resourceBundle.getString("ButtonNo")},
                            JOptionPane.QUESTION_MESSAGE) != 1) {
                        return dir;
                    } else {
                        return null;
                    }
                } catch (UserCanceledException ignored) {
                    return null;
                }
            }
        }
        return dir;
    }

    private File getSelectedDir() {
        // Fills the selector first in case willActivate has not run yet; if it has, the
        // initialized flag makes this call do nothing.
        initDirectorySelector();
        return directorySelector.getSelectedFile();
    }
}

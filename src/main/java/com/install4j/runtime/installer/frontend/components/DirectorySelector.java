/*
 * A Swing row with a prompt, a path text field and a browse button that opens a folder chooser.
 * The text field alone holds the selection: initDirectory and browsing write a path into it, and
 * getSelectedFile reads it back. checkSelectedDirectory requires an absolute path that is not a
 * file, then hands it to the internal validator, whose result may replace the path or reject it.
 */
package com.install4j.runtime.installer.frontend.components;

import com.install4j.api.*;
import com.install4j.api.context.WizardContext;
import com.install4j.runtime.installer.frontend.*;

import java.awt.BorderLayout;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.*;

public class DirectorySelector extends JPanel {

    public interface InternalValidator {
        /**
         * Returns the directory to use, possibly changed, or null to reject it.
         */
        File validateInternally(File dir);
    }

    private final JTextField textField = new JTextField();
    private InternalValidator internalValidator;
    /**
     * Name appended to a browsed folder; null keeps the folder as chosen.
     */
    private String directoryName;
    private boolean noStandardDirectoryNameForUpdate;

    /** With filesVisible, the folder chooser lists files too. */
    public DirectorySelector(String prompt, boolean filesVisible) {
        super(new BorderLayout(5, 5));
        int chooserMode = filesVisible ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY;
        JButton browseButton = new JButton(Messages.getMessages().getString("Browse"));
        browseButton.addActionListener(e -> browse(chooserMode));
        add(new JLabel(prompt), BorderLayout.NORTH);
        add(textField);
        add(browseButton, BorderLayout.EAST);
    }

    public void setInternalValidator(InternalValidator internalValidator) {
        this.internalValidator = internalValidator;
    }

    public void activateNextScreenOnEnter(WizardContext wizardContext) {
        textField.addActionListener(e -> wizardContext.next());
    }

    public void initDirectory(File parentDir, String directoryName) {
        this.directoryName = directoryName;
        // For example, parent /opt and name MyApp show /opt/MyApp.
        textField.setText((directoryName == null ? parentDir : new File(parentDir, directoryName)).getPath());
    }

    public void setNoStandardDirectoryNameForUpdate(boolean noStandardDirectoryNameForUpdate) {
        this.noStandardDirectoryNameForUpdate = noStandardDirectoryNameForUpdate;
    }

    public void focusTextField() {
        textField.requestFocusInWindow();
    }

    public boolean checkSelectedDirectory() {
        File dir = getSelectedFile();
        // An empty field is a relative path too.
        if (!dir.isAbsolute() || dir.isFile()) {
            // With no window showing, the message is printed to the console instead.
            GUIHelper.showMessage(Util.getParentWindow(), MessageFormat.format(Messages.getMessages().getString("InvalidDirectory"), dir.getPath()), 1);
            return false;
        }
        // The validator must be set before this check.
        File validDir = internalValidator.validateInternally(dir);
        if (validDir != null) {
            textField.setText(validDir.getPath());
        }
        return validDir != null;
    }

    public File getSelectedFile() {
        return new File(textField.getText().trim());
    }

    private void browse(int chooserMode) {
        // Opens at the parent of the current entry; for a one-part path that parent is null, and
        // the chooser opens at its default folder.
        JFileChooser chooser = new JFileChooser(getSelectedFile().getParentFile());
        chooser.setFileSelectionMode(chooserMode);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File dir = chooser.getSelectedFile();
            // Appends the name unless none is set, or the flag is on and the chosen folder already
            // holds this application's id; for example, choosing /opt with name MyApp gives
            // /opt/MyApp.
            boolean asChosen = directoryName == null || noStandardDirectoryNameForUpdate && ApplicationRegistry.isUpdateDirectory(dir);
            textField.setText((asChosen ? dir : new File(dir, directoryName)).getPath());
        }
    }
}

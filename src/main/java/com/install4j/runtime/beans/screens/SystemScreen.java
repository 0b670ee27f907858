/*
 * Base class for one wizard screen, which builds its content as a GridBagLayout panel and can show
 * it in a modal dialog of its own. Subclasses add rows in addScreenContent through one shared
 * constraints object, whose gridy each row advances, and can hold back Next by returning false
 * from checkCompleted. showWizard registers the Next button as the config's WizardContext, calls
 * willActivate before the dialog appears and calls activated once it is up.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.runtime.installer.config.InstallerConfig;
import com.install4j.runtime.installer.frontend.Messages;

import java.awt.*;

import javax.swing.*;

public abstract class SystemScreen {

    public InstallerConfig getContext() {
        return InstallerConfig.getCurrentInstance();
    }

    public InstallerConfig getInstallerContext() {
        return getContext();
    }

    public String getMessage(String key) {
        return Messages.getMessages().getString(key);
    }

    public String getApplicationName() {
        return getContext().getApplicationName();
    }

    public void willActivate() {
    }

    public void activated() {
    }

    protected boolean checkCompleted() {
        return true;
    }

    protected void setupControls() {
    }

    protected abstract void addScreenContent(JPanel pnlContent, GridBagConstraints c);

    public abstract boolean isFillVertical();

    protected abstract int getMaxGridWidth();

    public abstract String getTitle();

    public abstract String getSubTitle();

    /**
     * Moving c.gridy on leaves the constraints ready for the next row.
     */
    protected void addDisplayTextArea(String text, JPanel pnlContent, GridBagConstraints c) {
        JTextArea textArea = new JTextArea(text);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        textArea.setOpaque(false);
        pnlContent.add(textArea, c);
        c.gridy++;
    }

    JPanel createContent() {
        // Runs first so the components that addScreenContent adds already exist.
        setupControls();
        JPanel pnlContent = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = getMaxGridWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        addScreenContent(pnlContent, c);
        if (!isFillVertical()) {
            // An empty last row takes the spare height, so the rows keep to the top.
            c.weighty = 1;
            pnlContent.add(new JPanel(), c);
        }
        return pnlContent;
    }

    /** Shows the screen in a wizard window; true when Next completed it. */
    public boolean showWizard() {
        JButton nextButton = new JButton(getMessage("ButtonNext"));
        JButton cancelButton = new JButton(getMessage("ButtonCancel"));
        // A call to next() clicks this button, so it goes through the same completion check as a
        // mouse click.
        getContext().setWizardContext(nextButton::doClick);
        JLabel lblHeader = new JLabel("<html><b>" + getTitle() + "</b><br>" + getSubTitle());
        JDialog window = new JOptionPane(new Object[]{lblHeader, createContent()}, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, new Object[]{nextButton, cancelButton}).createDialog(getApplicationName());
        // An array lets the lambda record success; it stays false when Cancel or the window's
        // close box ends the dialog.
        boolean[] completed = new boolean[1];
        nextButton.addActionListener(e -> {
            if (checkCompleted()) {
                completed[0] = true;
                window.dispose();
            }
        });
        cancelButton.addActionListener(e -> window.dispose());
        willActivate();
        // Runs once the modal window shows.
        EventQueue.invokeLater(this::activated);
        // Blocks, as the dialog is modal, until a listener disposes it.
        window.setVisible(true);
        return completed[0];
    }
}

/*
 * Builds the login panel and routes its button and checkbox events. Launch reads the
 * package-private fields directly. A single listener serves all three controls. A login click
 * disables the button and runs the Runnable given to setLoginThread on a new thread. Without that
 * Runnable a click does nothing, and re-enabling the button is left to the Runnable.
 */
package com.valtetec.smclauncher;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LoginForm {
    JTextField usernameField;
    JPasswordField passwordField;
    JCheckBox offlineModeCheckBox;
    JButton loginButton;
    JButton closeButton;
    private JLabel usernameLabel;
    private JLabel passwordLabel;
    private JPanel basePanel;
    JCheckBox saveCredentials;
    JTextArea jvmArguments;

    private Runnable loginThread;

    public LoginForm() {
        // The components must exist before listeners are attached to them.
        $$$setupUI$$$();
        closeButton.addActionListener(listener);
        loginButton.addActionListener(listener);
        offlineModeCheckBox.addActionListener(listener);
    }

    public void setLoginThread(Runnable thread) {
        loginThread = thread;
    }

    /**
     * Handles all three controls by comparing the event source, so any new control needs both a
     * branch here and an addActionListener call.
     */
    private ActionListener listener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            Object src = actionEvent.getSource();
            if (src == offlineModeCheckBox) {
                JCheckBox box = (JCheckBox)src;
                // Offline mode greys out the password and its label, because loginThread skips the
                // password login when the box is ticked.
                passwordField.setEnabled(!box.isSelected());
                passwordLabel.setEnabled(!box.isSelected());
            } else if (src == closeButton) {
                // Hides the panel's container if it is attached, then ends the JVM.
                if (basePanel.getParent() != null) {
                    basePanel.getParent().hide();
                }
                System.exit(0);
            } else if (src == loginButton && loginThread != null) {
                // Disabled first so repeated clicks cannot start several login threads at once.
                loginButton.setEnabled(false);
                Thread t = new Thread(loginThread);
                t.start();
            }
        }
    };

    /**
     * Lays out a GridBagLayout grid. Column 0 holds the labels; columns 1 to 3 hold the inputs.
     * Row 0 is the username, row 1 offline mode, row 2 the password, row 3 save credentials, and
     * row 4 the JVM arguments. Close and Login sit in columns 2 and 3 of rows 3 and 4.
     */
    private void $$$setupUI$$$() {
        basePanel = new JPanel();
        basePanel.setLayout(new GridBagLayout());
        basePanel.setEnabled(true);
        usernameLabel = new JLabel();
        usernameLabel.setText("Username");
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(8, 8, 4, 4);
        basePanel.add(usernameLabel, gbc);
        passwordLabel = new JLabel();
        passwordLabel.setText("Password");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 8, 4, 8);
        basePanel.add(passwordLabel, gbc);
        usernameField = new JTextField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        // The username field has weightx 3.0 against 2.0 for the other column-1 controls, so
        // column 1 takes most of the spare width when the window grows.
        gbc.weightx = 3.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(8, 4, 4, 8);
        basePanel.add(usernameField, gbc);
        passwordField = new JPasswordField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 4, 4, 8);
        basePanel.add(passwordField, gbc);
        loginButton = new JButton();
        loginButton.setText("Login");
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 3;
        // The button spans rows 3 and 4 but is anchored north with no vertical fill, so it stays
        // at button height next to the save checkbox.
        gbc.gridheight = 2;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 4, 4, 8);
        basePanel.add(loginButton, gbc);
        closeButton = new JButton();
        closeButton.setText("Close");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.gridheight = 2;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 4, 4, 4);
        basePanel.add(closeButton, gbc);
        offlineModeCheckBox = new JCheckBox();
        offlineModeCheckBox.setText("Offline mode");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 2.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(4, 4, 4, 4);
        basePanel.add(offlineModeCheckBox, gbc);
        saveCredentials = new JCheckBox();
        saveCredentials.setText("Save Credentials");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 2.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(4, 4, 4, 4);
        basePanel.add(saveCredentials, gbc);
        final JScrollPane scrollPane1 = new JScrollPane();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.weightx = 2.0;
        // weighty 1.0 with BOTH fill lets the JVM arguments area take the extra vertical space.
        // Four rows set its preferred height.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 4, 8, 4);
        basePanel.add(scrollPane1, gbc);
        jvmArguments = new JTextArea();
        jvmArguments.setLineWrap(true);
        jvmArguments.setRows(4);
        jvmArguments.setWrapStyleWord(true);
        // The text area sits inside the scroll pane's viewport, so its scrolling and word wrapping
        // come from there.
        scrollPane1.setViewportView(jvmArguments);
        final JLabel label1 = new JLabel();
        label1.setText("JVM Arguments");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets = new Insets(4, 8, 8, 4);
        basePanel.add(label1, gbc);
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return basePanel;
    }
}

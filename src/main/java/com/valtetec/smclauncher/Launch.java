/*
 * Runs a login window, then starts the game client as a child Java process and shows its console
 * output in a second window. main sets the static game directory, and Launch builds both frames.
 * The login button runs loginThread on a worker thread. That thread saves preferences if asked,
 * logs in unless offline mode is chosen, swaps the frames on the event thread and calls
 * launchClient. launchClient blocks until the child exits while two StreamGobbler threads copy its
 * stdout and stderr into the console and the output area. The process field lets the close handler
 * of the output window end the child.
 */
package com.valtetec.smclauncher;

import com.sk89q.mclauncher.LoginSession;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Login and start the client
 */
public class Launch extends JFrame {
    /**
     * Set only by main; launchClient uses it both as the child's working directory and as the
     * folder holding the classpath jar, so it must be assigned before any login runs.
     */
    private static File parentDir;

    private LoginForm loginForm;
    private OutputForm outputForm;

    private JFrame loginFrame;
    private JFrame outputFrame;

    /**
     * Assigned by loginThread on each login attempt and read by launchClient for the username and
     * session id arguments.
     */
    private LoginSession loginSession;
    /**
     * Created only after a successful or offline login and before launchClient starts, so the
     * gobbler threads always have a target to write to.
     */
    private TextAreaOutputStream textAreaOutputStream;

    /**
     * Stays null until launchClient starts the child; the output window's close handler checks it
     * to decide whether to confirm.
     */
    private Process process;

    public Launch() {
        loginForm = new LoginForm();
        loginForm.setLoginThread(loginThread);

        outputForm = new OutputForm();

        loginFrame = new JFrame("Simpliest Minecraft Launcher");
        loginFrame.add(loginForm.$$$getRootComponent$$$());
        loginFrame.pack();
        loginFrame.setSize(600,300);
        loginFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        loginFrame.getRootPane().setDefaultButton(loginForm.loginButton);
        // Runs after loginForm exists because it writes the stored values into the form's fields.
        restoreUserCredentials();

        outputFrame = new JFrame("Client Output");
        outputFrame.add(outputForm.$$$getRootComponent$$$());
        outputFrame.setSize(800, 500);
        // The default close is disabled so that the listener below decides between exiting at once
        // and asking first.
        outputFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        outputFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // With no child started there is nothing to end, and System.exit does not return,
                // so the dialog below is never reached.
                if (process == null) {
                    System.exit(0);
                }

                int result = JOptionPane.showConfirmDialog(outputFrame, "Are you sure you want to terminate the client?", "Confirm", JOptionPane.YES_NO_OPTION);

                // Choosing No leaves both the window and the client running.
                if (result == JOptionPane.YES_OPTION) {
                    process.destroy();
                    System.exit(0);
                }
            }
        });
    }

    public JFrame getLoginFrame() {
        return loginFrame;
    }

    /**
     * Builds the command line "java <jvm args> -cp <dir>/SimpleMCLauncher.jar <main class> <user>
     * <session> <three fixed args>", starts it in parentDir, and blocks the calling login worker
     * thread until the child exits.
     */
    private void launchClient() throws IOException {
        ArrayList<String> command = new ArrayList<String>();
        String[] jvmArgs = loginForm.jvmArguments.getText().split("\\s+");

        command.add("java");
        // Splitting "  -Xmx2048m -Dx=1" on whitespace yields "", "-Xmx2048m" and "-Dx=1"; the
        // empty leading token is dropped so it is not passed to java as an empty argument.
        for (String s : jvmArgs)
            if (!s.isEmpty())
                command.add(s);
        command.add("-cp");
        command.add(parentDir.getAbsolutePath()+"/SimpleMCLauncher.jar");
        command.add("net.forkk.multimc.MultiMCLauncher");
        command.add(loginSession.getUsername());
        command.add(loginSession.getSessionId());
        command.add("Minecraft");
        command.add("max");
        command.add("Mojang");
        try
        {
            ProcessBuilder pb = new ProcessBuilder(command);
            pb.directory(parentDir);
            // Stored before waitFor so the close handler can destroy the child while this thread
            // is still blocked.
            process = pb.start();

            // handle err stream
            StreamGobbler err = new StreamGobbler(process.getErrorStream(), "ERR");
            StreamGobbler out = new StreamGobbler(process.getInputStream(), "OUT");
            // kick them off
            err.start();
            out.start();

            // Returns when the child exits; the gobblers may still be appending the last lines
            // after this.
            process.waitFor();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads one child stream line by line until it ends, which happens when the child closes it or
     * exits. Each line goes to this JVM's stdout and is queued for the output area with a "\n"
     * terminator.
     */
    class StreamGobbler extends Thread
    {
        InputStream is;
        String type;

        StreamGobbler(InputStream is, String type)
        {
            this.is = is;
            this.type = type;
        }

        public void run()
        {
            try
            {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line=null;
                while ( (line = br.readLine()) != null)
                {
                    System.out.println(line);
                    textAreaOutputStream.write(line+"\n");
                }
            } catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
    }


    /**
     * Persists the username and JVM arguments and deletes any stored password key. sync pushes the
     * node to the backing store, and a failure there is only printed.
     */
    private void saveUserCredentials() {
        Preferences prefs = Preferences.userNodeForPackage(Launch.class);

        prefs.put("username", loginForm.usernameField.getText());
        prefs.remove("password");
        prefs.put("jvmargs", loginForm.jvmArguments.getText());

        try {
            prefs.sync();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Absent keys give an empty username and password and "-Xmx2048m" as JVM arguments; since
     * saving deletes the password key, the password field is filled only if that key is still
     * present.
     */
    private void restoreUserCredentials() {
        Preferences prefs = Preferences.userNodeForPackage(Launch.class);

        loginForm.usernameField.setText(prefs.get("username", ""));
        loginForm.passwordField.setText(prefs.get("password", ""));
        loginForm.jvmArguments.setText(prefs.get("jvmargs", "-Xmx2048m"));
    }

    /**
     * Started on a new thread by LoginForm, so the network login never runs on the event thread.
     * Login exceptions are only printed and leave the session invalid, which leads to the failure
     * dialog.
     */
    private Runnable loginThread = new Runnable() {
        @Override
        public void run() {
            if (loginForm.saveCredentials.isSelected()) {
                saveUserCredentials();
            }

            loginSession = new LoginSession(loginForm.usernameField.getText());
            if (!loginForm.offlineModeCheckBox.isSelected()) {
                try {
                    loginSession.addCertificates();
                    loginSession.login(loginForm.passwordField.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Re-enabled on every path so that a failed attempt can be retried.
            loginForm.loginButton.setEnabled(true);
            boolean okToGo = (loginSession != null && loginSession.isValid());
            // Offline mode always passes: with the box ticked, okToGo is true even when isValid
            // returned false or login was never called.
            okToGo |= loginForm.offlineModeCheckBox.isSelected();
            if (okToGo) {
                textAreaOutputStream = new TextAreaOutputStream(outputForm.outputTextArea);
                textAreaOutputStream.setScrollPane(outputForm.scrollPane);
                try {
                    // invokeAndWait makes the output window visible before the client starts
                    // writing; if the handoff fails, the launcher exits with status 1.
                    SwingUtilities.invokeAndWait(switchFrames);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(1);
                }

                try {
                    launchClient();
                } catch (Throwable e) {
                    System.err.println();
                    System.err.println();
                    System.err.println();
                    System.err.println("-------------------------------------------------------");
                    System.err.println("FATAL ERROR IN CLIENT: ");
                    e.printStackTrace();
                    textAreaOutputStream.write("FATAL ERROR IN CLIENT: " + e + "\n");
                }
            } else {
                try {
                    // The dialog is built on the event thread while this worker waits until it is
                    // dismissed.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(loginFrame, "Failed to login to Mojang servers.");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(1);
                }
            }
        }
    };

    /**
     * Runs on the event thread. After it runs, loginFrame is null, so getLoginFrame returns null.
     */
    private Runnable switchFrames = new Runnable() {
        @Override
        public void run() {
            loginFrame.setVisible(false);
            loginFrame.dispose();
            loginFrame = null;
            outputFrame.setVisible(true);
        }
    };

    /**
     * Expects the game directory as the first argument and exits with status 1 if it is missing or
     * the path does not exist; exists does not check that the path is a directory.
     */
    public static void main(String[] args) {
        if (args.length == 0) {
            JOptionPane.showMessageDialog(null, "Usage: java -jar SimpleMCLauncher.jar <game directory>");
            System.exit(1);
        }
        parentDir = new File(args[0]);
        if (!parentDir.exists()) {
            String msg = String.format("Directory %s does not exist.", parentDir.getAbsolutePath());
            JOptionPane.showMessageDialog(null, msg);
            System.exit(1);
        }

        Launch launch = new Launch();
        launch.getLoginFrame().setVisible(true);
    }
}

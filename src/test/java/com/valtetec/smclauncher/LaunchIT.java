package com.valtetec.smclauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Drives the launcher as main builds it, from a game folder holding the built jar, under a display. */
public class LaunchIT {
    private static File gameDir;

    @BeforeClass
    public static void makeGameFolder() throws Exception {
        // Canonical path, so the folder string compared with the client's printed working
        // directory carries no symbolic links or relative parts.
        gameDir = Files.createTempDirectory("game").toFile().getCanonicalFile();
        // Needs target/SimpleMCLauncher.jar to be built before these tests run.
        Files.copy(Paths.get("target", "SimpleMCLauncher.jar"), gameDir.toPath().resolve("SimpleMCLauncher.jar"));
    }

    @Before
    public void forgetCredentials() throws Exception {
        // Cleared before each test so a name, password or arguments saved by an earlier test
        // cannot prefill the login window.
        Preferences.userNodeForPackage(Launch.class).clear();
    }

    @After
    public void endClientsAndWindows() {
        // Ends client JVMs and login servers, grandchildren included, so neither their ports nor
        // their windows outlive the test.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
        // Disposed windows stop counting as showing, so the next test cannot find this test's
        // windows.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    public void offlineLoginStartsClientInGameFolderWithDefaultArguments() throws Exception {
        Container login = launch();
        find(login, JTextField.class, null).setText("Steve");
        find(login, JCheckBox.class, "Offline mode").doClick();
        assertFalse(find(login, JPasswordField.class, null).isEnabled());
        find(login, JButton.class, "Login").doClick();

        // Folder is the last line the client prints, so once it appears the earlier lines are
        // already in the text.
        String output = waitForOutput("Folder: " + gameDir.getPath() + "\n");
        assertTrue(output, output.startsWith("Player: Steve\n"));
        assertTrue(output, output.contains("JVM arguments: [-Xmx2048m]\n"));
    }

    @Test
    public void onlineLoginHandsTheServiceNameAndSessionToTheClient() throws Exception {
        loginOnline("secret");

        String output = waitForOutput("Folder: ");
        // The typed name is "alice", but the server replies with the stored "Alice". The id is 32
        // hex digits, a UUID with its dashes removed. (?s) lets .* run across line breaks.
        assertTrue(output, output.matches("(?s)Player: Alice\nSession id: [0-9a-f]{32}\n.*"));
    }

    @Test
    public void wrongPasswordShowsFailureAndKeepsLoginWindow() throws Exception {
        Container login = loginOnline("wrong");

        // find returns null while no "Message" window shows, so waitFor keeps polling until the
        // dialog appears.
        JOptionPane failure = waitFor(() -> find(showing("Message"), JOptionPane.class, null));
        assertEquals("Failed to login to Mojang servers.", failure.getMessage());
        assertTrue(find(login, JButton.class, "Login").isEnabled() && login.isShowing());
        assertNull(showing("Client Output"));
    }

    @Test
    public void savedNameAndArgumentsComeBackWithoutPasswordAndClientErrorsShow() throws Exception {
        // A password stored beforehand checks that a later launch does not fill it back in.
        Preferences.userNodeForPackage(Launch.class).put("password", "saved before");
        Container login = launch();
        find(login, JTextField.class, null).setText("Steve");
        find(login, JPasswordField.class, null).setText("pw");
        find(login, JTextArea.class, null).setText("-Xmx256m -Xincgc");
        find(login, JCheckBox.class, "Save Credentials").doClick();
        find(login, JCheckBox.class, "Offline mode").doClick();
        find(login, JButton.class, "Login").doClick();
        // The expected text is the client JVM's rejection of -Xincgc, so waiting for it also
        // ensures the first run got as far as starting the client.
        waitForOutput("Unrecognized option: -Xincgc\n");

        login = launch();
        assertEquals("Steve", find(login, JTextField.class, null).getText());
        assertEquals("", new String(find(login, JPasswordField.class, null).getPassword()));
        assertEquals("-Xmx256m -Xincgc", find(login, JTextArea.class, null).getText());
    }

    private static Container launch() throws Exception {
        Launch.main(new String[] {gameDir.getPath()});
        return waitFor(() -> showing("Simpliest Minecraft Launcher"));
    }

    private static Container loginOnline(String password) throws Exception {
        // Port 0 lets the server pick a free port. Its first line, e.g. "Listening on port 51234",
        // becomes "51234" once all non-digits are stripped.
        Process server = new ProcessBuilder("java", "-cp", "target/SimpleMCLauncher.jar", "LoginServer", "0", "Alice:secret").start();
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().replaceAll("\\D", "");
        System.setProperty("login.url", "http://localhost:" + port + "/");
        Container login = launch();
        find(login, JTextField.class, null).setText("alice");
        find(login, JPasswordField.class, null).setText(password);
        find(login, JButton.class, "Login").doClick();
        return login;
    }

    private static String waitForOutput(String text) throws Exception {
        JTextArea outputTextArea = find(waitFor(() -> showing("Client Output")), JTextArea.class, null);
        return waitFor(() -> outputTextArea.getText().contains(text) ? outputTextArea.getText() : null);
    }

    private static Window showing(String title) {
        for (Window window : Window.getWindows()) {
            // Only Frame and Dialog carry titles; any other window gets null and never matches.
            String windowTitle = window instanceof Frame ? ((Frame) window).getTitle() : window instanceof Dialog ? ((Dialog) window).getTitle() : null;
            if (window.isShowing() && title.equals(windowTitle)) {
                return window;
            }
        }
        return null;
    }

    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        // A null root, as when a window is not yet showing, yields no components and so null.
        for (Component component : root == null ? new Component[0] : root.getComponents()) {
            // Matches the exact class, not subclasses, depth-first in component order. A non-null
            // text casts to AbstractButton, so text may only be given for button types.
            if (component.getClass() == type && (text == null || text.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            T found = component instanceof Container ? find((Container) component, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T waitFor(Callable<T> found) throws Exception {
        // 300 tries of 100 ms each give the 30 s in the message.
        for (int i = 0; i < 300; i++) {
            T result = found.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out after 30 s");
    }
}

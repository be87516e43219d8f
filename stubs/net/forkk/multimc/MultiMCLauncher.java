/*
 * Stand-in for the client start class of an outside launcher, and for the game it starts; neither is rebuilt
 * here. It prints what it was given, a line each, and opens a window with the given title that shows who
 * plays; closing that window ends it. It loads no game.
 */
package net.forkk.multimc;

import java.awt.Toolkit;
import java.io.File;
import java.lang.management.ManagementFactory;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MultiMCLauncher {
    // args: player name, session id, window title, window size (max or WIDTHxHEIGHT), LWJGL folder (Mojang: bin/)
    public static void main(String[] args) {
        System.out.println("Player: " + args[0]);
        System.out.println("Session id: " + args[1]);
        System.out.println("Window title: " + args[2]);
        System.out.println("Window size: " + args[3]);
        System.out.println("LWJGL libraries: " + new File(args[4].equals("Mojang") ? "bin" : args[4]).getAbsolutePath());
        System.out.println("JVM arguments: " + ManagementFactory.getRuntimeMXBean().getInputArguments());
        System.out.println("Folder: " + new File("").getAbsolutePath());

        JFrame frame = new JFrame(args[2]);
        frame.add(new JLabel(args[0] + " plays", SwingConstants.CENTER));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        if (args[3].equals("max")) {
            frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else {
            String[] size = args[3].split("x");
            frame.setSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        }
        frame.setVisible(true);
    }
}

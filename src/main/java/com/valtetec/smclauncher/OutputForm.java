/*
 * Builds a read-only text area inside a scroll pane that fills a border-layout panel, and hands
 * out that panel as the root to place in a window. The text area and scroll pane are
 * package-visible, so code in the same package can write to or scroll them.
 */
package com.valtetec.smclauncher;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class OutputForm {
    JTextArea outputTextArea;
    JScrollPane scrollPane;
    private JPanel basePanel;

    public OutputForm() {
        $$$setupUI$$$();
    }

    private void $$$setupUI$$$() {
        basePanel = new JPanel();
        basePanel.setLayout(new BorderLayout());
        scrollPane = new JScrollPane();
        basePanel.add(scrollPane, BorderLayout.CENTER);
        outputTextArea = new JTextArea();
        // Read-only, so text reaches the area only through code, never by typing.
        outputTextArea.setEditable(false);
        scrollPane.setViewportView(outputTextArea);
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return basePanel;
    }
}

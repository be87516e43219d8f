/*
 * Acts as an OutputStream that appends text to a JTextArea and then scrolls an optional scroll
 * pane to the bottom. The existing-area constructor finds a scroll pane only if it is the area's
 * direct parent. A text area shown in a JScrollPane normally has a JViewport as its parent, so
 * Launch passes the pane in explicitly. write(String) defers its work to the event thread, while
 * the int and char[] writes append on the caller's thread.
 */
package com.valtetec.smclauncher;

import java.awt.Container;
import java.io.OutputStream;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TextAreaOutputStream
        extends OutputStream
{
    private JTextArea textArea;
    private JScrollPane scrollPane;

    public TextAreaOutputStream()
    {
        textArea = new JTextArea();
    }

    public TextAreaOutputStream(JTextArea existing)
    {
        textArea = existing;
        Container parent = textArea.getParent();

        if (parent instanceof JScrollPane) {
            scrollPane = (JScrollPane)parent;
        }
    }

    public void write(final int b)
    {
        // Each byte becomes one char, so 0x41 appends "A".
        textArea.append(""+(char)b);
        if (scrollPane != null) {
            JScrollBar vertical = scrollPane.getVerticalScrollBar();
            vertical.setValue(vertical.getMaximum());
        }
        scrollToBottom();
    }

    public void write(final char[] chars)
    {
        final String s = new String(chars);
        textArea.append(s);
        scrollToBottom();
    }

    public void write(final String s)
    {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                textArea.append(s);
                scrollToBottom();
            }
        });
    }

    private void scrollToBottom() {
        if (scrollPane != null) {
            JScrollBar vertical = scrollPane.getVerticalScrollBar();
            vertical.setValue(vertical.getMaximum());
        }
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }
}

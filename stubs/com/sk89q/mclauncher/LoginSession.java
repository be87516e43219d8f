/*
 * Stand-in for the sign-in client of an outside launcher library, which no registry serves. The game maker's
 * sign-in service is not rebuilt: this signs in against the plain HTTP stand-in stubs/LoginServer.java, or
 * whatever answers at the URL in the system property login.url (default http://localhost:8080/).
 */
package com.sk89q.mclauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class LoginSession {
    private String username;
    private String sessionId = "offline";
    private boolean valid;

    public LoginSession(String username) {
        this.username = username;
    }

    public void addCertificates() {
        // the stand-in service speaks plain HTTP on this machine, so there is no certificate to add
    }

    public void login(String password) throws IOException {
        URL url = new URL(System.getProperty("login.url", "http://localhost:8080/"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        String form = "user=" + URLEncoder.encode(username, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }

        String reply;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            reply = in.readLine();
        }
        String[] parts = reply == null ? new String[0] : reply.split(":");
        if (parts.length != 2) {
            throw new IOException("Login failed: " + reply);
        }
        username = parts[0];
        sessionId = parts[1];
        valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    public String getUsername() {
        return username;
    }

    public String getSessionId() {
        return sessionId;
    }
}

/*
 * Runs as a background thread that listens on the loopback address at the given port and serves
 * one client at a time, reading newline-terminated commands until a quit command arrives. Each
 * line is trimmed, logged and split at its first space into a command word and an optional
 * argument, then compared against the decoded command constants. A match queues a Swing task with
 * invokeLater, so all window work happens on the event dispatch thread and never blocks the socket
 * loop. Quitting ends the current connection and the accept loop, and the server socket is then
 * closed.
 */
package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

class CommandServer extends Thread {
	private int port;

	public CommandServer(int port) {
		super(decodeString(toCharArray("")));
		this.port = port;
	}

	// Accepts connections one at a time and runs one command per line until the quit command arrives.
	@Override
	public void run() {
		ServerSocket socket = null;
		try {
			// The backlog is 50, and getByName(null) yields the loopback address, so only
			// processes on the same machine can connect.
			socket = new ServerSocket(port, 50, InetAddress.getByName(null));
			boolean quit = false;
			while (!quit) {
				Socket connection = socket.accept();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					while (true) {
						String line = reader.readLine();
						// A null line means the client closed its end; this ends only the current
						// connection, and the outer loop goes back to accept.
						if (line == null) {
							break;
						}
						line = line.trim();
						LicenseChecker.getLogger().info(decodeString(toCharArray("")) + line);
						String command = null;
						String arg = null;
						// Example: "cmd some text" gives command "cmd" and arg "some text"; a line
						// without a space leaves arg null.
						int space = line.indexOf(' ');
						if (space == -1) {
							command = line;
						} else {
							command = line.substring(0, space);
							arg = line.substring(space + 1, line.length());
						}
						LicenseChecker.getLogger().info(
								decodeString(toCharArray("")) + command + decodeString(toCharArray("")) + arg);
						// The quit check comes before dispatch and also sets quit, so the reader
						// is closed in finally and the accept loop then stops.
						if (command.equals(decodeString(toCharArray("")))) {
							quit = true;
							break;
						}
						if (command.equals(decodeString(toCharArray("")))) {
							showMainWindow();
						} else if (command.equals(decodeString(toCharArray("")))) {
							showOptions();
						} else if (command.equals(decodeString(toCharArray("")))) {
							// This command is ignored when no argument follows it.
							if (arg != null) {
								showMessage(arg);
							}
						} else if (command.equals(decodeString(toCharArray("")))) {
							// known command that needs no action
						} else if (command.equals(decodeString(toCharArray("")))) {
							showAbout();
						}
					}
				} catch (Exception e) {
					// A failure on one connection is logged and does not stop the server; it
					// returns to accept the next client.
					LicenseChecker.getLogger().error(decodeString(toCharArray("")), e);
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (Exception e) {
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			LicenseChecker.getLogger().error(decodeString(toCharArray("")), e);
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private void showMainWindow() {
		SwingUtilities.invokeLater(new ShowFrameTask(this));
	}

	private void showMessage(String message) {
		SwingUtilities.invokeLater(new ShowFileTask(message));
	}

	private void showOptions() {
		SwingUtilities.invokeLater(new ActionInvoker(this));
	}

	private void showAbout() {
		SwingUtilities.invokeLater(new AltActionInvoker(this));
	}

	private static char[] toCharArray(String s) {
		// String.toCharArray returns a new array, so the in-place XOR in decodeString never alters
		// the literal.
		return s.toCharArray();
	}

	// Reverses the XOR encoding of the string constants.
	private static String decodeString(char[] chars) {
		// The key depends only on i % 5; for example index 7 gives 2, so that char is XORed with
		// 0x30.
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= (char)(i % 5 > 3 ? 0x1f : i % 5 > 2 ? 0x30 : i % 5 > 1 ? 0x30 : i % 5 > 0 ? 0x1a : 0x61);
		}
		return new String(chars).intern();
	}
}

/*
 * Runs a background thread that listens on a loopback port, reads newline-terminated lines from
 * one client at a time, and splits each line at its first space into a command word and an
 * optional parameter. Recognised commands are not carried out on this thread: each one is wrapped
 * in a Runnable and queued on the Swing event thread. The thread ends when one particular command
 * word arrives, or when an IOException escapes the accept loop. Either way, the outer finally
 * closes the server socket.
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

	/**
	 * Filled once at class load. The entries serve as the thread name, the log prefixes and the
	 * command words matched in run.
	 */
	private final static String[] strings;
	static {
		strings = new String[12];
		strings[0] = xorDecode("");
		strings[1] = xorDecode("");
		strings[2] = xorDecode("");
		strings[3] = xorDecode("");
		strings[4] = xorDecode("");
		strings[5] = xorDecode("");
		strings[6] = xorDecode("");
		strings[7] = xorDecode("");
		strings[8] = xorDecode("");
		strings[9] = xorDecode("");
		strings[10] = xorDecode("");
		strings[11] = xorDecode("");
	}

	private int port;

	public CommandServer(int port) {
		super(strings[11]);
		this.port = port;
	}

	public void run() {
		ServerSocket server = null;
		try {
			// Binding to the loopback address lets only processes on this machine connect. Up to
			// 50 pending connections are queued.
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			while (true) {
				Socket client = server.accept();
				BufferedReader input = null;
				try {
					input = new BufferedReader(new InputStreamReader(client.getInputStream()));
					while (true) {
						String lineRead = input.readLine();
						if (lineRead == null) {
							break;
						}

						// Trimming first keeps leading spaces from producing an empty command
						// word, since indexOf would otherwise find a space at index 0.
						lineRead = lineRead.trim();
						SingleInstanceGuard.getLogger().info(strings[0] + lineRead);
						String command = null;
						String parameter = null;
						// Only the first space splits the line, so the parameter may itself
						// contain spaces. For example, "cmd a b" gives command "cmd" and parameter
						// "a b", and a line with no space leaves the parameter null.
						int index = lineRead.indexOf(' ');
						if (index == -1) {
							command = lineRead;
						}
						else {
							command = lineRead.substring(0, index);
							parameter = lineRead.substring(index + 1, lineRead.length());
						}
						SingleInstanceGuard.getLogger().info(strings[8] + command + strings[10] + parameter);

						// Checked before the other commands. Returning here runs the inner
						// finally, which closes the reader, and then the outer finally, which
						// closes the server socket.
						if (command.equals (strings[3])) {
							return;
						}
						if (command.equals(strings[1])) {
							showWindow();
						}
						else if (command.equals (strings[4])) {
							triggerAction();
						}
						else if (command.equals (strings[7])) {
							if (parameter != null) {
								openFile(parameter);
							}
						}
						else if (command.equals(strings[6])) {
						}
						else if (command.equals(strings[9])) {
							invokeAction();
						}
					}
				}
				catch (Exception e) {
					// A failure while serving one client is logged, and the accept loop carries on
					// with the next connection.
					SingleInstanceGuard.getLogger().error(strings[2], e);
				}
				finally {
					try {
						if (input != null)  {
							input.close();
						}
					}
					catch (Exception ignored) {
					}
				}
			}
		}
		catch (IOException e) {
			// Reached when binding fails or accept throws. The thread then ends and no further
			// commands are received.
			e.printStackTrace();
			SingleInstanceGuard.getLogger().error(strings[5], e);
		}
		finally {
			try {
				if (server != null)  {
					server.close();
				}
			}
			catch (Exception ignored) {

			}
		}
	}

	/**
	 * Each of these helpers returns at once. The task runs later on the event dispatch thread,
	 * where Swing components may be touched.
	 */
	private void showWindow() {
		Runnable showViewletTask = new ShowViewletTask(this);
		SwingUtilities.invokeLater(showViewletTask);
	}

	private void openFile(String fileName) {
		Runnable openFileTask = new OpenFileTask(fileName);
		SwingUtilities.invokeLater(openFileTask);
	}

	private void triggerAction() {
		Runnable actionTriggerTask = new ActionTriggerTask(this);
		SwingUtilities.invokeLater(actionTriggerTask);
	}

	private void invokeAction() {
		Runnable actionInvokeTask = new ActionInvokeTask(this);
		SwingUtilities.invokeLater(actionInvokeTask);
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0, l = chars.length; i < l; i++) {
			// The key has five entries, chosen by index modulo five. Because XOR undoes itself,
			// applying it twice restores the input.
			chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 0x1c : (i % 5 == 1 ? 0x5c : (i % 5 == 2 ? 0x2c : (i % 5 == 3 ? 0x4c : 0x68)))));
		}
		return (new String(chars)).intern();
	}
}

package com.lantalia.mediaplayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs a fixed shell command and collects its output lines.
 */
class ExecShell {

	enum SHELL_CMD {
		check_su_binary(new String[] {"/system/xbin/which", "su"});

		final String[] command;

		SHELL_CMD(String[] command) {
			this.command = command;
		}
	}

	/**
	 * @return the output lines, or null when the command could not run.
	 */
	ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
		ArrayList<String> lines = new ArrayList<String>();
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(shellCmd.command);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				lines.add(line);
			}
			in.close();
			process.waitFor();
		} catch (Exception e) {
			return null;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return lines;
	}
}

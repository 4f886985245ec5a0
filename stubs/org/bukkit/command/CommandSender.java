// Stand-in for Bukkit's CommandSender: keeps what it is sent, for tests, and prints it.
// An operator has every permission, others none.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
	public final List<String> sent = new ArrayList<>();
	private final String name;
	private final boolean operator;

	public CommandSender(String name, boolean operator) {
		this.name = name;
		this.operator = operator;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return operator;
	}

	public void sendMessage(String message) {
		sent.add(message);
		System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}
}

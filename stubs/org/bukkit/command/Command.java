// Stand-in for the Bukkit API's Command.
package org.bukkit.command;

public class Command {
	private final String usage;
	private final CommandExecutor executor;

	public Command(String usage, CommandExecutor executor) {
		this.usage = usage;
		this.executor = executor;
	}

	/* runs the command; when the executor returns false the sender gets the usage text */
	public void execute(CommandSender sender, String label, String[] args) {
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage.replace("<command>", label));
		}
	}
}

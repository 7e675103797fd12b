// Stand-in for the Bukkit API's Player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private boolean op;
	private Location location;

	public Player(Server server, String name, boolean op, Location location) {
		this.server = server;
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() { return name; }

	public boolean isOp() { return op; }

	public void setOp(boolean op) { this.op = op; }

	public Location getLocation() { return location; }

	public void teleport(Location location) { this.location = location; }

	public World getWorld() { return server.world; }

	/**
	 * Prefixes the player's name to each message, which Bukkit's sendMessage does not do.
	 */
	public void sendMessage(String message) { server.out.accept("[" + name + "] " + message); }
}

// Stand-in for the Minecraft server, its console program, plug-in manager and scheduler.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;
import java.util.function.Consumer;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final World world = new World();
	public Consumer<String> out = System.out::println;
	public final CommandSender console = message -> out.accept(message);
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private long ticks;

	private record Task(Runnable run, long due) {}

	@SuppressWarnings("unchecked")
	public void load() throws ReflectiveOperationException {
		final Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		final JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
		plugin.init(this, new PluginDescriptionFile((String) yml.get("name")));
		((Map<String, Map<String, String>>) yml.get("commands"))
				.forEach((name, command) -> commands.put(name, new Command(command.get("usage"), (CommandExecutor) plugin)));
		plugin.onEnable();
	}

	/**
	 * Both return the server itself, whereas Bukkit returns separate PluginManager and
	 * BukkitScheduler objects.
	 */
	public Server getPluginManager() { return this; }

	public Server getScheduler() { return this; }

	public World getWorld(UUID id) { return world.getUID().equals(id) ? world : null; }

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				method.setAccessible(true);
				handlers.put(method, listener);
			}
		}
	}

	/**
	 * Returns nothing, unlike Bukkit, which returns a task id.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(task, ticks + delay));
	}

	public void tick() {
		ticks++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.due() <= ticks) {
				tasks.remove(task);
				task.run().run();
			}
		}
	}

	public void dispatch(CommandSender sender, String line) {
		final String[] words = line.split(" ");
		final Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public Player join(String name, boolean op) { return new Player(this, name, op, new Location(0, 41, 0)); }

	/**
	 * Teleports, then calls the handlers directly, with none of Bukkit's event priorities or
	 * cancellation.
	 */
	public void move(Player player, int x, int y, int z) throws ReflectiveOperationException {
		player.teleport(new Location(x, y, z));
		final PlayerMoveEvent event = new PlayerMoveEvent(player);
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				handler.getKey().invoke(handler.getValue(), event);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		final Server server = new Server();
		for (int x = -60; x <= 60; x++) {
			for (int z = -60; z <= 60; z++) {
				server.world.getBlockAt(x, 40, z).setType(Material.STONE);
			}
		}
		server.load();
		final Map<String, Player> players = new HashMap<>();
		final Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			final String[] words = in.nextLine().trim().split(" ", 2);
			if (words.length < 2) {
				continue;
			}
			final CommandSender sender = words[0].equals("console") ? server.console
					: players.computeIfAbsent(words[0], name -> server.join(name, Arrays.asList(args).contains(name)));
			if (words[1].startsWith("/")) {
				server.dispatch(sender, words[1].substring(1));
			} else {
				final String[] xyz = words[1].split(" ");
				server.move((Player) sender, Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
			}
			for (int i = 0; i < 20; i++) {
				server.tick();
			}
			System.out.println(server.world.count(Material.TORCH) + " torches");
		}
	}
}

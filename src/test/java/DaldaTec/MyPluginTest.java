/*
 * Drives the torch plug-in through the stub Server. Each test lays a 21 by 21 stone floor at
 * height 40, loads the plug-in and joins an operator Steve at (0, 41, 0). It then sends commands
 * and moves, and checks the exact messages and the torch counts after ticks.
 */
package DaldaTec;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class MyPluginTest {
	private final List<String> messages = new ArrayList<>();
	private final Server server = new Server();
	private Player steve;

	@Before
	public void setUp() throws Exception {
		for (int x = -10; x <= 10; x++) {
			for (int z = -10; z <= 10; z++) {
				set(Material.STONE, x, 40, z);
			}
		}
		// All player and console output lands in messages, so the asserts compare full text
		// including any name prefix.
		server.out = messages::add;
		server.load();
		steve = server.join("Steve", true);
		server.dispatch(steve, "torch off"); // MyPlugin's state is static
		messages.clear();
	}

	private void set(Material type, int x, int y, int z) { server.world.getBlockAt(x, y, z).setType(type); }

	private Material at(int x, int y, int z) { return server.world.getBlockAt(x, y, z).getType(); }

	/**
	 * Twenty ticks run every delayed task due within them. The count covers the whole world,
	 * including torches a test set itself.
	 */
	private long ticksThenTorches() {
		for (int i = 0; i < 20; i++) {
			server.tick();
		}
		return server.world.count(Material.TORCH);
	}

	@Test
	public void onPlacesTorchesOnTheGroundAroundTheMovingPlayer() throws Exception {
		server.dispatch(steve, "torch on 2");
		assertEquals(List.of("[Steve] <Torch> On for a radius of 2. "), messages);
		assertEquals(0, server.world.count(Material.TORCH));
		// Radius 2 around x = z = 0 covers a 5 by 5 square, giving 25 torches.
		assertEquals(25, ticksThenTorches());
		server.move(steve, 3, 41, 0);
		// At x = 3 the square spans x 1..5, and x 1..2 already hold torches, so 15 new ones make
		// 40.
		assertEquals(40, ticksThenTorches());
		assertEquals(Material.TORCH, at(5, 41, 2));
		// A new Player object with the same name is still served. At x = -3, x -2..-1 overlap, so
		// 15 more make 55.
		server.move(server.join("Steve", true), -3, 41, 0); // logged back in
		assertEquals(55, ticksThenTorches());
	}

	@Test
	public void onChecksRadiusAndWhoHasIt() throws Exception {
		server.dispatch(steve, "torch on");
		server.dispatch(steve, "torch on 3");
		server.dispatch(server.join("Alex", true), "torch on");
		server.dispatch(steve, "torch off");
		server.dispatch(steve, "torch on 0");
		server.move(steve, 0, 41, 0);
		// Radius 0 left it off, so the move places nothing.
		assertEquals(0, ticksThenTorches());
		server.dispatch(steve, "torch on 51");
		server.dispatch(steve, "torch on abc");
		server.dispatch(steve, "torch off");
		server.dispatch(steve, "torch on 2.5");
		// The second on keeps radius 10, and 0 and 51 leave it off. abc complains, then turns on
		// at 10, which is why the next off answers as if it were on. 2.5 gives radius 2.
		assertEquals(List.of("[Steve] <Torch> On for a radius of 10. ",
				"[Steve] <Torch> Already on for a radius of 10. ",
				"[Alex] <Torch> In use by someone else.  Try later, dude. ",
				"[Steve] <Torch> What?  You don't like torches any more? ",
				"[Steve] <Torch> No! ",
				"[Steve] <Torch> You really wanna turn the whole friggin' world into torches?!?! ",
				"[Steve] <Torch> Say what?",
				"[Steve] <Torch> On for a radius of 10. ",
				"[Steve] <Torch> What?  You don't like torches any more? ",
				"[Steve] <Torch> On for a radius of 2. "), messages);
	}

	@Test
	public void offStopsPlacing() throws Exception {
		server.dispatch(steve, "torch off");
		server.dispatch(steve, "torch on 2");
		server.dispatch(steve, "torch off");
		server.move(steve, 1, 41, 0);
		assertEquals(0, ticksThenTorches());
		assertEquals(List.of("[Steve] <Torch> Whatever, dude. ",
				"[Steve] <Torch> On for a radius of 2. ",
				"[Steve] <Torch> What?  You don't like torches any more? "), messages);
	}

	@Test
	public void torchAloneAndUnknownWord() {
		server.dispatch(steve, "torch");
		server.dispatch(steve, "torch fly");
		assertEquals(List.of("[Steve] <Torch> Yo! ", "[Steve] <Torch> Huh? "), messages);
	}

	@Test
	public void consoleAndNonOpAreRefused() {
		server.dispatch(server.console, "torch on");
		server.dispatch(server.join("Bob", false), "torch on");
		assertEquals(0, ticksThenTorches());
		// The executor rejected both senders, so Command.execute sent the usage line, which the
		// console prints without a name prefix.
		assertEquals(List.of("[MyPlugin] This command can only be issued by a player in the game. ",
				"/torch [on [radius] | off]", "[Bob] /torch [on [radius] | off]"), messages);
	}

	@Test
	public void heightRulesOneScanPerMoveAndOpOnly() throws Exception {
		set(Material.DIRT, -5, 49, 0);
		set(Material.DIRT, -4, 50, 0);
		set(Material.STONE, -3, 50, 0);
		set(Material.STONE, -2, 59, 0);
		set(Material.STONE, -1, 60, 0);
		set(Material.TORCH, 1, 49, 0);
		server.move(steve, 0, 55, 0);
		server.dispatch(steve, "torch on 6");
		// The 4 are the torch set at (1, 49, 0) plus the three checked below. The floor and x -4
		// and -1 get none.
		assertEquals(4, ticksThenTorches());
		assertEquals(Material.TORCH, at(-5, 50, 0));
		assertEquals(Material.TORCH, at(-3, 51, 0));
		assertEquals(Material.TORCH, at(-2, 60, 0));
		set(Material.DIRT, 3, 49, 0);
		// The new dirt gets no torch until the player moves again.
		assertEquals(4, ticksThenTorches());
		server.move(steve, 0, 55, 0);
		assertEquals(5, ticksThenTorches());
		steve.setOp(false);
		set(Material.DIRT, 4, 49, 0);
		server.move(steve, 0, 55, 0);
		assertEquals(5, ticksThenTorches());
	}
}

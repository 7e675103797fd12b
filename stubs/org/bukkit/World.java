// Stand-in for the Bukkit API's World.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.block.Block;

public class World {
	private final UUID id = UUID.randomUUID();
	private final Map<List<Integer>, Material> blocks = new HashMap<>();

	public UUID getUID() { return id; }

	public Block getBlockAt(int x, int y, int z) { return new Block(blocks, List.of(x, y, z)); }

	/**
	 * Bukkit's World has no count; this sees only blocks ever set.
	 */
	public long count(Material type) { return blocks.values().stream().filter(type::equals).count(); }
}

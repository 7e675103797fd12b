// Stand-in for the Bukkit API's Block.
package org.bukkit.block;

import java.util.List;
import java.util.Map;
import org.bukkit.Material;

public class Block {
	private final Map<List<Integer>, Material> blocks;
	private final List<Integer> at;

	public Block(Map<List<Integer>, Material> blocks, List<Integer> at) {
		this.blocks = blocks;
		this.at = at;
	}

	public Material getType() { return blocks.getOrDefault(at, Material.AIR); }

	/**
	 * Stores the type only, without the physics updates Bukkit's setType applies.
	 */
	public void setType(Material type) { blocks.put(at, type); }
}

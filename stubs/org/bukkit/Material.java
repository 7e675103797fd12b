// Stand-in for the Bukkit API's Material.
package org.bukkit;

/**
 * Only four types, unlike Bukkit's full list.
 */
public enum Material { AIR, STONE, DIRT, TORCH }

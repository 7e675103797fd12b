/*
 * Lets one operator at a time switch on a "torch" mode that fills air around them with torches.
 * The "torch on [radius]" and "torch off" commands set static state shared by the whole class.
 * Move events mark that the chosen player has moved. A task that reschedules itself every 2 ticks
 * runs onTick, which scans a cube around that player only when a move is pending and clears the
 * flag before scanning.
 */
package DaldaTec;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class MyPlugin extends JavaPlugin implements Listener, CommandExecutor { 

	private static PluginDescriptionFile pdfFile = null;
	/**
	 * Mode switch; torchPlayer stays set after it goes false, so the same name check applies when
	 * the mode is turned on again.
	 */
	private static boolean torchOn = false;
	private static int torchDistance = 10;
	private static Player torchPlayer = null;
	/**
	 * Pending-scan flag, set by "on" and by moves of torchPlayer and cleared by each scan, so a
	 * standing player is scanned once.
	 */
	private static boolean torchMove = false;

	public MyPlugin () {}

	public void onEnable(){
		pdfFile = this.getDescription();
		this.getServer().getPluginManager().registerEvents(this, this);
        clock (2);
	}

	/* runs onTick every "interval" ticks by rescheduling itself */
	private void clock (int interval) {
		// The delayed task is one-shot; calling clock again after onTick keeps the 2-tick cycle
		// going.
		this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
			public void run(){
				onTick ();
				clock (interval);
			}
		}, interval);
	}

	/* event that alias "cmd" is issued at the bukkit interface */
	public boolean onCommand ( final CommandSender sender
			, final Command cmd
	  		, final String label
	  		, final String[] args
	  		) {
		// Matches the typed label, not cmd.getName(). It returns false for non-players and
		// non-ops, and true for any op's use.
		if (label.equalsIgnoreCase("torch")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage ("[" + pdfFile.getName() + "] This command can only be issued by a player in the game. ");
				return false;
			}
			final Player player = (Player) sender;
			if (player.isOp() == true)	{	
				if (args.length <= 0) {
					player.sendMessage ("<Torch> Yo! ");
				} else {	
					if (args[0].equalsIgnoreCase("on")) {
						if (torchOn == true) {
							// Only the same name, ignoring case, counts as the owner; anyone else
							// is refused while the mode is on.
							if (player.getName().equalsIgnoreCase(torchPlayer.getName())) {
								player.sendMessage ("<Torch> Already on for a radius of " + torchDistance + ". ");
							} else {
								player.sendMessage ("<Torch> In use by someone else.  Try later, dude. ");
							}
						} else {
							// The owner and flags are set before the radius is checked, and the
							// radius is reset to 10 on each "on".
							torchPlayer = player;
							torchOn = true;
							torchMove = true;
							torchDistance = 10;
							if (args.length > 1) {
								if (isNumeric (args[1]) == true) {
									// isNumeric accepts decimals, but toInteger reads only the
									// leading digits, so "12.5" gives 12. A non-numeric radius
									// keeps 10 and leaves the mode on after "Say what?".
									torchDistance = (int) toInteger (args[1]);
									// Only radii 1 to 50 keep the mode on.
									if (torchDistance < 1) {
										player.sendMessage ("<Torch> No! ");
										torchOn = false;
									} else if (torchDistance > 50) {
										player.sendMessage ("<Torch> You really wanna turn the whole friggin' world into torches?!?! ");
										torchOn = false;
									}
								} else {
									player.sendMessage ("<Torch> Say what?");
								}
							}
							if (torchOn) {
								player.sendMessage ("<Torch> On for a radius of " + torchDistance + ". ");
							}
						}
					} else if (args[0].equalsIgnoreCase("off")) {
						if (torchOn == true) {
							player.sendMessage ("<Torch> What?  You don't like torches any more? ");
							torchOn = false;
						} else {
							player.sendMessage ("<Torch> Whatever, dude. ");
						}
						// Runs for both "off" replies, dropping any pending scan.
						torchMove = false;
					} else {
						player.sendMessage ("<Torch> Huh? ");
					}
				}
				return true;
			}
			return false;				
		}
		return false;
	}

	@EventHandler 
	private void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		// Matches the player who turned the torch on by name, and keeps the newest object, so one who
		// logs back in is followed again. That player losing op stops further scans.
		if (torchPlayer != null && player.getName().equalsIgnoreCase(torchPlayer.getName())) {
			torchPlayer = player;
			if (player.isOp() == true) {
				torchMove = true;
			} else {
				torchMove = false;
			}
		}
	}
	
	private static boolean isNumeric(String str) {
		  try {
		    // Double.parseDouble also accepts forms such as "1e3" and "NaN"; toInteger then turns
		    // these into 1 and 0.
		    Double.parseDouble(str);
		  } catch(NumberFormatException nfe) {
		    return false;
		  }
		  return true;
	}
	
	private long toInteger (String garbage) {
		long bigNumber = 0;
		int inputIx = 0;
		String sign = null;
		String inputChar = "";
		int inputDigit = 0;
		// More than 18 characters returns 0, which keeps 18 digits within the range of a long.
		garbage = garbage.trim();
		bigNumber = 0;
		if (garbage.length() <= 0
				|| garbage.length() > 18
				)
		{	return bigNumber;
		}
		inputChar = garbage.substring (0, 1);
		inputIx = 0;
		sign = "+";
		if (inputChar.equals("-"))
		{	sign = "-";
			// A leading minus skips to the second character. For "-7", this reads 7 and then
			// negates it to -7.
			inputIx = 1;
			inputChar = garbage.substring (1, 2);
		}
		while (inputIx < garbage.length()
				&& (inputChar.equals("0")
						|| inputChar.equals("1")
						|| inputChar.equals("2")
						|| inputChar.equals("3")
						|| inputChar.equals("4")
						|| inputChar.equals("5")
						|| inputChar.equals("6")
						|| inputChar.equals("7")
						|| inputChar.equals("8")
						|| inputChar.equals("9")
						)
				)
		{		
			inputDigit = 0;
			if      (inputChar.equals("1")) {inputDigit = 1;}
			else if (inputChar.equals("2")) {inputDigit = 2;}
			else if (inputChar.equals("3")) {inputDigit = 3;}
			else if (inputChar.equals("4")) {inputDigit = 4;}
			else if (inputChar.equals("5")) {inputDigit = 5;}
			else if (inputChar.equals("6")) {inputDigit = 6;}
			else if (inputChar.equals("7")) {inputDigit = 7;}
			else if (inputChar.equals("8")) {inputDigit = 8;}
			else if (inputChar.equals("9")) {inputDigit = 9;}
			bigNumber = bigNumber*10;
			bigNumber = bigNumber + inputDigit;
			inputIx = inputIx + 1;
			// At the end of the string inputChar keeps the last digit, and the index test ends the
			// loop.
			if (inputIx < garbage.length())
			{		inputChar = garbage.substring (inputIx, (inputIx + 1));
			}
		}
		// This only fires when the digits stop at a minus, so "5-" yields -5.
		if (inputChar.equals("-"))
		{	sign = "-";
		}
		if (sign.equals("-"))
		{	bigNumber = bigNumber*-1;
		}
		return bigNumber;
	}

	private void onTick() {
		int playerX = 0;
		int playerY = 0;
		int playerZ = 0;
		int subX = 0;
		int subY = 0;
		int subZ = 0;
		Block block = null;
		Block blockUnder = null;

		// A scan needs the mode on, the owner still an op, and a pending move.
		if (torchOn == true
				&& torchPlayer.isOp() == true
				&& torchMove == true
				) {
			torchMove = false;
			final Location loc = torchPlayer.getLocation();
			playerX  = loc.getBlockX();
			playerY = loc.getBlockY();
			playerZ = loc.getBlockZ();
		// The cube has side 2r+1. At radius 10 that is 21³ = 9261 blocks per scan, and at radius
		// 50 it is 1,030,301.
		for (subX = playerX - torchDistance; subX <= playerX + torchDistance; subX++)
			for (subZ = playerZ - torchDistance; subZ <= playerZ + torchDistance; subZ++)
				for (subY = playerY - torchDistance; subY <= playerY + torchDistance; subY++)
				{		
					// The world is looked up again through the player's world UID for each block.
					block = this.getServer().getWorld(torchPlayer.getWorld().getUID()).getBlockAt (subX, subY, subZ);
					if (block.getType() == Material.AIR) {
						blockUnder = this.getServer().getWorld(torchPlayer.getWorld().getUID()).getBlockAt (subX, subY - 1, subZ);
						// At Y 50 or below, a torch goes on any air block whose block beneath is
						// neither air nor a torch. From Y 51 to 60 it needs stone beneath, and
						// above 60 nothing is placed.
						if (subY <= 50) {
							if (blockUnder.getType() == Material.AIR) {}
							else if (blockUnder.getType() == Material.TORCH) {}
							else {
								block.setType(Material.TORCH);
							}
						} else if (subY <= 60
								&& blockUnder.getType() == Material.STONE
								&& blockUnder.getType() != Material.TORCH
								) {
							block.setType(Material.TORCH);
						}
					}
				}
		}
	}

}

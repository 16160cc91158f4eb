package MILE;

import javax.microedition.media.Player;

/**
 * One sound: the player of an effect or of the music.
 */
final class SoundHolder
{
	/**
	 * Null in a fresh holder; starting one fails and leaves its effect pending.
	 */
	Player player;
}

package MILE;

import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts MILEENTRY as the phone does, in MicroEmulator's headless runner, and waits on the game.
 */
final class Phone
{
	static GameCanvas canvas;

	static GameCanvas start() throws Exception
	{
		// the MIDlet stays in this class loader, so the test reaches the running game
		Headless.main(new String[] {"--usesystemclassloader", "MILE.MILEENTRY"});
		until(() -> MILEENTRY.instance != null && MILEENTRY.instance.gameCanvas != null);
		canvas = MILEENTRY.instance.gameCanvas;
		// Two frames pass so the loop is running before any test acts.
		frames(2);
		return canvas;
	}

	static void until(BooleanSupplier condition) throws InterruptedException
	{
		// Ten seconds, after which the test fails instead of hanging.
		long limit = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < limit);
			Thread.sleep(10);
		}
	}

	static void frames(int count) throws InterruptedException
	{
		int end = canvas.frameCount + count;
		until(() -> canvas.frameCount >= end);
	}

	// a key held for two frames, as a thumb does
	static void tap(int code) throws InterruptedException
	{
		canvas.keyPressed(code);
		frames(2);
		canvas.keyReleased(code);
		frames(2);
	}

	// the player reports when it has played to its end
	static boolean[] plays(Player player)
	{
		boolean[] played = new boolean[1];
		// The listener runs on the player's thread; once true the flag stays true.
		player.addPlayerListener((p, event, data) -> played[0] |= PlayerListener.END_OF_MEDIA.equals(event));
		return played;
	}
}

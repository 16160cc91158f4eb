/*
 * Drives one running game through its jobs in name order, so each test starts where the one before
 * it left the game: the menu, state switches, the language and sound items, effects and music,
 * play with the camera, pause and resume, then EXIT. The tests reach the game through Phone's
 * shared canvas and GameState's static fields. Because the game advances without the test, they
 * wait by polling frame counts or conditions rather than asserting at once.
 */
package MILE;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static MILE.Phone.canvas;
import static MILE.Phone.frames;
import static MILE.Phone.plays;
import static MILE.Phone.tap;
import static MILE.Phone.until;
import static org.junit.Assert.*;

/**
 * The program's jobs, in one run of the game from the phone's start to the menu's EXIT.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest
{
	@BeforeClass
	public static void startPhone() throws Exception
	{
		Phone.start();
	}

	// moves the menu's cursor to the item with this LocaleStrings id
	static void point(int id) throws Exception
	{
		// Mirrors renderMenu: unless a game is paused, RESUME GAME is hidden and the cursor counts
		// from MENU[1]. For example, id 37 unpaused is reached at target 2, since MENU[1 + 2] is
		// 37.
		int first = GameState.paused ? 0 : 1;
		int target = 0;
		while (GameState.MENU[first + target] != id)
			target++;
		// Each tap of -2, DOWN, moves the cursor one item down with wrapping, so the loop reaches
		// the target from any start.
		while (canvas.state.cursor != target)
			tap(-2);
	}

	static void choose(int id) throws Exception
	{
		point(id);
		// -5 sets slot 23, which renderMenu reads as select.
		tap(-5);
	}

	@Test
	public void job01_startShowsTheMenuFullScreenAt16Frames() throws Exception
	{
		assertSame(canvas, Display.getDisplay(MILEENTRY.instance).getCurrent());
		assertEquals(176, canvas.getWidth());
		assertEquals(220, canvas.getHeight());
		assertEquals(0, canvas.state.current);
		int first = canvas.frameCount;
		Thread.sleep(1000);
		int count = canvas.frameCount - first;
		// The range of 12 to 17 frames allows for timing jitter around the rate of 16.
		assertTrue("frames a second: " + count, count >= 12 && count <= 17);
	}

	@Test
	public void job02_loopFinishesTheStateAndEntersTheNext() throws Exception
	{
		GameState state = canvas.state;
		// Setting nextState and frameReady by hand makes the loop finish the state and enter the
		// next one. finish frees both images, so after each switch only the entered state's image
		// is loaded.
		state.nextState = 1;
		canvas.frameReady = 1;
		until(() -> state.current == 1 && state.playerImage != null);
		assertNull(state.titleImage);
		state.nextState = 0;
		canvas.frameReady = 1;
		until(() -> state.current == 0 && state.titleImage != null);
		assertNull(state.playerImage);
	}

	@Test
	public void job03_languageItemMovesToTheNextOfFive() throws Exception
	{
		for (int i = 1; i <= 5; i++)
		{
			choose(37);
			// After five choices the index wraps: at i = 5 the expected row is 5 % 5 = 0, so this
			// holds only if there are five rows.
			assertEquals(i % 5, GameState.language);
		}
	}

	@Test
	public void job05_soundItemTurnsEffectsAndMusicOffAndOn() throws Exception
	{
		choose(25);
		assertEquals(0, canvas.soundEnabled);
		assertEquals(0, canvas.musicEnabled);
		// Turning sound off stops the music at once, so the state is read directly; turning it on
		// again is waited for.
		assertNotEquals(Player.STARTED, canvas.music.player.getState());
		choose(25);
		assertEquals(1, canvas.soundEnabled);
		assertEquals(1, canvas.musicEnabled);
		until(() -> canvas.music.player.getState() == Player.STARTED);
	}

	@Test
	public void job06_cursorMoveStartsItsEffect() throws Exception
	{
		for (int i = 0; i < 3; i++)
			assertNotNull(GameState.sounds[i].player);
		// MicroEmulator closes a WAV player once it has played, so the effect is loaded again
		boolean[] played = plays(canvas.loadSound(0, "/sfx0.wav").player);
		tap(-2);
		until(() -> played[0]);
		// pendingSound goes back to -1 once the queued effect has started.
		assertEquals(-1, canvas.pendingSound);
	}

	@Test
	public void job07_menuEntryReplacesTheTitleTune() throws Exception
	{
		Player old = canvas.music.player;
		assertEquals(Player.STARTED, old.getState());
		canvas.state.nextState = 0;
		canvas.frameReady = 1;
		// Entering the menu again starts the title tune anew, so the old player is expected closed
		// and a new one started.
		until(() -> old.getState() == Player.CLOSED);
		until(() -> canvas.music.player != null && canvas.music.player.getState() == Player.STARTED);
	}

	@Test
	public void job08_newGameMovesThePlayerAndTheCameraFollowsToTheEdge() throws Exception
	{
		choose(22);
		GameState state = canvas.state;
		until(() -> state.current == 1);
		frames(1);
		// 232 is (480 - 16) / 2, the fresh game's centre. The camera's target is the player's
		// middle, 232 + 8, less half the 176-pixel view width.
		assertEquals(232, state.playerX);
		assertEquals(232 + 8 - 88, canvas.camX);	// jumped to the player
		canvas.keyPressed(-3);	// LEFT held
		until(() -> state.playerX == GameState.TILE);
		// Play pans the camera with mode 0, so eight more frames let it catch up with the player
		// at the wall.
		frames(8);
		canvas.keyReleased(-3);
		assertEquals(GameState.TILE, state.playerX);	// kept inside the field
		assertEquals(0, canvas.camX);	// stopped at the edge
	}

	@Test
	public void job09_fireInPlayStartsAnEffectAndShakesTheCamera() throws Exception
	{
		// Fire queues effect 2 and sets shakeTimer, and the shake draws random numbers, so rngSeed
		// is expected to change.
		boolean[] played = plays(GameState.sounds[2].player);
		int seed = canvas.rngSeed;
		tap(-5);
		assertTrue(canvas.shakeTimer > 0);
		assertNotEquals(seed, canvas.rngSeed);
		until(() -> played[0] && canvas.shakeTimer == 0);
	}

	@Test
	public void job11_imageMemoryCountsOnlyTheImagesInUse() throws Exception
	{
		// the title was loaded and freed; only the 16x16 player is left
		assertEquals(16 * 16 * 2, canvas.imageMemory);
	}

	@Test
	public void job12_hidingPausesAndResumeGoesOnWherePlayWas() throws Exception
	{
		GameState state = canvas.state;
		// Hiding pauses only after a state's first 40 frames, so the test waits for them.
		until(() -> GameState.stateTime >= 40);
		// -4 fills slot 3, held so the test can see that hiding clears it.
		canvas.keyPressed(-4);
		frames(2);
		Display display = Display.getDisplay(MILEENTRY.instance);
		display.setCurrent(new Form("call"));
		// the held key is cleared last, once sound and music are stopped
		until(() -> GameState.paused && GameCanvas.keys[3] == 0);
		int x = state.playerX;
		assertNotEquals(Player.STARTED, canvas.music.player.getState());
		display.setCurrent(canvas);
		// A paused play state hands control back to the menu once the canvas is shown again.
		until(() -> state.current == 0);
		choose(21);
		until(() -> state.current == 1);
		frames(2);
		// enter skips the centring when resuming from a pause, so the player is expected where it
		// was.
		assertEquals(x, state.playerX);
	}

	@Test
	public void job13_menuExitEndsTheLoopAndTheMidlet() throws Exception
	{
		canvas.state.nextState = 0;
		canvas.frameReady = 1;
		until(() -> canvas.state.current == 0);
		point(24);
		// The key is not released: EXIT sets exitFlag, and the MIDlet's instance is expected null
		// afterwards.
		canvas.keyPressed(-5);
		until(() -> MILEENTRY.instance == null);
		assertEquals(1, canvas.exitFlag);
	}
}

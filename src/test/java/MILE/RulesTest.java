/*
 * Tests GameCanvas's rules directly on fresh canvases, while the phone's own game sits hidden
 * behind a Form so it neither pauses nor reads the keys pressed here. Most tests call engine
 * methods straight from the test thread: keys, camera, random numbers, drawing into an off-screen
 * Image, image memory, the sound queue, hideNotify and resources. One test starts a loop of its
 * own. The key arrays, graphics and sound holders are static on GameCanvas and GameState, so the
 * tests share them with the hidden game and with each other.
 */
package MILE;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import static MILE.Phone.plays;
import static MILE.Phone.until;
import static org.junit.Assert.*;

/**
 * The engine's rules, on canvases of their own while the phone's game is hidden.
 */
public class RulesTest
{
	/**
	 * These are compared with pixel's result, which has its alpha masked off.
	 */
	static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, WHITE = 0xFFFFFF;

	static Display display;
	static Form call;

	@BeforeClass
	public static void startAndHideTheGame() throws Exception
	{
		Phone.start();
		display = Display.getDisplay(MILEENTRY.instance);
		call = new Form("call");
		hide(Phone.canvas);
	}

	// hidden in its first frames, a game neither pauses nor reads keys
	static void hide(GameCanvas game) throws Exception
	{
		display.setCurrent(call);
		until(() -> !game.isShown());
		Thread.sleep(200);
	}

	@Test
	public void loopStartedBeforeTheCanvasIsShownDrawsOnceShown() throws Exception
	{
		GameCanvas c = new GameCanvas();
		c.startThread();
		Thread.sleep(3000);	// a slow phone shows the canvas late
		display.setCurrent(c);
		// More than three frames show that the loop draws once it is shown late.
		until(() -> c.frameCount > 3);
		hide(c);
	}

	@Test
	public void keysSetTheirSlotsAndCountAsPressedOnTheirFirstFrame()
	{
		GameCanvas c = new GameCanvas();
		// Each pair is a key code and the one keys slot it sets; assertSlot also checks that no
		// other slot is set.
		int[][] slots = {{-8, 17}, {-7, 17}, {-6, 16}, {-5, 18}, {-4, 3}, {-3, 2}, {-2, 1}, {-1, 0},
			{Canvas.KEY_POUND, 15}, {Canvas.KEY_STAR, 14}, {Canvas.KEY_NUM0, 13}};
		for (int[] s : slots)
			assertSlot(c, s[0], s[1]);
		for (int n = 1; n <= 9; n++)
			assertSlot(c, Canvas.KEY_NUM0 + n, 3 + n);

		// 2/4/6/8 act as the arrows, 5, FIRE and left soft as 23, 5 and FIRE as 18, and the copies
		int[][] combined = {{Canvas.KEY_NUM2, 19}, {-1, 19}, {Canvas.KEY_NUM8, 20}, {-2, 20},
			{Canvas.KEY_NUM4, 21}, {-3, 21}, {Canvas.KEY_NUM6, 22}, {-4, 22},
			{Canvas.KEY_NUM5, 23}, {-5, 23}, {-6, 23}, {Canvas.KEY_NUM5, 18}, {-5, 18},
			{Canvas.KEY_NUM0, 24}, {Canvas.KEY_NUM8, 25}, {Canvas.KEY_STAR, 26}, {Canvas.KEY_NUM1, 27},
			{Canvas.KEY_NUM3, 28}, {Canvas.KEY_NUM7, 29}, {Canvas.KEY_NUM9, 30}};
		for (int[] k : combined)
		{
			c.keyPressed(k[0]);
			// updateKeys copies the held state into lastKeys and marks pressedKeys only on the
			// first frame a key is down.
			c.updateKeys();
			assertEquals(1, GameCanvas.lastKeys[k[1]]);
			assertEquals(1, GameCanvas.pressedKeys[k[1]]);
			// On a second update with the key still held, the key counts as held but no longer as
			// pressed.
			c.updateKeys();
			assertEquals(1, GameCanvas.lastKeys[k[1]]);
			assertEquals("held " + k[0], 0, GameCanvas.pressedKeys[k[1]]);
			c.keyReleased(k[0]);
			c.updateKeys();
			assertEquals(0, GameCanvas.lastKeys[k[1]]);
		}
		c.keyPressed(-6);
		c.updateKeys();
		assertEquals(0, GameCanvas.lastKeys[18]);	// left soft is not FIRE

		for (int[] s : slots)
			c.keyPressed(s[0]);
		for (int n = 1; n <= 9; n++)
			c.keyPressed(Canvas.KEY_NUM0 + n);
		// clearKeys is expected to zero every slot, even with all the keys down.
		GameCanvas.clearKeys();
		assertEquals(0, Arrays.stream(GameCanvas.keys).sum());
	}

	static void assertSlot(GameCanvas c, int code, int slot)
	{
		c.keyPressed(code);
		assertEquals("code " + code, 1, GameCanvas.keys[slot]);
		// A sum of 1 means the code set exactly one slot.
		assertEquals("code " + code, 1, Arrays.stream(GameCanvas.keys).sum());
		c.keyReleased(code);
		assertEquals(0, GameCanvas.keys[slot]);
	}

	@Test
	public void cameraJumpsPansOrHalvesAndIsClampedMaxFirst()
	{
		GameCanvas c = new GameCanvas();
		c.centerView();
		c.setBounds(0, 0, 1000, 1000);
		c.updateCamera(500, 500, 1);	// the target is the view's centre
		// The jump centres the target with half the view: 500 - 88 and 500 - 110.
		assertCamera(c, 500 - 88, 500 - 110);
		c.updateCamera(600, 600, 2);
		// Mode 2 pans from (412, 390) toward 600 by 16 in x and 12 in y per call, not the whole
		// way.
		assertCamera(c, 412 + 16, 390 + 12);
		c.updateCamera(428 + 88 + 8, 402 + 110 - 8, 2);	// within 8 pixels: no pan
		assertCamera(c, 428, 402);
		c.updateCamera(528 + 88, 502 + 110, 0);
		// Mode 0 moves halfway: the camera's target is (528, 502), so from (428, 402) it lands on
		// their midpoint (478, 452).
		assertCamera(c, (428 + 528) >> 1, (402 + 502) >> 1);
		c.updateCamera(5000, 5000, 1);
		assertCamera(c, 1000 - 176, 1000 - 220);
		c.updateCamera(-5000, -5000, 1);
		assertCamera(c, 0, 0);
		c.setBounds(10, 20, 100, 100);	// narrower than the view
		c.updateCamera(50, 50, 1);
		// With bounds narrower than the view, the lower bound is applied last and wins, so the
		// camera sits at (10, 20).
		assertCamera(c, 10, 20);

		// the shake moves the camera by the next random numbers and counts down to 0
		GameCanvas numbers = new GameCanvas();
		// A fresh canvas starts from the same seed, so its first two numbers predict the shake,
		// which is subtracted from the camera.
		int shakeX = numbers.nextRandom() % 3 - 2;
		int shakeY = numbers.nextRandom() % 4 - 3;
		c.setBounds(0, 0, 1000, 1000);
		c.shakeTimer = 1;
		c.updateCamera(500, 500, 1);
		assertCamera(c, 412 - shakeX, 390 - shakeY);
		assertEquals(0, c.shakeTimer);
		int seed = c.rngSeed;
		c.updateCamera(500, 500, 1);
		assertCamera(c, 412, 390);
		// With shakeTimer at 0, the update draws no random number, so the seed is unchanged.
		assertEquals(seed, c.rngSeed);
	}

	static void assertCamera(GameCanvas c, int x, int y)
	{
		assertEquals(x, c.camX);
		assertEquals(y, c.camY);
	}

	@Test
	public void randomNumbersFollowTheSeedIntoNegativeResults()
	{
		GameCanvas c = new GameCanvas();
		int[] expected = {13683, 6419, 27775, 32692, 5825, 1312, 23787, 10372, -14881, -22177};
		for (int e : expected)
			assertEquals(e, c.nextRandom());
	}

	@Test
	public void drawingSkipsWhatCannotShowAndMapsFlipsToTransforms()
	{
		Image screen = Image.createImage(176, 220);
		Graphics g = screen.getGraphics();
		// Drawing goes through the static graphics, here an off-screen Image's, so the test can
		// read pixels back.
		GameCanvas.graphics = g;
		GameCanvas c = new GameCanvas();
		c.fillRect(0, 0, 176, 220, 0);
		GameCanvas.drawRegionClipped(null, 0, 0, 2, 2, 0, 0, 0);
		// A null sprite and a sprite with no image are expected to draw nothing and not throw.
		GameCanvas.drawRegionClipped(new SpriteImage(), 0, 0, 2, 2, 0, 0, 0);

		// bit 0 mirrors, bit 1 mirrors rotated 180, both rotate 180: each brings another corner top left
		int[] corners = {RED, GREEN, BLUE, WHITE};
		SpriteImage quad = sprite(corners, 2, 2);
		for (int trans = 0; trans < 4; trans++)
		{
			GameCanvas.drawRegionClipped(quad, 10 * trans, 10, 2, 2, 0, 0, trans);
			assertEquals(corners[trans], pixel(screen, 10 * trans, 10));
		}
		// a region past its source image
		GameCanvas.drawRegionClipped(quad, 50, 10, 2, 2, 1, 0, 0);
		GameCanvas.drawRegionClipped(quad, 60, 10, 2, 2, 0, 1, 0);
		// A source offset of 1 on a 2-pixel-wide image would read past it, so nothing is drawn and
		// both pixels stay black.
		assertEquals(0, pixel(screen, 50, 10) | pixel(screen, 60, 10));
		// no corner on the screen, then one
		int[] reds = new int[300 * 300];
		Arrays.fill(reds, RED);
		SpriteImage big = sprite(reds, 300, 300);
		GameCanvas.drawRegionClipped(big, -10, -10, 300, 300, 0, 0, 0);
		// Pixel (100, 100) stays black, so the region covering the whole screen is skipped
		// outright, not clipped.
		assertEquals(0, pixel(screen, 100, 100));
		GameCanvas.drawRegionClipped(big, -10, -10, 20, 20, 0, 0, 0);
		assertEquals(RED, pixel(screen, 0, 0));

		c.camX = 100;
		c.camY = 50;
		GameCanvas.viewOffsetX = 3;
		GameCanvas.viewOffsetY = 4;
		c.drawSprite(quad, 110, 60, 2, 2, 0, 0, 0);
		GameCanvas.viewOffsetX = 0;
		GameCanvas.viewOffsetY = 0;
		// drawSprite subtracts the camera and adds the view offset: 110 - 100 + 3 = 13 and 60 - 50
		// + 4 = 14.
		assertEquals(RED, pixel(screen, 13, 14));

		c.drawImage(quad, -5, -5);
		// Drawn at -5, the image is partly off screen and the full screen clip stays.
		assertClip(g, 0, 0, 176, 220);
		c.drawImage(quad, 100, 150);
		assertEquals(WHITE, pixel(screen, 101, 151));
		// On screen, drawImage leaves the clip set to the image's rectangle until fillRect
		// restores the full screen.
		assertClip(g, 100, 150, 2, 2);
		c.fillRect(0, 0, 1, 1, 0);
		assertClip(g, 0, 0, 176, 220);
	}

	static SpriteImage sprite(int[] argb, int width, int height)
	{
		SpriteImage s = new SpriteImage();
		s.image = Image.createRGBImage(argb, width, height, false);
		s.width = width;
		s.height = height;
		return s;
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static void assertClip(Graphics g, int x, int y, int w, int h)
	{
		assertArrayEquals(new int[] {x, y, w, h}, new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
	}

	@Test
	public void imagesLoadOnceAndCountTheirMemoryUntilFreed()
	{
		GameCanvas c = new GameCanvas();
		SpriteImage player = c.loadImage(null, "/player");
		assertEquals(16, player.width);
		assertEquals(16 * 16 * 2, c.imageMemory);
		// loadImage returns a non-null sprite unchanged, so the title is not loaded.
		assertSame(player, c.loadImage(player, "/title"));
		assertNull(c.loadImage(null, "/missing"));
		// Memory counts two bytes a pixel, 16 * 16 * 2 = 512, and a missing resource gives null
		// and adds nothing.
		assertEquals(16 * 16 * 2, c.imageMemory);
		assertNull(c.freeImage(player));
		assertNull(player.image);
		assertEquals(0, c.imageMemory);
	}

	@Test
	public void effectsQueueOneAtATimeAndMusicReplacesItsTune() throws Exception
	{
		GameCanvas c = new GameCanvas();
		c.soundEnabled = 0;
		c.queueSound(1);
		// With sound off, queueSound leaves nothing pending.
		assertEquals(-1, c.pendingSound);
		c.soundEnabled = 1;
		c.queueSound(1);
		c.queueSound(2);
		// With sound on, only one effect waits, and a later one replaces the earlier.
		assertEquals(2, c.pendingSound);
		boolean[] played = plays(c.loadSound(2, "/sfx2.wav").player);
		c.updateSound();
		assertEquals(-1, c.pendingSound);
		until(() -> played[0]);
		GameState.sounds[1] = new SoundHolder();	// its start throws
		c.queueSound(1);
		c.updateSound();
		// The failed start leaves the effect pending for a later update.
		assertEquals(1, c.pendingSound);

		c.playMusic("/title.mid");
		Player first = c.music.player;
		c.loopMusic();
		assertEquals(Player.STARTED, first.getState());
		c.playMusic("/title.mid");
		// A second playMusic closes the tune that was playing before it opens the new one.
		assertEquals(Player.CLOSED, first.getState());
		Player tune = c.music.player;
		c.loopMusic();
		c.musicEnabled = 0;
		c.stopMusic();
		c.playMusic("/title.mid");
		assertSame(tune, c.music.player);
		// With music off, stopMusic and playMusic leave the looping tune as it is.
		assertEquals(Player.STARTED, tune.getState());
		c.musicEnabled = 1;
		c.stopMusic();
		c.musicEnabled = 0;
		c.loopMusic();
		// With music off, loopMusic does not restart the stopped tune.
		assertNotEquals(Player.STARTED, tune.getState());
		tune.close();
	}

	@Test
	public void hidingPausesOnlyAfterAStatesFirst40Frames()
	{
		GameCanvas c = new GameCanvas();
		c.playMusic("/title.mid");
		c.loopMusic();
		c.state.nextState = 1;
		GameState.paused = false;
		GameState.stateTime = 39;
		c.keyPressed(-1);
		c.hideNotify();
		// At stateTime 39, hideNotify changes nothing: the state, the pause, the held key and the
		// music all stay.
		assertEquals(1, c.state.nextState);
		assertFalse(GameState.paused);
		assertEquals(1, GameCanvas.keys[0]);
		assertEquals(Player.STARTED, c.music.player.getState());
		GameState.stateTime = 40;
		c.hideNotify();
		// From frame 40 on, hiding sends the game back to the menu, pauses it, clears the keys and
		// stops the music.
		assertEquals(0, c.state.nextState);
		assertTrue(GameState.paused);
		assertEquals(0, GameCanvas.keys[0]);
		assertNotEquals(Player.STARTED, c.music.player.getState());
		c.music.player.close();
	}

	@Test
	public void resourcesFillTheBufferUpToItsLength()
	{
		GameCanvas c = new GameCanvas();
		byte[] whole = new byte[100];
		// readResource returns the number of bytes read, at most the buffer's length.
		assertEquals(58, c.readResource("/title.mid", whole));	// the whole file
		assertEquals("MThd", new String(whole, 0, 4));
		byte[] part = new byte[10];
		assertEquals(10, c.readResource("/title.mid", part));
		// A missing resource reads 0 bytes.
		assertEquals(0, c.readResource("/missing", part));
	}
}

package MILE;

import javax.microedition.lcdui.Graphics;

/**
 * The game that GameCanvas.run() drives: state 0 is the menu, state 1 is play. enter starts a
 * state, render draws one frame of it until it sets frameReady, and finish leaves it.
 */
final class GameState
{
	// Menu items as LocaleStrings ids: RESUME GAME, NEW GAME, SOUND, LANGUAGE, EXIT.
	static final int[] MENU = {21, 22, 25, 37, 24};

	// The field that play moves the player over is larger than the screen; its edge is one tile
	// of wall.
	static final int FIELD_WIDTH = 480;
	static final int FIELD_HEIGHT = 480;
	static final int TILE = 32;
	static final int PLAYER_SIZE = 16;
	static final int PLAYER_SPEED = 4;

	static int stateTime;	// frames since the state was entered
	static boolean paused;	// set by hideNotify; the menu then offers RESUME GAME
	static SoundHolder[] sounds = new SoundHolder[3];	// effects: 0 cursor, 1 select, 2 fire
	static int language;	// row of LocaleStrings.translations

	int current;	// 0 menu, 1 play
	int nextState;
	int cursor;

	int playerX;
	int playerY;

	SpriteImage titleImage;
	SpriteImage playerImage;

	final void enter(GameCanvas canvas)
	{
		stateTime = 0;
		if (current == 0)
		{
			// the effects are loaded once, on the first entry
			if (sounds[0] == null)
			{
				for (int i = 0; i < 3; i++)
					canvas.loadSound(i, "/sfx" + i + ".wav");
			}
			canvas.playMusic("/title.mid");
			canvas.loopMusic();
			titleImage = canvas.loadImage(titleImage, "/title");
			cursor = 0;
			return;
		}

		playerImage = canvas.loadImage(playerImage, "/player");
		canvas.centerView();
		canvas.setBounds(0, 0, FIELD_WIDTH, FIELD_HEIGHT);
		// a fresh game starts in the field's middle; a resumed one where it was
		if (!paused)
		{
			// A fresh game starts at (480 - 16) / 2 = 232 on both axes, the player's top left
			// corner.
			playerX = (FIELD_WIDTH - PLAYER_SIZE) >> 1;
			playerY = (FIELD_HEIGHT - PLAYER_SIZE) >> 1;
		}
		// The camera aims at the player's centre; mode 1 jumps there at once rather than panning.
		canvas.updateCamera(playerX + (PLAYER_SIZE >> 1), playerY + (PLAYER_SIZE >> 1), 1);
		// Cleared only after the position above was kept, so the check on paused sees the state
		// before entry.
		paused = false;
	}

	final void render(GameCanvas canvas)
	{
		stateTime++;
		if (current == 0)
			renderMenu(canvas);
		else
			renderPlay(canvas);
	}

	final void renderMenu(GameCanvas canvas)
	{
		String[] text = LocaleStrings.translations[language];
		// RESUME GAME is offered only while a game is paused
		int first = paused ? 0 : 1;
		// Four rows when RESUME GAME is hidden, five when it shows.
		int count = MENU.length - first;

		if (GameCanvas.pressedKeys[19] != 0)	// UP or 2
		{
			// Adding count - 1 instead of subtracting 1 keeps the remainder from going negative:
			// at cursor 0 with four rows this gives 3.
			cursor = (cursor + count - 1) % count;
			canvas.queueSound(0);
		}
		if (GameCanvas.pressedKeys[20] != 0)	// DOWN or 8
		{
			cursor = (cursor + 1) % count;
			canvas.queueSound(0);
		}
		if (GameCanvas.pressedKeys[23] != 0)	// 5, FIRE or LEFT SOFT
		{
			canvas.queueSound(1);
			// The cursor counts visible rows, so first shifts it onto the right MENU entry.
			select(canvas, MENU[first + cursor]);
		}

		canvas.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x000000);
		Graphics g = GameCanvas.graphics;
		for (int i = 0; i < count; i++)
		{
			int id = MENU[first + i];
			String item = text[id];
			// The SOUND row also shows whether sound is on or off.
			if (id == 25)
				item += " " + text[(canvas.soundEnabled != 0) ? 27 : 26];
			if (i == cursor)
				item = "> " + item;
			g.setColor((i == cursor) ? 0xFFFF00 : 0xFFFFFF);
			g.drawString(item, GameCanvas.screenWidth >> 1, 80 + i * 20, Graphics.TOP | Graphics.HCENTER);
		}
		// drawn last, since drawImage leaves its clip behind
		canvas.drawImage(titleImage, 8, 16);
	}

	final void select(GameCanvas canvas, int id)
	{
		switch (id)
		{
			case 22:	// NEW GAME: a fresh game, then on as RESUME GAME
				paused = false;
			// NEW GAME falls through to here on purpose; only the paused flag differs.
			case 21:	// RESUME GAME
				nextState = 1;
				canvas.frameReady = 1;
				break;
			case 25:	// SOUND: effects and music go off and on together
				if (canvas.soundEnabled != 0)
				{
					canvas.stopMusic();
					canvas.soundEnabled = 0;
					canvas.musicEnabled = 0;
				}
				else
				{
					canvas.soundEnabled = 1;
					canvas.musicEnabled = 1;
					canvas.playMusic("/title.mid");
					canvas.loopMusic();
				}
				break;
			case 37:	// LANGUAGE: the next row, wrapping
				// With five rows the fifth choice brings the language back to 0.
				language = (language + 1) % LocaleStrings.translations.length;
				break;
			case 24:	// EXIT
				canvas.exitFlag = 1;
				canvas.frameReady = 1;
				break;
		}
	}

	final void renderPlay(GameCanvas canvas)
	{
		if (paused)
		{
			// hideNotify paused the game: back to the menu, which offers RESUME GAME
			canvas.frameReady = 1;
			return;
		}

		int[] held = GameCanvas.lastKeys;
		// Held keys move the player every frame, 4 pixels each; pressedKeys would give only one
		// step per press.
		playerX += (held[22] - held[21]) * PLAYER_SPEED;
		playerY += (held[20] - held[19]) * PLAYER_SPEED;
		// kept inside the wall
		playerX = Math.max(TILE, Math.min(playerX, FIELD_WIDTH - TILE - PLAYER_SIZE));
		playerY = Math.max(TILE, Math.min(playerY, FIELD_HEIGHT - TILE - PLAYER_SIZE));
		canvas.updateCamera(playerX + (PLAYER_SIZE >> 1), playerY + (PLAYER_SIZE >> 1), 0);

		if (GameCanvas.pressedKeys[23] != 0)	// 5, FIRE or LEFT SOFT
		{
			canvas.queueSound(2);
			// The camera shakes for 8 frames.
			canvas.shakeTimer = 8;
		}

		// the field through the camera: a checkerboard inside a wall, only the tiles in view (the
		// camera keeps the view inside the field)
		int left = GameCanvas.viewOffsetX - canvas.camX;
		int top = GameCanvas.viewOffsetY - canvas.camY;
		// Starts at the tile boundary at or before the camera, e.g. camY 152 gives 128, so a
		// partly visible tile is still drawn.
		for (int y = canvas.camY - canvas.camY % TILE; y < canvas.camY + GameCanvas.viewHeight; y += TILE)
		{
			for (int x = canvas.camX - canvas.camX % TILE; x < canvas.camX + GameCanvas.viewWidth; x += TILE)
			{
				// The wall tiles are the columns and rows at 0 and 448.
				boolean wall = x == 0 || y == 0 || x == FIELD_WIDTH - TILE || y == FIELD_HEIGHT - TILE;
				// Bit 5 of x ^ y flips every 32 pixels on either axis, which alternates the two
				// greens.
				canvas.fillRect(left + x, top + y, TILE, TILE, wall ? 0x806040 : (((x ^ y) & TILE) == 0) ? 0x306030 : 0x407040);
			}
		}
		canvas.drawSprite(playerImage, playerX, playerY, PLAYER_SIZE, PLAYER_SIZE, 0, 0, 0);
	}

	/**
	 * The state to leave is taken from the canvas, so this needs no instance of its own.
	 */
	static final void finish(GameCanvas canvas)
	{
		GameState state = canvas.state;
		// the images of the state that is left are freed
		state.titleImage = canvas.freeImage(state.titleImage);
		state.playerImage = canvas.freeImage(state.playerImage);
		// The state changes only after both images are freed, so the next enter loads only what
		// its own state uses.
		state.current = state.nextState;
	}
}

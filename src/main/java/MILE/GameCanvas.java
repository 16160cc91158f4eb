/*
 * Runs the game on its own thread as a full-screen canvas. Each outer pass enters the current
 * GameState, runs frames until frameReady turns nonzero or the thread field is cleared, then calls
 * GameState.finish. A frame reads input into the static key arrays, repaints (paint hands the
 * Graphics to state.render), then services the single queued sound. The drawing helpers use the
 * static graphics captured in paint, so they only work while render runs inside paint. Key
 * callbacks write raw states into keys, and updateKeys turns them once per frame into current,
 * previous and just-pressed tables.
 */
package MILE;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

final public class GameCanvas extends Canvas implements Runnable
{


	/**
	 * Volatile so that stopThread's write from another thread reaches both loops in run, which
	 * test it.
	 */
	private volatile Thread thread = null;

	GameState state;
	int exitFlag = 0;
	/**
	 * Reset to 0 before each state's frame loop; any nonzero value ends that loop and moves on to
	 * GameState.finish.
	 */
	int frameReady = 0;
	
	/**
	 * Frame interval is 1000/16 = 62 ms in integer division, and a frame needs more than that, so
	 * frames are at least 63 ms apart.
	 */
	int fps = 16;
	int frameCount;
	
	int rngSeed = 564356;
	
	static Graphics graphics;
	
	/**
	 * Static initializers run in textual order, so the static fields declared below still hold 0
	 * or null while this constructor runs.
	 */
	static 
	{
		// a throwaway instance is constructed during class initialization
		new GameCanvas();
	}
	
	//Canvas width and height
	static int screenWidth = 176;
	static int screenHeight = 220;

	/**
	 * Added to world coordinates in drawSprite; centerView sets both to 0.
	 */
	static int viewOffsetX = 0;
	static int viewOffsetY = 0;
	
	static int maxX = 0;
	static int minX = 0;
	static int viewWidth = 176;
	

	static int maxY = 0;
	static int minY = 0;
	static int viewHeight = 176;

	
	int camX = 0;
	int camY = 0;
	/**
	 * Counts down by one per updateCamera call while positive.
	 */
	int shakeTimer = 0; // used to create a shake effect with camera
	
	/**
	 * Estimated at 2 bytes per pixel: loadImage adds to it and freeImage takes it away.
	 */
	int imageMemory = 0;
	
	/**
	 * Index into GameState.sounds, or -1 when nothing is queued.
	 */
	int pendingSound;
	/**
	 * While nonzero, the next updateSound call stops all three effect players instead of starting
	 * the queued one.
	 */
	int soundActive;
	int soundTimer;
	int soundEnabled;
	int musicEnabled;
	SoundHolder music; 
	
	/**
	 * Slots 0 to 18 hold raw key states written by keyPressed and keyReleased; slots 19 to 30 are
	 * only filled in lastKeys and prevKeys by updateKeys.
	 */
	static int [] keys = new int[31];
	static int [] prevKeys = new int [31];            
	static int [] lastKeys = new int[31];            
	/**
	 * 1 only in the frame a slot went from 0 to nonzero.
	 */
	static int [] pressedKeys = new int [31];


	public GameCanvas()
	{	
		pendingSound = -1;
		soundActive = 0;
		soundTimer = 0;

		soundEnabled = 1;
		musicEnabled = 1;
		
		state = new GameState();
		
	}

	
	
	/******************************************************************************************************
	 *
	 * BASIC APPLICATION START AND STOP CONTROL
	 *
	 *******************************************************************************************************/  		
			
	public final void startThread()
	{
		thread = new Thread(this);
		thread.start();
	}

	public final void stopThread()
	{
		// Does not interrupt: run sees the null at its next loop test, so the current frame ends
		// and GameState.finish still runs before the thread exits.
		thread = null;
	}

	public final void yieldCpu()
	{
		Thread.yield();
	}
	
	public final void showNotify()
	{

	}

	public final void hideNotify()
	{
		if(GameState.stateTime < 40) 
		{
			return; //do nothing during the first frames of a state
		}

		state.nextState = 0;
		//Prepare to pause game when back to active
		GameState.paused = true;
		// Clearing this lets the next queued sound start rather than taking the stop path in
		// updateSound.
		soundActive = 0;
		stopMusic();
		try
		{
			//stop these before game pauses
			GameState.sounds[0].player.stop();
			GameState.sounds[1].player.stop();
			GameState.sounds[2].player.stop();
		}
		catch(Exception e){}
		
		// Leaves no key held when the game is shown again.
		clearKeys();
	}

	public final void run()//this starts main game
	{
		// Starting at 0 makes the first frame run at once.
		long time = 0;
		boolean waitingForFrame = false;
		
		while(exitFlag == 0 && thread != null) 
		{
			this.setFullScreenMode(true);
			
			// Passes the fixed 176x220 size, not the size the device reports.
			this.sizeChanged(screenWidth,screenHeight);	
			System.out.println("SCREENRESX: "+screenWidth+ " SCREENRESY: "+screenHeight);
			
			state.enter(this);//enter state
			
			frameReady = 0;
			
			while(frameReady == 0 && thread != null)
			{
				long t = System.currentTimeMillis();
				
				// While hidden, nothing is updated or drawn, and this loop yields the CPU without
				// sleeping.
				if(this.isShown() == true)//is the screen visible at the moment? if its not no point taking actions etc
				{
					if(t-time > (1000)/fps) //limit to fps frames per second
					{
						// Keys are updated before the repaint so that render sees this frame's
						// presses; serviceRepaints blocks until paint has run, so sound is
						// serviced after drawing.
						updateKeys();
						time = t;
						
						this.repaint(); //call paint
						this.serviceRepaints();
					
						Thread.yield();
						updateSound();
					
						frameCount++;
						
						waitingForFrame = false;
					}
					else//not enough time has elapsed since last frame
					{
						if(waitingForFrame == false)
						{
							waitingForFrame = true; //block this repeating forever
						}
					}
					
				}
				else
				{
					// While hidden, the loop spins on yield rather than sleeping.
					yieldCpu();
				}
			}
			
			GameState.finish(this);//finish this state
		}
		
		// a stopped thread's MIDlet is already being destroyed by whoever stopped it
		if(thread != null) MILEENTRY.exitGame();
	
	}
	 
	public final void paint(Graphics g)
	{	
		// Stored before render so that drawImage, drawSprite and fillRect have a target.
		graphics = g;
		
		state.render(this);
	}
	
	/*****************************************************************************************************
	 * 
	 *                                          MAIN GAME FUNCTIONS BEGIN
	 * 
	 ******************************************************************************************************/  
	
	final int nextRandom()//get next random number
	{
		// Linear congruential step; int overflow wraps, and because / keeps the sign of a negative
		// seed, results range from -32767 to 32767.
		rngSeed = rngSeed * 1103515245 + 12345;
		return (rngSeed / 65536) % 32768;
	}
	
	/**
	 * Integer.MIN_VALUE stays negative, as its negation overflows back to itself.
	 */
	final int abs(int x)//absoluter. shave of the signs
	{
		if (x < 0)
			x = -x;
		return x;
	}
	
	
	final void centerView()//literally center the view
	{
		viewWidth = screenWidth;
		viewHeight = screenHeight;
		viewOffsetX = (screenWidth - viewWidth)>>1;
		viewOffsetY = (screenHeight - viewHeight)>>1;
	}
	
	final void setBounds(int minX, int minY, int maxX, int maxY) //sets bounds for camera
	{
		// Assigns the static fields despite the parameters shadowing them.
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	
	final void updateCamera(int x, int y, int type)//update the x and y position of camera; type 1 jumps, 2 pans fast, otherwise smooth
	{	
		int newCamX = 0;
		int newCamY = 0;
		// Turns the target centre into the view's left edge, e.g. x = 300 with viewWidth 176 gives
		// 212.
		x -= viewWidth>>1; //center of view
	
		if (type == 1)
		{
			camX = x;
		}
		else if (type == 2)
		{
			// Steps 16 pixels per call when more than 8 away, so it can overshoot: camX 0 and x 10
			// gives 16. Smooth mode halves the gap each call: 0 toward 100 gives 50, then 75.
			if (abs(x-camX) > 8)
				camX += (x > camX) ? (2*8) : -(2*8);
		}
		else camX = (camX + x) >> 1;
	
		if (shakeTimer > 0)
		{
			// The remainder lies from -2 to 2, so camX moves right by 0 to 4 pixels; on y the same
			// pattern moves camY down by 0 to 6.
			camX -= (nextRandom()%3) - 2;
		}
		
		// Max is clamped before min, so when the bounds are narrower than the view, minX wins.
		if (camX > maxX - viewWidth)
			camX = maxX - viewWidth;
		if (camX < minX)
			camX = minX;
	
		y -= viewHeight>>1; //center of view
	
		if (type == 1)
		{
			camY = y;
		}
		else if (type == 2)
		{
			if (abs(y-camY) > 8)
				camY += (y > camY) ? (2*6) : -(2*6);
		}
		else camY = (camY + y) >> 1;
		
		if (shakeTimer > 0)
		{
			camY -= (nextRandom()%4) - 3;
		}
		
		if (camY > maxY - viewHeight)
			camY = maxY - viewHeight;
		if (camY < minY)
			camY = minY;
		
		if (shakeTimer > 0)
		{
			shakeTimer --;
		}
	}

	public final SpriteImage loadImage(SpriteImage img,String path)//load images
	{
		if (img != null)
		{
			// An image that is already loaded comes back unchanged, so repeated calls neither
			// reload it nor count its memory twice.
			return img;
		}
		if (!path.endsWith(".png"))
		{
			path += ".png";
		}
		try
		{
			img = new SpriteImage();
			img.image = Image.createImage(path);
		}
		catch(Exception e){}
		
		// A failed createImage is swallowed above and lands here, returning null without counting
		// any memory.
		if (img.image == null)
		{
			return null;
		}
		
		img.width = img.image.getWidth();
		img.height = img.image.getHeight();
		
		// e.g. a 16x16 image adds 512.
		imageMemory += (img.width*img.height)*2;
		return img;
	}

	/**
	 * Returns null in every case, so callers can assign the result back to their field.
	 */
	public final SpriteImage freeImage(SpriteImage img)
	{
		
		if (img != null)
		{
			if (img.image != null)
			{
				imageMemory -= (img.width*img.height)*2;//subtract from the memory reserved counter
				System.out.println("Total Image space used: "+imageMemory+" bytes ("+(imageMemory/2)+")");
				img.image = null;
			}
			img = null;
		}
		return img;
	}

	final void drawSprite(SpriteImage img,int x,int y,int w,int h,int sx, int sy, int trans)//trans is for flipping images
	{
		// World to screen: x = 100 with camX 40 and offset 0 draws at 60.
		drawRegionClipped(img, (viewOffsetX + x) - camX, (viewOffsetY + y) - camY, w, h,  sx, sy, trans);
	}
	
	public static final void drawRegionClipped(SpriteImage img,int x,int y,int w,int h, int sx, int sy, int trans)
	{
		int rotdir = 0;
		int offScreen = 1;
		int widthToDraw = 0;
		int heightToDraw = 0;

		if(img == null)
		{
			return;
		}
		
		if(img.image == null)
		{
			return;
		}

		// Bit 0 gives MIDP's TRANS_MIRROR (2), bit 1 gives TRANS_MIRROR_ROT180 (1), and both give
		// 3, TRANS_ROT180, which flips both ways.
		if((trans & 0x01) == 0x01) //is the image flipped on horizontal?
		{
			rotdir = 2; // mirror
		}

		if((trans & 0x02) == 0x02) //is flipped on verticle?
		{
			rotdir |= 1; // mirror rotated 180
		}
		
		// Draws only if at least one of the four corners is on screen, so a sprite whose corners
		// all lie outside the screen is skipped even when it covers it.
		if((x >= 0 && x < screenWidth) && (y >= 0 && y < screenHeight))
		{
			offScreen = 0;
		}
		if((x+w >= 0 && x+w < screenWidth) && (y+h >= 0 && y+h < screenHeight))
		{	
			offScreen = 0;
		}
		if((x >= 0 && x < screenWidth) && (y+h >= 0 && y+h < screenHeight))
		{
			offScreen = 0;
		}
		if((x+w >= 0 && x+w < screenWidth) && (y >= 0 && y < screenHeight))
		{
			offScreen = 0;
		}
		
		if(offScreen == 1) return;

		// The source rectangle is not trimmed: a region running past the image edge is not drawn
		// at all.
		if(sx+w > img.width)
		{
			return;
		}
		if(sy+h > img.height)
		{
			return;
		}
		widthToDraw = w;
		heightToDraw = h;
		
		if(widthToDraw < 0) 
		{
			widthToDraw = 0;
		}
		
		if(heightToDraw < 0)
		{
			heightToDraw = 0;
		}
		
		// Sets no clip, so the clip left by the last drawImage or fillRect call still applies.
		graphics.drawRegion(img.image,sx, sy, widthToDraw, heightToDraw, rotdir, x, y,  Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawImage(SpriteImage img,int x,int y)
	{
		int offScreen = 1;
		
		if(img == null)
		{
			return;
		}
		
		if(img.image == null)
		{
			return;
		}
		
		// Same four-corner test as drawRegionClipped, but in screen coordinates with no camera
		// offset.
		if((x >= 0 && x < screenWidth) && (y >= 0 && y < screenHeight))
		{
			offScreen = 0;
		}
		if((x+img.width >= 0 && x+img.width < screenWidth) && (y+img.height >= 0 && y+img.height < screenHeight))
		{	
			offScreen = 0;
		}
		if((x >= 0 && x < screenWidth) && (y+img.height >= 0 && y+img.height < screenHeight))
		{
			offScreen = 0;
		}
		if((x+img.width >= 0 && x+img.width < screenWidth) && (y >= 0 && y < screenHeight))
		{
			offScreen = 0;
		}
		if(offScreen == 1) return;


		// This clip stays in force for the draws that follow until fillRect resets it.
		graphics.setClip(x, y, img.width, img.height);
		
		graphics.drawImage(img.image, x, y,  Graphics.TOP | Graphics.LEFT);
	}

	public final void fillRect(int x,int y,int w,int h,int color)
	{
		// Resets the clip to the full screen before filling in screen coordinates.
		graphics.setClip(0,0,screenWidth,screenHeight);
		graphics.setColor(color);
		graphics.fillRect(x,y,w,h);
	}
	
	public final void refresh()
	{
		// Only requests a repaint and returns before painting happens.
		this.repaint();
	}

	//*****************************SOUND CONTROL******************************//
	
	final SoundHolder loadSound(int snd,String filename)
	{
		// Replaces the slot on every call, and the slot exists even when the player cannot be
		// made.
		GameState.sounds[snd] = new SoundHolder();
		InputStream is = null;
		
		try
		{
			is = (getClass()).getResourceAsStream(filename);
		
			GameState.sounds[snd].player = Manager.createPlayer(is,"audio/x-wav");		
			// Prefetching here leaves less work for start in updateSound.
			GameState.sounds[snd].player.prefetch();
		}
		catch (Exception e) 
		{
			System.out.println("CreateSound Error: "+e.getMessage());
		}	
		finally
		{
			// closed also when the player could not be made
			try
			{
				if(is != null) is.close();
			}
			catch(Exception e){}
		}
		
		return GameState.sounds[snd];
	}
	
	
	final void queueSound(int snd)
	{
		if(soundEnabled == 0) return; //dont do anything
		
		// A later call before the next updateSound overwrites this one, so only the last queued
		// sound plays.
		pendingSound = snd;
	}
	
	
	
	final void updateSound()
	{	
		if(soundActive == 0)//nothing is playing, hit it!
		{	

			if(pendingSound != -1)
			{
				try
				{
					GameState.sounds[pendingSound].player.realize();
					GameState.sounds[pendingSound].player.start();
					System.out.println("Player sound"+pendingSound);
					
					// Cleared only after a successful start; if start throws, the same sound is
					// tried again next frame.
					pendingSound = -1;
				}
				catch(Exception e){}
			}
			
			soundTimer = 0;
			
			return;
		}
	
		soundTimer ++;
		
		// Counting from the 0 the idle branch leaves, the first active call already passes this
		// test.
		if(soundTimer > 0)
		{
			soundActive = 0;
			pendingSound = -1;
			try
			{
				GameState.sounds[0].player.stop();
				GameState.sounds[1].player.stop();
				GameState.sounds[2].player.stop();
			}
			catch(Exception e){}
		}
	}
	
	final void playMusic(String filename)
	{
		if(musicEnabled == 0) return;
		
		// The previous player is stopped and closed before it is replaced.
		if((music != null) && (music.player != null))
		{
			try
			{
				music.player.stop();
				music.player.close();
			}
			catch(Exception e){}
			music.player = null;
		}
		// A fresh holder is made even if loading fails, leaving player null so loopMusic does
		// nothing.
		music = new SoundHolder();
		InputStream is = null;
		
		try
		{
			is = (getClass()).getResourceAsStream(filename);
			music.player = Manager.createPlayer(is,"audio/midi");
			music.player.prefetch();
			music.player.realize();
		}
		catch (Exception e) 
		{
			System.out.println("PlayTune: "+e.getMessage());
		}	
		finally
		{
			// closed also when the player could not be made
			try
			{
				if(is != null) is.close();
			}
			catch(Exception e){}
		}
	}
	
	final void loopMusic()
	{
		if(musicEnabled == 0) return;
		
		stopMusic();
		
		if((music != null) && (music.player != null))
		{
			try
			{
				// A loop count of -1 repeats forever; start resumes from the player's current
				// media time.
				music.player.setLoopCount(-1);
				music.player.start();
				
			}
			catch(Exception e){}
		}
	}
	
	final void stopMusic()
	{
		// With music disabled this returns early, even if a player is still running.
		if(musicEnabled == 0) return;
		
		if((music != null) && (music.player != null))
		{
			try
			{
				music.player.stop();
			}
			catch(Exception e){}
		}
	}
	

	//************************************************************************//
	
	
	final void updateKeys()
	{
		// prevKeys takes last frame's values, so the derived slots are rebuilt from lastKeys the
		// same way lastKeys is built from keys below.
		for (int i = 0; i < 31; i++)
			prevKeys[i] = lastKeys[i];

		prevKeys[19] = (lastKeys[0] | lastKeys[5]);	// UP or 2
		prevKeys[20] = (lastKeys[1] | lastKeys[11]);	// DOWN or 8
		prevKeys[21] = (lastKeys[2] | lastKeys[7]);	// LEFT or 4
		prevKeys[22] = (lastKeys[3] | lastKeys[9]);	// RIGHT or 6
		prevKeys[23] = (lastKeys[8] | lastKeys[18] | lastKeys[16]);	// 5, FIRE or LEFT SOFT
		prevKeys[18] = (lastKeys[8] | lastKeys[18]);	// 5 or FIRE
		
		prevKeys[25] = lastKeys[11];
		prevKeys[26] = lastKeys[14];
		prevKeys[24] = lastKeys[13];
		
		prevKeys[27] = lastKeys[4];
		prevKeys[28] = lastKeys[6];

		prevKeys[29] = lastKeys[10];
		prevKeys[30] = lastKeys[12];
		
		for (int i = 0; i < 31; i++)
			lastKeys[i] = keys[i];

		lastKeys[19] = (keys[0] | keys[5]);
		lastKeys[20] = (keys[1] | keys[11]);
		lastKeys[21] = (keys[2] | keys[7]);
		lastKeys[22] = (keys[3] | keys[9]);
		lastKeys[23] = (keys[8] | keys[18] | keys[16]);
		// Slot 18 is overwritten with "5 or FIRE", so in lastKeys it no longer holds FIRE alone.
		lastKeys[18] = (keys[8] | keys[18]);
		
		lastKeys[25] = keys[11];
		lastKeys[26] = keys[14];
		lastKeys[24] = keys[13];
		
		lastKeys[27] = keys[4];
		lastKeys[28] = keys[6];
		
		lastKeys[29] = keys[10];
		lastKeys[30] = keys[12];
		
		// A press and release that both fall between two frames never shows up here.
		for (int i = 0; i < 31; i++)
		{
			if ((lastKeys[i] != 0) && (prevKeys[i] == 0))
				pressedKeys[i] = 1;
			else
				pressedKeys[i] = 0;
		}
	}
	
	/**
	 * Clears only the raw table; lastKeys and prevKeys catch up on the next updateKeys.
	 */
	public static final void clearKeys()
	{
		keys[0] = 0;	// UP
		keys[1] = 0;	// DOWN
		keys[2] = 0;	// LEFT
		keys[3] = 0;	// RIGHT
		keys[18] = 0;	// FIRE
		keys[16] = 0;	// LEFT SOFT
		keys[17] = 0;	// RIGHT SOFT
		
		keys[4] = 0;	// 1
		keys[5] = 0;	// 2
		keys[6] = 0;	// 3
		keys[7] = 0;	// 4
		keys[8] = 0;	// 5
		keys[9] = 0;	// 6
		keys[10] = 0;	// 7
		keys[11] = 0;	// 8
		keys[12] = 0;	// 9
		keys[13] = 0;	// 0
		keys[14] = 0;	// STAR
		keys[15] = 0;	// HASH
		
		keys[19] = 0;
		keys[20] = 0;
		keys[21] = 0;
		keys[22] = 0;
		keys[23] = 0;
		
	}

	protected final void keyPressed(int code)
	{	
		switch(code)
		{
			// Negative codes are device key codes; -7 and -8 both count as the right soft key, and
			// unlisted codes are ignored.
			case -8:
			case -7:
				keys[17] = 1;	// RIGHT SOFT
				break;
			case -6:
				keys[16] = 1;	// LEFT SOFT
				break;
			case -5:
				keys[18] = 1;	// FIRE
				break;
			case -4:
				keys[3] = 1;	// RIGHT
				break;
			case -3:
				keys[2] = 1;	// LEFT
				break;
			case -2:
				keys[1] = 1;	// DOWN
				break;
			case -1:
				keys[0] = 1;	// UP
				break;
			case Canvas.KEY_POUND:
				keys[15] = 1;
				break;
			case Canvas.KEY_STAR:
				keys[14] = 1;
				break;
			case Canvas.KEY_NUM0:
				keys[13] = 1;
				break;
			case Canvas.KEY_NUM1:
				keys[4] = 1;
				break;
			case Canvas.KEY_NUM2:
				keys[5] = 1;
				break;
			case Canvas.KEY_NUM3:
				keys[6] = 1;
				break;
			case Canvas.KEY_NUM4:
				keys[7] = 1;
				break;
			case Canvas.KEY_NUM5:
				keys[8] = 1;
				break;
			case Canvas.KEY_NUM6:
				keys[9] = 1;
				break;
			case Canvas.KEY_NUM7:
				keys[10] = 1;
				break;
			case Canvas.KEY_NUM8:
				keys[11] = 1;
				break;
			case Canvas.KEY_NUM9:
				keys[12] = 1;
				break;
		}
		
	}

	protected final void keyReleased(int code)
	{
		switch(code)
		{
			case -8:
			case -7:
				keys[17] = 0;	// RIGHT SOFT
				break;
			case -6:
				keys[16] = 0;	// LEFT SOFT
				break;
			case -5:
				keys[18] = 0;	// FIRE
				break;
			case -4:
				keys[3] = 0;	// RIGHT
				break;
			case -3:
				keys[2] = 0;	// LEFT
				break;
			case -2:
				keys[1] = 0;	// DOWN
				break;
			case -1:
				keys[0] = 0;	// UP
				break;
			case Canvas.KEY_POUND:
				keys[15] = 0;
				break;
			case Canvas.KEY_STAR:
				keys[14] = 0;
				break;
			case Canvas.KEY_NUM0:
				keys[13] = 0;
				break;
			case Canvas.KEY_NUM1:
				keys[4] = 0;
				break;
			case Canvas.KEY_NUM2:
				keys[5] = 0;
				break;
			case Canvas.KEY_NUM3:
				keys[6] = 0;
				break;
			case Canvas.KEY_NUM4:
				keys[7] = 0;
				break;
			case Canvas.KEY_NUM5:
				keys[8] = 0;
				break;
			case Canvas.KEY_NUM6:
				keys[9] = 0;
				break;
			case Canvas.KEY_NUM7:
				keys[10] = 0;
				break;
			case Canvas.KEY_NUM8:
				keys[11] = 0;
				break;
			case Canvas.KEY_NUM9:
				keys[12] = 0;
				break;
		}
		
	}

	/*********************OTHER FUNCTIONS*****************************************/

	final int readResource(String filename,byte[] buffer)
	{
		// count survives an exception, so the bytes read before a failure are still reported.
		int received, count = 0;
		InputStream is;
		DataInputStream dis;
		
		try
		{
			is = (getClass()).getResourceAsStream(filename);
			if (is == null)
			{
				return 0;
			}
			
			dis = new DataInputStream(is); 
			do
			{
				// read may return fewer bytes than asked, so it loops until end of stream or a
				// full buffer; a 300-byte file into a 256-byte buffer returns 256.
				received = dis.read(buffer,count,buffer.length-count);
				if (received != -1)
					count += received;
				
			}while ((received != -1) && (count < buffer.length));
		
			dis.close();
			return count;

		}catch(Exception e)
		{
		}
		return count;
	}	
	

}

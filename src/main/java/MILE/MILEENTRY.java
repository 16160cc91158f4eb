package MILE;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point and command listener; it builds one GameCanvas and shows it full screen.
 */
public class MILEENTRY extends MIDlet implements CommandListener
{
	private Display display;
		
	GameCanvas gameCanvas;
	static MILEENTRY instance;
	
	public final void startApp()
	{
		// Kept in a static field so exitGame can reach the running MIDlet from the game thread.
		instance = this;
				
		// startApp can be called again after a pause, so the canvas and its thread are only
		// created once.
		if(gameCanvas == null)
		{
			gameCanvas = new GameCanvas();
			// the EXIT command, which the phone puts on a soft key
			gameCanvas.addCommand(new Command(LocaleStrings.translations[GameState.language][24], Command.EXIT, 1));
			gameCanvas.setCommandListener(this);
			gameCanvas.startThread();
		}
		
		display=Display.getDisplay(this);
		
		display.setCurrent(gameCanvas);
	}

	public final void pauseApp()
	{
		
	}

	public final void destroyApp(boolean cond)
	{
		// stopThread clears the thread field, which ends run()'s loops; the canvas is already
		// gone when destroyApp comes before startApp or a second time.
		if(gameCanvas != null) gameCanvas.stopThread();
		gameCanvas = null;
		
		this.notifyDestroyed();
	}

	public final void commandAction(Command cmd,Displayable displayable)
	{
		
		if(cmd.getCommandType() == Command.EXIT)
		{
			destroyApp(true);
			notifyDestroyed();
		}

	}

	/**
	 * Called by run() once exitFlag is set; instance must already be assigned by startApp or this
	 * throws.
	 */
	public static final void exitGame()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
	
}

/*
 * Checks that the canvas's one EXIT command ends the MIDlet when MicroEmulator's display access
 * fires it. The test passes once the MIDlet has dropped its gameCanvas.
 */
package MILE;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class ExitCommandTest
{
	@Test
	public void exitCommandDestroysTheMidlet() throws Exception
	{
		GameCanvas canvas = Phone.start();
		MILEENTRY midlet = MILEENTRY.instance;
		// the command that startApp put on the canvas, given as the phone gives a soft key's command
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		// setAccessible lets the test call the method from outside its package, whatever the
		// method's access.
		commands.setAccessible(true);
		Vector<?> list = (Vector<?>) commands.invoke(canvas);
		assertEquals(1, list.size());
		Command exit = (Command) list.elementAt(0);
		assertEquals(Command.EXIT, exit.getCommandType());
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(exit, canvas);
		Phone.until(() -> midlet.gameCanvas == null);
	}
}

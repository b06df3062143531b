/*
 * Checks the quit path from the main menu. Taking 退出游戏 does not end the MIDlet at once; it shows a
 * Form titled 精品游戏推荐, and that form's 退出 command then ends GameMIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

public class ExitTest {

    @Test
    public void exitShowsThePromptWhoseExitEndsTheMidlet() throws Exception {
        GameCanvas game = Phone.start();
        game.setScene((byte) 0, (byte) 0);
        Phone.waitLoaded();
        // UP from the first item wraps to 退出游戏.
        game.keyPressed(game.getKeyCode(Canvas.UP));
        // Key 5 takes the choice, so the MIDlet's quitApp runs.
        game.keyPressed(Canvas.KEY_NUM5);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The form can appear after keyPressed returns, so the test polls for up to 2 seconds (200
        // waits of 10 ms).
        for (int i = 0; i < 200 && !(display.getCurrent() instanceof Form); i++) {
            Thread.sleep(10);
        }
        assertTrue(display.getCurrent() instanceof Form);
        assertEquals("精品游戏推荐", display.getCurrent().getTitle());

        // The platform's soft key for 退出 runs the form's command.
        for (Object ui : display.getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals("退出")) {
                display.commandAction(command, display.getCurrent());
            }
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}

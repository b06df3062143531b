/*
 * Shows a prompt form with two commands on the given MIDlet's display, then ends the MIDlet once
 * either command is chosen. Static fields hold the MIDlet and form for the callback to read, so
 * gotoURL must run before any command arrives.
 */
package com.vellavik.utils;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class KUtils implements CommandListener {
	private static String defaultURL = "http://java1.vendor.example/MBox2/cp.do?cp=kjava"; // default
	private static KUtils me = null;
	static Command cmdOK = new Command("确定", Command.OK, 0);
	static Command cmdCancel = new Command("退出", Command.CANCEL, 1);
	static Display display;
	static MIDlet owner;
	static Form form;

	/**
	 * Lazily creates one shared listener, so repeated calls register the same instance.
	 */
	private static KUtils getInstance() {
		if (me == null) {
			me = new KUtils();
		}
		return me;
	}

	public static void gotoURL(MIDlet midlet) {

		// Any exception while building or showing the form is swallowed, leaving the display as it
		// was.
		try {
			owner = midlet;
			display = Display.getDisplay(owner);
			form = new Form("精品游戏推荐");

			form.deleteAll();
			form.append("点击“确定”观看其他更多精彩的示例厂商游戏，点击“退出”退出游戏。");

			form.addCommand(cmdOK);
			form.addCommand(cmdCancel);
			form.setCommandListener(getInstance());
			display.setCurrent(form);

		} catch (Exception ex) {

		}
	}

	public void commandAction(Command c, Displayable d) {
		// Only the OK command asks the platform to open the URL, and a failed request is ignored.
		// Every command, cancel included, then destroys the MIDlet.
		if (c == cmdOK) {
			try {
				owner.platformRequest(defaultURL);
			} catch (Exception e) {

			}

		}
		owner.notifyDestroyed();
	}
}

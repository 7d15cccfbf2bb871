package javay.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet base the program's own MIDlet extends; the phone's MIDlet services pass through
 * unchanged.
 */
public abstract class MIDhack extends MIDlet {
}

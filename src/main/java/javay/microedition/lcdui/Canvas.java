package javay.microedition.lcdui;

/**
 * The canvas base the program's own canvas extends; drawing and input come from the phone's
 * Canvas unchanged.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
}

package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

public abstract class LayerItem {
    public void update() {
    }

    public abstract void paint(Graphics graphics);

    /**
     * Adds this item to the shared layer list; adding it twice lists it twice.
     */
    public void addToLayers() {
        AppInfo.layers.addElement(this);
    }
}

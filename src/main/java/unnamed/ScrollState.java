package unnamed;

import main.AppInfo;

/**
 * The one scrolling list on screen: a grid of items inside a view, moved by scrollTo or by
 * dragging inside it. offset is how far the content is scrolled, limit the furthest it goes.
 */
public final class ScrollState {
    /**
     * Static, so every ScrollState shares offset and limit. A setup on one resets them for all.
     */
    public static int offset;
    public static int limit;
    public boolean enabled;
    private int x;
    private int y;
    private int itemWidth;
    private int itemHeight;
    private int contentWidth;
    private int viewWidth;
    private int viewHeight;
    private int target;

    public final void setup(int x, int y, int itemWidth, int itemHeight, int contentWidth, int contentHeight, int viewWidth, int viewHeight, int count) {
        this.x = x;
        this.y = y;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.contentWidth = contentWidth;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Content 300 high in a view 200 high gives limit 100. Content shorter than the view gives
        // 0 and cannot scroll.
        limit = contentHeight - viewHeight;
        if (limit < 0) {
            limit = 0;
        }
        // setup jumps straight to the top, without easing.
        offset = 0;
        this.target = 0;
        this.enabled = true;
    }

    /**
     * Scrolls just enough to bring the item's row into the view.
     */
    public final void scrollTo(int index) {
        // Items 60 wide in content 240 wide give 4 columns, so item 9 is in row 2. A zero width,
        // or an item wider than the content, counts as one column.
        int columns = this.itemWidth > 0 && this.contentWidth >= this.itemWidth ? this.contentWidth / this.itemWidth : 1;
        int top = index / columns * this.itemHeight;
        if (top < this.target) {
            this.target = top;
        } else if (top + this.itemHeight > this.target + this.viewHeight) {
            this.target = top + this.itemHeight - this.viewHeight;
        }
        this.clamp();
    }

    /**
     * Up and down move the selected row, from first to count - 1, and keep it in view; returns
     * the row now selected.
     */
    public final int select(int row, int first, int count) {
        // When no key applies, the row and the view stay as they are.
        if (AppInfo.keyPressed[2] && row > first || AppInfo.keyPressed[8] && row < count - 1) {
            row += AppInfo.keyPressed[2] ? -1 : 1;
            this.scrollTo(row);
        }
        return row;
    }

    /**
     * Each frame: a drag inside the view moves the content, and the offset eases to its target.
     */
    public final void update() {
        if (!this.enabled) {
            return;
        }
        // A viewWidth of 0 makes the drag area as wide as the content.
        int width = this.viewWidth > 0 ? this.viewWidth : this.contentWidth;
        if (AppInfo.pointerDown && AppInfo.isPointerIn(this.x, this.y, width, this.viewHeight)) {
            // Moving the finger up raises target by the distance moved, so the content follows the
            // finger.
            this.target += AppInfo.lastPointerY - AppInfo.pointerY;
            this.clamp();
        }
        // Covers half the remaining distance each frame and the last pixel whole: 10 away moves 5,
        // 2, 1, 1, 1.
        int step = this.target - offset;
        offset += step / 2 != 0 ? step / 2 : step;
    }

    private void clamp() {
        // Keeps target within 0..limit; offset only follows target.
        if (this.target > limit) {
            this.target = limit;
        }
        if (this.target < 0) {
            this.target = 0;
        }
    }
}

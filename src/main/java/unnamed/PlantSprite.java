package unnamed;

/**
 * The plant drawn beside a plot's door (image 15).
 */
final class PlantSprite extends GameObject {
    PlantSprite(int x, int y) {
        // The width is read from the loaded image 15, so that image must exist before
        // construction.
        super(15, x, y, WorldMap.digitImages[15].getWidth());
    }
}

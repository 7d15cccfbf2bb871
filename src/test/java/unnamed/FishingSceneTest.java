package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import main.AppInfo;
import main.Emulator;
import main.GameMidlet;

/**
 * The fishing keys by hand (FishingScene.handleInput after a bite): a right key reels in, a wrong
 * one costs, and a finished hook takes no more keys; the result goes out once (84).
 */
public class FishingSceneTest {
    /** The key of each pattern value: 0 down, 1 left, 2 right, 3 up. */
    private static final int[] KEY = { 8, 4, 6, 2 };

    private static void press(FishingScene scene, int value) {
        // Keypad digits are used: 8 down, 4 left, 6 right, 2 up. The flag is set before
        // handleInput reads the keys.
        AppInfo.keyPressed[KEY[value]] = true;
        scene.handleInput();
    }

    private static int index(FishingScene scene) {
        return (Integer) Emulator.field(scene, "pressIndex");
    }

    @Test
    public void rightKeysReelInWrongKeysCostAndAFinishedHookTakesNoMore() throws Exception {
        ParkWire wire = new ParkWire();
        boolean auto = FishingScene.autoCast;
        int[] seen = new int[5];
        try {
            wire.enter(14);
            Emulator.onLoop(() -> {
                FishingScene scene = FishingScene.getInstance();
                MenuPanel player = GameMidlet.player;
                // The player is added only when absent, so it is never listed twice among the
                // actors.
                if (!WorldMap.actors.contains(player)) {
                    WorldMap.actors.addElement(player);
                }
                FishingScene.autoCast = false;
                player.state = 2; // cast
                scene.addHook(player.id);
                // By hand the line loses the pull (2) each frame and a right key gives the reel (1).
                scene.startBite(player.id, 20, 2, 1);
                try {
                    java.lang.reflect.Field biting = FishingScene.class.getDeclaredField("fishBiting");
                    biting.setAccessible(true);
                    // The biting flag is set directly instead of waiting out the second after the
                    // bite.
                    biting.setBoolean(scene, true); // a second after the bite
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                byte[] pattern = (byte[]) Emulator.field(scene, "pattern");
                int tension = scene.tension;
                press(scene, pattern[0]);
                seen[0] = index(scene);
                seen[1] = scene.tension - tension;
                tension = scene.tension;
                // (v + 1) % 4 never equals v for v in 0..3 (for example, 3 gives 0), so this key
                // is always wrong.
                press(scene, (pattern[1] + 1) % 4);
                seen[2] = index(scene);
                seen[3] = scene.tension - tension;
                // At most 110 presses. The hook must stop taking keys at index 95, before the end
                // of the pattern.
                for (int i = 0; i < 110 && index(scene) < pattern.length - 1; i++) {
                    press(scene, pattern[index(scene)]);
                }
                seen[4] = index(scene);
            });
            assertEquals("a right key", 1, seen[0]);
            assertEquals("it reels in", 1, seen[1]);
            assertEquals("a wrong key", 1, seen[2]);
            // The wrong key did not move the index (it stays at 1) and took 4, twice the pull of
            // 2.
            assertEquals("it costs twice the pull", -4, seen[3]);
            assertEquals("the hook is finished at 95 and takes no more keys", 95, seen[4]);
            // The result (84) is false because the reel stayed below the pull.
            assertFalse("missed: the reel is below the pull", wire.next(84).readBoolean());
            wire.quiet();
        } finally {
            // autoCast is static, so it is restored even when an assertion fails.
            FishingScene.autoCast = auto;
            wire.close();
        }
    }
}

package unnamed;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import main.AppInfo;
import main.GameMidlet;

/** AreaHandler's reading of a farm (70) as the server sends it, in the running program. */
public class FarmReadingTest {

    @Test
    public void aVisitedFarmKeepsEachPlotsCropWhateverItsNeedsAndPutsItsAnimalsOnTheMap() throws Exception {
        ParkWire wire = new ParkWire();
        try {
            // AreaHandler is registered on the game loop before 70 is sent, so the message has a
            // handler.
            onLoop(AreaHandler::register);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bytes);
            o.writeInt(GameMidlet.player.id + 1); // another's farm
            o.writeUTF("an");
            o.writeInt(1234); // the farm account
            o.writeByte(-1); // no pet
            o.writeByte(1); // one crop
            o.writeShort(3);
            o.writeUTF("Cà chua");
            o.writeInt(200);
            o.writeInt(0);
            o.writeShort(0);
            o.writeByte(0); // no supplies
            o.writeByte(0); // nothing in the barn
            // Each plot is written as a short crop id, a stage byte, a needs byte, and then a
            // short and two bytes. An all-zero plot reads back as 0.
            o.writeByte(2); // plots: a crop at stage 5 that needs fertiliser and bit 7, an empty one
            o.writeShort(3);
            o.writeByte(5);
            o.writeByte(0x81);
            o.writeShort(0);
            o.writeByte(0);
            o.writeByte(0);
            o.write(new byte[] { 2, 1, 0 }); // chickens, cows, no pigs
            // Bit 1 is the cows' trough and bit 3 is the dog's bowl. Bit 1 also sets
            // ObjectFlags.flags[1].
            o.writeByte(1 << 1 | 1 << 3); // the cows' trough and the dog's bowl hold food
            o.write(new byte[] { 4, 0 }); // eggs, no milk
            o.writeByte(2); // two dogs
            o.writeShort(1);
            o.writeShort(2);
            wire.send(70, bytes.toByteArray());
            until("the farm is shown", () -> AppInfo.currentScreen == EffectRenderer.getInstance() && WorldMap.currentMap == 25
                    && AppInfo.background.loaded);

            // The needs byte is kept whole, bit 7 included: 3 << 16 | 5 << 8 | 0x81 = 198017.
            assertEquals(3 << 16 | 5 << 8 | 0x81, EffectRenderer.plots[0]);
            assertEquals(0, EffectRenderer.plots[1]);
            assertEquals(1234, GameMidlet.player.balances[1]);
            assertEquals(2, BugSpawner.count);
            assertEquals(4, EggCounter.value);
            assertEquals("the cows' trough, full", 44, WorldMap.getTile(16 * 24, 5 * 24));
            assertTrue(ObjectFlags.flags[1]);
            assertEquals("no pigs: ground", 39, WorldMap.getTile(19 * 24, 5 * 24));
            assertEquals("the milk point", 46, WorldMap.getTile(25 * 24, 5 * 24));
            assertEquals("the eggs point", 47, WorldMap.getTile(28 * 24, 5 * 24));
            assertEquals(45, WorldMap.getTile(22 * 24, 5 * 24));
            // The dogs head for the centre of the bowl's cell: 22 * 24 + 12 = 540.
            assertEquals("the dogs walk to the bowl", 22 * 24 + 12, DogSprite.targetPoint.x);
            assertEquals(2, EffectRenderer.dogs.size());
            DogSprite dog = (DogSprite) EffectRenderer.dogs.elementAt(0);
            assertTrue(dog.called);
            assertTrue("they bite visitors", DogSprite.isDangerous);

            // Standing on a dog on another's farm makes it bite.
            onLoop(() -> GameMidlet.player.setPosition(dog.posX, dog.posY));
            dismiss("Bạn bị chó cắn");
            assertFalse("OK calms the dogs", DogSprite.isDangerous);
        } finally {
            wire.close();
        }
    }
}

/*
 * Checks the Room factories, the layout tables they build, and the cursor, selection and flag
 * methods. The test itself is the listener: every callback is appended to calls as text. Each test
 * can then assert the order of notifications and that some calls send none.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RoomTest implements RoomListener {
    private final List<String> calls = new ArrayList<String>();

    public void onObjectEnabledChanged(short index, boolean enabled) {
        calls.add("item " + index + " " + enabled);
    }

    public void onCursorChanged(short oldCursor, short cursor) {
        calls.add("cursor " + oldCursor + " " + cursor);
    }

    public void onSelectionChanged(short selection) {
        calls.add("selection " + selection);
    }

    /**
     * Used where a test pins a value only to a range, such as start coordinates.
     */
    private static void assertBetween(int min, int max, int value) {
        assertTrue(value + " not in " + min + ".." + max, value >= min && value <= max);
    }

    @Test
    public void factoriesBuildTheRoomsOfTheStageListInOrder() {
        // Factories in the order of StageList.stages, so rooms[i] must carry the stage id
        // stages[i].
        Room[] rooms = {
                Room.createConsoleRoom(this), Room.createBathroom1(this), Room.createBathroom2(this),
                Room.createKitchen1(this), Room.createKitchen2(this, (short) 0), Room.createBedroom(this),
                Room.createWardrobe(this, true, true, true), Room.createBathroomAnimated(this),
                Room.createDiscotheque(this), Room.createClothesShop(this, true, true, true), Room.createCorridor(this)};
        // Expected object and item counts, index for index with rooms.
        short[] objects = {7, 3, 1, 3, 1, 3, 4, 1, 1, 4, 1};
        short[] items = {3, 0, 0, 0, 6, 0, 3, 0, 0, 3, 0};
        for (int i = 0; i < rooms.length; i++) {
            assertEquals(StageList.stages[i], rooms[i].roomId);
            assertEquals(objects[i], rooms[i].getObjectCount());
            assertEquals(items[i], rooms[i].getItemCount());
            // No factory places the cursor or a selection; both start at -1.
            assertEquals(-1, rooms[i].cursor);
            assertEquals(-1, rooms[i].selection);
        }
        // The corridor uses the shared Backgrounds array itself, not an equal one.
        assertSame(Backgrounds.corridorBackground, rooms[10].imagePaths);
        assertEquals(78, rooms[10].startX);
        assertEquals(79, rooms[10].startY);
        assertBetween(110, 115, rooms[2].startX);
        assertEquals(rooms[2].startX, rooms[2].startY);
    }

    @Test
    public void consoleRoomLayout() {
        Room room = Room.createConsoleRoom(this);

        assertSame(Backgrounds.defaultBackground, room.imagePaths);
        // Object rows are ten shorts. Column 0 is what findObjectByType matches, column 3 is the
        // text id Stage.onIdle queues, and column 5 is the enabled flag setObjectEnabled writes.
        assertArrayEquals(new short[]{6, 41, 52, 6, 3, 1, 0, 0, 0, 0}, room.getObject((short) 0));
        assertArrayEquals(new short[]{1, 185, 79, 4, 1, 1, -1, -1, 3, 0}, room.getObject((short) 2));
        assertArrayEquals(new short[]{2, 203, 84, 1, 1, 1, 0, 0, 1, 0}, room.getObject((short) 4));
        assertArrayEquals(new short[]{3, 313, 22, 2, 0, 1, 0, 0, 0, 0}, room.getObject((short) 6));
        // Item rects are four shorts with the visibility flag in column 2.
        assertArrayEquals(new short[]{180, 79, 1, 1}, room.getItemRect((short) 0));
        assertArrayEquals(new short[]{199, 85, 1, 0}, room.getItemRect((short) 2));
        assertEquals("/mando.png", room.getItemImage((short) 2));
        // Frame rows are fifteen shorts, with the enabled flag that setFrameEnabled writes in
        // column 14.
        assertArrayEquals(new short[]{224, 71, 1, 1, 116, 117, 101, 26, 1, 0, 1, 1, 1, 1, 1}, room.getFrame((short) 1));
        assertEquals("/chico_animacion_dvd.png", room.getFrameImage((short) 2));
        short[] frame = room.getFrame((short) 0);
        // frame[4] is only bounded, and frame[5] must equal it.
        assertBetween(127, 141, frame[4]);
        assertEquals(frame[4], frame[5]);
        assertEquals(0, room.findFirstSelectable());
        // Building the room sends no callbacks.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void kitchen2ShowsTheFridgeItemAndCupOfItsPaySituation() {
        // Expected values for pay situations 0 to 5; only the start positions are ranges.
        short[] offsetX = {-1, 2, 1, 0, 0, 0};
        short[] offsetY = {3, 0, 0, 2, 1, 0};
        short[] mapWidth = {1, -1, 0, -1, 0, 0};
        short[] minStart = {94, 96, 98, 100, 103, 0};
        short[] maxStart = {95, 97, 99, 102, 105, 0};
        for (short pay = 0; pay <= 5; pay++) {
            Room room = Room.createKitchen2(this, pay);
            String at = "pay situation " + pay;
            assertEquals(at, offsetX[pay], room.offsetX);
            assertEquals(at, offsetY[pay], room.offsetY);
            assertEquals(at, mapWidth[pay], room.mapWidth);
            assertBetween(minStart[pay], maxStart[pay], room.startX);
            assertEquals(at, room.startX, room.startY);
            // Fridge item k shows only in pay situation k + 1, so situations 0 and 5 show none.
            // The cup shows only in 0, and the glass in every other situation.
            for (short item = 0; item < 4; item++) {
                assertEquals(at + " fridge item " + item, item + 1 == pay ? 1 : 0, room.getItemRect(item)[2]);
            }
            assertEquals(at + " cup", pay == 0 ? 1 : 0, room.getItemRect((short) 4)[2]);
            assertEquals(at + " glass", pay == 0 ? 0 : 1, room.getItemRect((short) 5)[2]);
        }
    }

    @Test
    public void wardrobeFollowsAvailability() {
        Room room = Room.createWardrobe(this, true, false, true);
        assertBetween(144, 145, room.startX);
        for (short i = 0; i < 3; i++) {
            // The middle flag is false, so object 1 gets 0 in column 5 and its item stays hidden,
            // while objects 0 and 2 get 1.
            short available = (short) (i == 1 ? 0 : 1);
            assertArrayEquals(new short[]{i, new short[]{25, 44, 47}[i], new short[]{19, 15, 82}[i], room.startX, 7,
                    available, 0, 0, 0, 0}, room.getObject(i));
            assertEquals(available, room.getItemRect(i)[2]);
            assertEquals(0, room.getItemRect(i)[3]);
            assertEquals(2500, room.getFrame(i)[12]);
        }
        assertEquals(2, room.getObject((short) 3)[4]);

        // With nothing available, the start range moves down to 142..143.
        assertBetween(142, 143, Room.createWardrobe(this, false, false, false).startX);
    }

    @Test
    public void clothesShopFollowsAvailability() {
        Room room = Room.createClothesShop(this, false, true, false);
        short[] text = {18, 20, 21};
        short[] pay = {-2500, -1000, -1500};
        for (short i = 0; i < 3; i++) {
            // In the shop only the middle item is available. Column 9 holds the negative amounts
            // listed in pay, whatever the availability.
            short available = (short) (i == 1 ? 1 : 0);
            short[] object = room.getObject(i);
            assertEquals(0, object[0]);
            assertEquals(text[i], object[3]);
            assertEquals(6, object[4]);
            assertEquals(available, object[5]);
            assertEquals(pay[i], object[9]);
            assertEquals(available, room.getItemRect(i)[2]);
        }
        // The shop start is fixed at -1.
        assertEquals(-1, room.startX);
    }

    @Test
    public void cursorMovesSkipDisabledAndType2ObjectsAndStayPutWhenNothingQualifies() {
        Room room = Room.createConsoleRoom(this);
        room.setCursor((short) 0);
        // Disabling object 1 makes the next move from 0 jump to 2.
        room.setObjectEnabled((short) 1, false);
        room.moveCursorNext();
        assertEquals(2, room.cursor);
        room.moveCursorPrevious();
        assertEquals(0, room.cursor);
        // Moves that find nothing leave the cursor as it is and send no callback, as the calls
        // list shows.
        room.moveCursorPrevious();
        assertEquals(0, room.cursor);
        room.setCursor((short) 6);
        room.moveCursorNext();
        assertEquals(6, room.cursor);

        Room bathroom = Room.createBathroom1(this);
        bathroom.setCursor((short) 2);
        bathroom.moveCursorPrevious();
        assertEquals(1, bathroom.cursor);
        // In the first bathroom nothing before object 1 qualifies, so the second move stays at 1.
        bathroom.moveCursorPrevious();
        assertEquals(1, bathroom.cursor);

        // Only moves that change the cursor notify, each with the old and the new index.
        assertEquals(Arrays.asList("cursor -1 0", "cursor 0 2", "cursor 2 0", "cursor 0 6", "cursor -1 2", "cursor 2 1"),
                calls);
    }

    @Test
    public void setSelectionReenablesTheOldFrameAndTellsTheListener() {
        Room room = Room.createConsoleRoom(this);
        room.setFrameEnabled((short) 1, false);
        room.setFrameEnabled((short) 2, false);
        // Selecting 1 leaves its disabled frame alone. Selecting 5 re-enables frame 1 as the old
        // selection, and selecting -1 after 5 leaves frame 2 disabled.
        room.setSelection((short) 1);
        assertEquals(0, room.getFrame((short) 1)[14]);
        room.setSelection((short) 5);
        assertEquals(1, room.getFrame((short) 1)[14]);
        room.setSelection((short) -1);
        assertEquals(0, room.getFrame((short) 2)[14]);
        assertEquals(-1, room.selection);
        // Every setSelection notifies, -1 included.
        assertEquals(Arrays.asList("selection 1", "selection 5", "selection -1"), calls);
    }

    @Test
    public void setItemFlagTellsTheListenerAndSetObjectEnabledDoesNot() {
        Room room = Room.createConsoleRoom(this);
        // setItemFlag with false clears columns 2 and 3 of the rect and notifies.
        room.setItemFlag((short) 2, false);
        // setObjectEnabled sends no callback. Index 3 is past the console room's three items and 7
        // past its seven objects, and those calls throw and send nothing.
        room.setItemFlag((short) 3, true);
        room.setObjectEnabled((short) 3, false);
        room.setObjectEnabled((short) 7, false);
        assertEquals(0, room.getItemRect((short) 2)[2]);
        assertEquals(0, room.getItemRect((short) 2)[3]);
        assertEquals(0, room.getObject((short) 3)[5]);
        assertEquals(Arrays.asList("item 2 false"), calls);
    }

    @Test
    public void findObjectByTypeAndHasSelectableObject() {
        Room room = Room.createConsoleRoom(this);
        // Returns the index of an object whose column 0 matches, 1 for type 1 and 6 for type 3, or
        // -1 when none does.
        assertEquals(6, room.findObjectByType((short) 3));
        assertEquals(1, room.findObjectByType((short) 1));
        assertEquals(-1, room.findObjectByType((short) 9));
        assertTrue(room.hasSelectableObject());
        // The animated bathroom has no selectable object, while the clothes shop has one even with
        // nothing available.
        assertFalse(Room.createBathroomAnimated(this).hasSelectableObject());
        assertTrue(Room.createClothesShop(this, false, false, false).hasSelectableObject());
    }

    @Test
    public void releaseDropsTheRoomData() {
        Room room = Room.createConsoleRoom(this);
        room.release();
        // A second release does not throw. Afterwards imagePaths is null and getObject throws
        // NullPointerException.
        room.release();
        assertNull(room.imagePaths);
        try {
            room.getObject((short) 0);
            fail();
        } catch (NullPointerException expected) {
            // released
        }
    }
}

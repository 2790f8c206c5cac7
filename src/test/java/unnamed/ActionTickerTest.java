/*
 * Drives ActionTicker one tick at a time against a real Stage and its console room, checking each
 * stage type's timed behaviour. Instead of waiting, each test moves a time stamp into the past.
 * The stamp is either a public Stage field or, through reflection, one of the ticker's private
 * fields. The ticker is one shared instance, so its own stamps carry over between tests. setUp
 * gives every test a fresh Stage installed as GameContext.currentStage.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/**
 * Each timed update of ActionTicker through the real Stage and its console room. A stamp in the
 * past stands for the time that has gone by.
 */
public class ActionTickerTest {
    private ActionTicker ticker;
    private Stage stage;

    /**
     * A stamp this many milliseconds in the past, so an elapsed-time check sees at least that
     * much.
     */
    private static long ago(long millis) {
        return System.currentTimeMillis() - millis;
    }

    /**
     * Sets one of the ticker's own time stamps, which it keeps private.
     */
    private void tickerStamp(String name, long millis) throws Exception {
        // getDeclaredField throws NoSuchFieldException for a name ActionTicker does not declare,
        // which fails the test.
        Field field = ActionTicker.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setLong(ticker, ago(millis));
    }

    /**
     * Replaces the stage in both the field and GameContext, so the ticker and the assertions see
     * the same one.
     */
    private Stage newStage() throws Exception {
        stage = new Stage();
        GameContext.currentStage = stage;
        return stage;
    }

    @Before
    public void setUp() throws Exception {
        // Called first, before the Stage constructor loads its images and texts.
        TestDevice.setUp();
        ticker = ActionTicker.getInstance();
        newStage();
    }

    @Test
    public void type1StepsTheStageIndexEvery1500MsUntilTheLastStage() throws Exception {
        // Without network.url the send fails, yet the step still happens.
        System.clearProperty("network.url");
        stage.changeState((short) 1);
        // 1501 ms is just past the 1500 ms step period; 1400 ms below is not.
        tickerStamp("lastStepTime", 1501);
        ticker.tick();
        assertEquals("a failed send does not stop the step", 1, stage.stageIndex);
        tickerStamp("lastStepTime", 1400);
        ticker.tick();
        assertEquals(1, stage.stageIndex);

        // From the last index, one more step reaches stages.length and switches the stage to type
        // 2.
        stage.stageIndex = (short) (StageList.stages.length - 1);
        tickerStamp("lastStepTime", 1501);
        ticker.tick();
        assertEquals(StageList.stages.length, stage.stageIndex);
        assertEquals(2, stage.type);
    }

    @Test
    public void restartAndReset() throws Exception {
        stage.changeState((short) 1);
        stage.stageIndex = 5;
        // Command 1 sets the index back to 0 and restarts the step clock, so the tick right after
        // does not step.
        ticker.onCommand((short) 1);
        assertEquals(0, stage.stageIndex);
        ticker.tick();
        assertEquals("the next step waits 1500 ms", 0, stage.stageIndex);

        tickerStamp("lastStepTime", 1501);
        // reset clears GameContext.currentStage, so the next tick leaves the old stage untouched
        // even with a step due.
        ticker.reset();
        ticker.tick();
        assertNull(GameContext.currentStage);
        assertEquals(0, stage.stageIndex);
    }

    @Test
    public void type3ViewEasesTowardTheCursorAndQueuesItsTextWhenSettled() throws Exception {
        // Object 6 sits at x 313. The target 313 - 120 = 193 is capped at 400 - 240 = 160, and a
        // fifth of 160 - 0 is 32.
        stage.viewWidth = 240;
        stage.maxScroll = 400;
        stage.room.setCursor((short) 6);
        tickerStamp("lastStepTime", 41);
        ticker.tick();
        assertEquals("a fifth of the way to 313 - 120, capped at 400 - 240", 32, stage.displayPos);

        // From 157 the remaining 3 gives 3 / 5 = 0, so the step is raised to the minimum of 1.
        stage.displayPos = 157;
        tickerStamp("lastStepTime", 41);
        ticker.tick();
        assertEquals("at least 1", 158, stage.displayPos);

        // At the target the view counts as settled: onIdle locks it and queues text 2 from column
        // 3 of object 6.
        stage.displayPos = 160;
        tickerStamp("lastStepTime", 41);
        ticker.tick();
        assertTrue(stage.locked);
        assertEquals(1, stage.pendingCount());
        assertEquals(2, stage.pendingCommand);
        tickerStamp("lastStepTime", 41);
        ticker.tick();
        assertEquals("a locked view queues nothing more", 1, stage.pendingCount());

        // Object 0 at x 41 gives a target of -79, raised to 0. From 12 the step is -12 / 5 = -2,
        // giving 10.
        stage.room.setCursor((short) 0);
        assertFalse(stage.locked);
        stage.displayPos = 12;
        tickerStamp("lastStepTime", 41);
        ticker.tick();
        assertEquals("toward 41 - 120, raised to 0", 10, stage.displayPos);
    }

    /**
     * Starts the exit walk with the view already on its target, then takes the first step.
     */
    private void walkFrom(int cursor, int target, int direction) throws Exception {
        // Places the view at target - 120, so the first tick starts the walk instead of easing.
        newStage();
        stage.viewWidth = 240;
        stage.maxScroll = 1000;
        stage.moving = true;
        stage.room.setCursor((short) cursor);
        stage.displayPos = (short) (target - 120);
        tickerStamp("lastStepTime", 41);
        ticker.tick();
        assertEquals(1, stage.moveState);
        assertEquals(direction, stage.direction);
        // Direction 1 moves scrollX by +20 and direction 0 by -20.
        assertEquals(direction == 1 ? 20 : -20, stage.scrollX);
    }

    @Test
    public void type3ExitWalkHeadsByTheCursorRowAndEndsInState11() throws Exception {
        walkFrom(2, 277, 1);
        walkFrom(1, 400, 0);
        // 200 ms is under the 250 ms walking period, so nothing moves.
        tickerStamp("lastStepTime", 200);
        ticker.tick();
        assertEquals("250 ms between steps while walking", -20, stage.scrollX);
        tickerStamp("lastStepTime", 251);
        ticker.tick();
        assertEquals(-40, stage.scrollX);
        // walkFrom(1, 400, 0) left the view at 280, and the walk moved it by 2 to 278.
        assertEquals("a fixed step of 2 once moving", 278, stage.displayPos);

        // With scrollX at -360 the next step ends the walk: move state 2, type 11, no movement and
        // no direction.
        stage.scrollX = -360;
        tickerStamp("lastStepTime", 251);
        ticker.tick();
        assertEquals(2, stage.moveState);
        assertEquals(11, stage.type);
        assertFalse(stage.moving);
        assertEquals(-1, stage.direction);
    }

    private void step() {
        // Backdates the frame clock past the 250 ms period that frame[3] = 4 sets in the tests
        // below.
        stage.lastCycleTime = ago(251);
        ticker.tick();
    }

    @Test
    public void type3AnimationRunsItsIntroPassesAndLoopDelay() throws Exception {
        short[] frame = stage.room.getFrame((short) 2);
        // frame[3] = 4 gives 1000 / 4 = 250 ms per frame. frame[13] = 3 gives three steps per
        // pass, as the index back at 0 after three steps shows. frame[9] = 1 makes the pass loop.
        frame[3] = 4;
        frame[13] = 3;
        frame[9] = 1;
        frame[10] = 0;
        frame[12] = 0;
        stage.loopDelay = 5000;
        // The selection reaches the stage through onSelectionChanged, which sets busy until the
        // intro is over, here after 801 ms.
        stage.room.setSelection((short) 2);
        ticker.tick();
        assertTrue(stage.busy);
        stage.lastIntroTime = ago(801);
        ticker.tick();
        assertFalse(stage.busy);
        assertTrue(stage.playing);

        stage.lastCycleTime = ago(200);
        ticker.tick();
        assertEquals("1000 / 4 ms between frames", 0, stage.frameIndex);
        step();
        assertEquals(1, stage.frameIndex);
        assertEquals("the first step hides item 2", 0, stage.room.getItemRect((short) 2)[2]);
        assertEquals(1, stage.room.getItemRect((short) 1)[2]);
        step();
        step();
        assertEquals("a looping pass starts again", 0, stage.frameIndex);
        assertTrue(stage.playing);

        // With frame[10] = 1 the pass runs forward to 2 and then back down. The end of the back
        // pass stops playing and clears frame[14].
        frame[9] = 0;
        frame[10] = 1;
        step();
        step();
        step();
        assertTrue(stage.reversing);
        assertEquals(2, stage.frameIndex);
        step();
        assertEquals(1, stage.frameIndex);
        step();
        step();
        assertFalse(stage.reversing);
        assertFalse(stage.playing);
        assertEquals(0, frame[14]);

        // The pass restarts only once loopDelay of 5000 ms has passed since lastPlayTime, and this
        // sets frame[14] back to 1.
        stage.lastPlayTime = ago(4900);
        ticker.tick();
        assertFalse(stage.playing);
        stage.lastPlayTime = ago(5001);
        ticker.tick();
        assertTrue(stage.playing);
        assertEquals(1, frame[14]);

        // With neither frame[9] nor frame[10] set, a single forward pass ends at 0 and stops.
        frame[10] = 0;
        step();
        step();
        step();
        assertEquals(0, stage.frameIndex);
        assertFalse(stage.playing);
        assertEquals(0, frame[14]);
    }

    @Test
    public void animation0HidesItem1OnlyInAPassLongerThanOneFrame() throws Exception {
        // Animation 0 keeps item 1 visible after a step with the room's own frame[13]. With a pass
        // of 2 frames, the next step hides it.
        short[] frame = stage.room.getFrame((short) 0);
        frame[3] = 4;
        frame[9] = 1;
        frame[10] = 0;
        stage.room.setSelection((short) 0);
        stage.lastIntroTime = ago(801);
        ticker.tick();
        step();
        assertEquals(1, stage.room.getItemRect((short) 1)[2]);
        frame[13] = 2;
        step();
        assertEquals(0, stage.room.getItemRect((short) 1)[2]);
    }

    @Test
    public void type5SlidesLeftToItsStopAndBack() throws Exception {
        // Slide stops come from slideLimits against width 240, and the slide moves 5 pixels every
        // 50 ms.
        stage.changeState((short) 5);
        stage.width = 240;
        stage.slideLimits = new short[]{40, 300};
        stage.startSwipe();
        stage.lastSlideTime = ago(51);
        ticker.tick();
        assertEquals(-5, stage.slideX);
        ticker.tick();
        assertEquals("5 every 50 ms", -5, stage.slideX);

        // From -108 a 5-pixel step would pass the stop, so slideX is clamped to -111 and
        // slidePending is cleared.
        stage.slideX = -108;
        stage.lastSlideTime = ago(51);
        ticker.tick();
        assertEquals(-300 + 240 - 51, stage.slideX);
        assertFalse(stage.slidePending);

        // The release moves right: from -3 it stops at 0 and clears slideBack.
        stage.startRelease();
        stage.slideX = -3;
        stage.lastSlideTime = ago(51);
        ticker.tick();
        assertEquals(0, stage.slideX);
        assertFalse(stage.slideBack);

        // 174 equals 240 - 66, so this limit gives no slide.
        stage.slideLimits = new short[]{174};
        stage.startSwipe();
        stage.lastSlideTime = ago(51);
        ticker.tick();
        assertEquals("a limit within width - 66 does not slide", 0, stage.slideX);
    }

    @Test
    public void type9WaitCounterRunsUpAndDownAfterTheCooldown() throws Exception {
        stage.changeState((short) 9);
        // Command 9 starts a cooldown that 501 ms do not end but 2201 ms do; checks during it
        // change nothing.
        ticker.onCommand((short) 9);
        ticker.tick();
        tickerStamp("lastCheckTime", 501);
        ticker.tick();
        assertEquals("still cooling down", 0, stage.waitCounter);

        tickerStamp("cooldownStart", 2201);
        ticker.tick();
        // After the cooldown the counter changes once per 500 ms check. It runs up to 2 and back
        // down to 0, and then the cooldown starts over.
        short[] counts = new short[6];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = stage.waitCounter;
            tickerStamp("lastCheckTime", 501);
            ticker.tick();
        }
        assertArrayEquals(new short[]{0, 1, 2, 2, 1, 0}, counts);
        assertEquals("the cooldown starts again", 0, stage.waitCounter);

        tickerStamp("cooldownStart", 2201);
        ticker.tick();
        tickerStamp("lastCheckTime", 501);
        ticker.tick();
        assertEquals(1, stage.waitCounter);
        // A repeated command 9 resets the counter to 0 and restarts the cooldown, so the next
        // check leaves it at 0.
        ticker.onCommand((short) 9);
        assertEquals(0, stage.waitCounter);
        tickerStamp("lastCheckTime", 501);
        ticker.tick();
        assertEquals(0, stage.waitCounter);
    }

    @Test
    public void type11BlinksAndAdvancesOnTheThirdStep() throws Exception {
        stage.changeState((short) 11);
        // Queues one text so the test can see the third blink empty the queue.
        stage.onIdle();
        // Blink frames advance once per 500 ms: 1, 2, then back to 0. The return to 0 also
        // advances stageIndex and clears the pending texts.
        stage.lastBlinkTime = ago(501);
        ticker.tick();
        assertEquals(1, stage.blinkFrame);
        ticker.tick();
        assertEquals(1, stage.blinkFrame);
        stage.lastBlinkTime = ago(501);
        ticker.tick();
        assertEquals(2, stage.blinkFrame);
        assertEquals(0, stage.stageIndex);
        stage.lastBlinkTime = ago(501);
        ticker.tick();
        assertEquals(0, stage.blinkFrame);
        assertEquals(1, stage.stageIndex);
        assertEquals(0, stage.pendingCount());
        assertEquals(-1, stage.pendingCommand);
    }

    @Test
    public void aHeldTextIsReleasedOnlyForAnotherAfterItsDelay() throws Exception {
        // In type 0 a queued text becomes held on the next tick.
        stage.changeState((short) 0);
        stage.onIdle();
        ticker.tick();
        assertTrue(stage.holding);
        // A held text is released only when another is waiting and at least 4000 ms have passed
        // since lastScrollTime. The release drops the head, leaving one.
        stage.lastScrollTime = ago(4001);
        ticker.tick();
        assertTrue("a lone entry stays", stage.holding);

        stage.onIdle();
        stage.lastScrollTime = ago(3900);
        ticker.tick();
        assertTrue("4000 ms at least", stage.holding);
        stage.lastScrollTime = ago(4001);
        ticker.tick();
        assertFalse(stage.holding);
        assertEquals(1, stage.pendingCount());
    }

    private Stage holdText(int type, int text) throws Exception {
        // Sets the text id of the cursor's object, queues it and ticks once so it is held.
        newStage().changeState((short) type);
        stage.room.getObject(stage.room.cursor)[3] = (short) text;
        stage.onIdle();
        ticker.tick();
        assertTrue(stage.holding);
        return stage;
    }

    @Test
    public void someTextsStartTheSwipeOrTheRelease() throws Exception {
        // Holding these ids in type 0 starts the swipe, and holding the ids below in type 9 starts
        // the release. The other two cases check that the id or the type alone is not enough.
        for (int text : new int[]{116, 118, 122}) {
            assertTrue("text " + text, holdText(0, text).slidePending);
        }
        assertFalse(holdText(0, 117).slidePending);
        for (int text : new int[]{176, 177, 180, 182}) {
            assertTrue("text " + text, holdText(9, text).slideBack);
        }
        assertFalse(holdText(0, 176).slideBack);
    }

    @Test
    public void messageSlot0CountsFadesAndIsDismissed() throws Exception {
        // laterTimes checks that dismiss moves slot 1's own array up, not an equal one.
        long[] laterTimes = {1, 2};
        stage.messages[0] = "A";
        // Slot 0's first stamp drives a count that rises once per 666 ms. Its second stamp drives
        // a fade that resets state 2 after 2000 ms and a dismissal after 2800 ms.
        stage.messageTimes[0] = new long[]{ago(667), ago(100)};
        stage.messages[1] = "B";
        stage.messageTimes[1] = laterTimes;
        ticker.tick();
        assertEquals(1, stage.messageStates[0][3]);
        ticker.tick();
        assertEquals("666 ms between counts", 1, stage.messageStates[0][3]);

        stage.messageStates[0][2] = 5;
        stage.messageTimes[0][1] = ago(2001);
        ticker.tick();
        assertEquals(0, stage.messageStates[0][2]);

        stage.messageTimes[0][1] = ago(2801);
        ticker.tick();
        assertEquals("B", stage.messages[0]);
        assertSame(laterTimes, stage.messageTimes[0]);
        assertNull(stage.messages[1]);
        assertNull(stage.messages[2]);
    }
}

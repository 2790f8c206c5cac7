/*
 * Runs the current stage's timed animations and state steps from one tick call. Each step compares
 * System.currentTimeMillis() with a stored timestamp, so the tick rate only sets how finely steps
 * are timed. tick picks one handler by the stage's type (stage stepping, view scrolling,
 * horizontal slide, wait counter or blink cycle), refreshes messages and drawing when needed, then
 * runs the pending-command text scroll for every type. Most state sits on currentStage, which this
 * class does not declare. The instance itself keeps only the step timer and the wait-counter
 * phase, and onCommand resets these.
 */
package unnamed;

public final class ActionTicker extends GameContext {
    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    private static ActionTicker actionTicker;

    /**
     * Time of the last step. advanceStage and updateScroll both read and set it, and restartStage
     * restamps it.
     */
    private long lastStepTime;
    /**
     * True while the wait counter is counting; false during its 2200 ms cooldown.
     */
    private boolean waiting;
    /**
     * True once the wait counter has peaked and is counting back down.
     */
    private boolean decrementing;
    /**
     * Start of the current cooldown; set when the counter returns to 0 and by resetCounter.
     */
    private long cooldownStart;
    /**
     * Time of the last wait-counter step, so steps come at most every 500 ms.
     */
    private long lastCheckTime;

    public static ActionTicker getInstance() throws Exception {
        if (actionTicker == null) {
            actionTicker = new ActionTicker();
        }

        return actionTicker;
    }

    private ActionTicker() {
    }

    /**
     * With currentStage null, tick returns at once until a stage is set again.
     */
    public final void reset() {
        currentStage = null;
    }

    public final void tick() {
        if (currentStage == null) {
            return;
        }

        // Type values other than 1, 3, 5, 9 and 11 do no type-specific work but still reach the
        // refresh check and updateRepeat.
        switch (currentStage.type) {
            case 1:
                advanceStage();
                break;
            case 3:
                updateScroll();
                break;
            case 5:
                slideOffset();
                break;
            case 9:
                updateWaitCounter();
                break;
            case 11:
                advanceCycle();
            default:
                break;
        }

        // Type 3 refreshes on every tick; other types refresh only while needsRefresh is set.
        if (currentStage.needsRefresh || currentStage.type == 3) {
            refresh();
        }

        updateRepeat();
    }

    /**
     * Steps blinkFrame every 500 ms. On the step that reaches 3, it wraps to 0, advances the stage
     * and clears pending entries. lastBlinkTime is not restamped on that step, so the next tick
     * counts again at once: steps come at 500, 1000 and 1500 ms, then straight away on the next
     * tick.
     */
    private void advanceCycle() {
        if (System.currentTimeMillis() - currentStage.lastBlinkTime > 500L) {
            currentStage.blinkFrame++;
            if (currentStage.blinkFrame == 3) {
                currentStage.blinkFrame = 0;
                currentStage.advance();
                currentStage.clearPending();
            } else {
                currentStage.lastBlinkTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Cycles the stage's waitCounter. It waits 2200 ms from cooldownStart, then steps every 500 ms
     * through 1, 2, 2, 1, 0. Reaching 3 is undone on the same step, so 2 is held for two steps. At
     * 0 a new cooldown starts.
     */
    private void updateWaitCounter() {
        if (!waiting) {
            if (System.currentTimeMillis() - cooldownStart > 2200L) {
                // This tick does not return, so lastCheckTime is stamped below and the first count
                // comes 500 ms later.
                waiting = true;
            } else {
                // No timestamp is set during cooldown; only cooldownStart matters then.
                return;
            }
        } else if (System.currentTimeMillis() - lastCheckTime > 500L) {
            // Counts up to 2, then back down to 0
            if (!decrementing) {
                currentStage.waitCounter++;
                if (currentStage.waitCounter == 3) {
                    currentStage.waitCounter--;
                    decrementing = true;
                }
            } else {
                currentStage.waitCounter--;
                if (currentStage.waitCounter == 0) {
                    waiting = false;
                    decrementing = false;
                    cooldownStart = System.currentTimeMillis();
                }
            }
        } else {
            return;
        }

        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Shows the pending command's text. It holds the text for a delay of 60 ms per character, but
     * at least 4000 ms, and moves scrollPos by 3 units every 100 ms. Nothing runs when there are
     * no pending entries, when pendingCommand is -1 or while the stage is busy.
     */
    private void updateRepeat() {
        int pending;

        if ((pending = currentStage.pendingCount()) <= 0 || currentStage.pendingCommand == -1) {
            return;
        }

        if (currentStage.busy) {
            return;
        }

        // For room 0 with a selection, nothing is shown until frameIndex sits at frames[2] - 1.
        if (currentStage.room != null
                && currentStage.room.roomId == 0
                && currentStage.room.selection != -1
                && currentStage.frameIndex != currentStage.room.getFrame(currentStage.room.selection)[2] - 1) {
            return;
        }

        // Example: 50 characters give 3000 ms, which is raised to 4000; 100 characters give 6000
        // ms.
        long delay = currentStage.textTable.lookup(currentStage.pendingCommand).length() * 60L;

        if (4000L > delay) {
            delay = 4000L;
        }

        // While holding without scrolling, the hold ends only when more than one entry is pending
        // and the delay has passed. While scrolling, it waits until scrollPos is at or past
        // scrollTarget. With a single entry it then restarts the scroll from 0 instead of ending
        // the hold.
        if (currentStage.holding) {
            if (!currentStage.scrolling) {
                if (pending > 1 &&
                        System.currentTimeMillis() - currentStage.lastScrollTime > delay) {
                    currentStage.holding = false;
                    currentStage.endHold();
                    currentStage.lastScrollTime = System.currentTimeMillis();
                }
            } else if (currentStage.scrollPos <= currentStage.scrollTarget
                    && System.currentTimeMillis() - currentStage.lastScrollTime > delay) {
                if (pending > 1) {
                    currentStage.holding = false;
                    currentStage.endHold();
                    currentStage.lastScrollTime = System.currentTimeMillis();
                    currentStage.scrolling = false;
                } else {
                    currentStage.scrollPos = 0;
                    currentStage.nextScrollTime = System.currentTimeMillis() + 1500L;
                }
            }
        } else if (System.currentTimeMillis() - currentStage.lastScrollTime > 800L) {
            currentStage.lastScrollTime = System.currentTimeMillis();
            currentStage.holding = true;

            short command = currentStage.pendingCommand;
            // Only room 0 calls startSwipe for commands 116, 118 and 122, and only type 9 stages
            // call startRelease for 176, 177, 180 and 182. Other commands only start the hold.
            if (currentStage.room != null
                    && currentStage.room.roomId == 0
                    && (command == 116
                    || command == 118
                    || command == 122)) {
                currentStage.startSwipe();
            } else if (currentStage.type == 9
                    && (command == 176
                    || command == 177
                    || command == 180
                    || command == 182)) {
                currentStage.startRelease();
            }

            // With nextScrollTime 1500 ms ahead, the 100 ms checks below first pass about 1600 ms
            // from now.
            currentStage.scrollPos = 0;
            currentStage.nextScrollTime = System.currentTimeMillis() + 1500L;
        }

        // When unlocked, scrollPos moves 3 units every 100 ms in the scrollUp direction with no
        // bound here. When locked, it moves only while scrolling and only down toward
        // scrollTarget.
        if (!currentStage.scrollLocked) {
            if (System.currentTimeMillis() - currentStage.nextScrollTime > 100L) {
                if (currentStage.scrollUp) {
                    currentStage.scrollPos -= 3;
                } else {
                    currentStage.scrollPos += 3;
                }

                currentStage.nextScrollTime = System.currentTimeMillis();
                return;
            }
        } else {
            if (!currentStage.scrolling || System.currentTimeMillis() - currentStage.nextScrollTime <= 100L
                    || currentStage.scrollPos == currentStage.scrollTarget) {
                return;
            }

            currentStage.scrollPos -= 3;

            currentStage.nextScrollTime = System.currentTimeMillis();

            // Example: scrollPos 2 with target 0 drops to -1, is clamped to 0, and the hold timer
            // starts.
            if (currentStage.scrollPos <= currentStage.scrollTarget) {
                currentStage.scrollPos = currentStage.scrollTarget;
                currentStage.scrollUp = true;
                currentStage.lastScrollTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Message timers run first, so redraw and update see the state they just set.
     */
    private void refresh() {
        updateMessage();
        currentStage.redraw();
        currentStage.update();
    }

    /**
     * Every 50 ms, slideBack moves slideX right by 5 until it reaches 0. Otherwise slidePending
     * moves it left by 5 until it reaches a left stop. The slide runs only when the last slide
     * limit is greater than width - 66. Example: width 240 and last limit 300 give left -300 and a
     * stop at -300 + 189 = -111.
     */
    private void slideOffset() {
        if (System.currentTimeMillis() - currentStage.lastSlideTime > 50L) {
            if (currentStage.slideBack) {
                currentStage.slideX += 5;
                if (currentStage.slideX > 0) {
                    currentStage.slideX = 0;
                    currentStage.slideBack = false;
                }
            } else if (currentStage.slidePending) {
                int left = -currentStage.slideLimits[currentStage.slideLimits.length - 1];

                if (-left > currentStage.width - 46 - 10 - 10) {
                    currentStage.slideX -= 5;
                    if (currentStage.slideX < left + (5 + currentStage.width - 10 - 46)) {
                        currentStage.slideX = (short) (left + (5 + currentStage.width - 10 - 46));
                        currentStage.slidePending = false;
                    }
                }
            }

            // Restamped every 50 ms even when neither flag is set.
            currentStage.lastSlideTime = System.currentTimeMillis();
        }
    }

    /**
     * Every 1500 ms, steps stageIndex. On reaching StageList.stages.length it calls
     * changeState(2), without restamping the timer or sending. Otherwise it restamps the timer and
     * sends command (1, 1).
     */
    private void advanceStage() {
        if (System.currentTimeMillis() - lastStepTime > 1500L) {
            currentStage.stageIndex++;

            if (currentStage.stageIndex == StageList.stages.length) {
                currentStage.changeState((short) 2);
            } else {
                lastStepTime = System.currentTimeMillis();

                try {
                    // Any exception from getting or using the sender is dropped; the step has
                    // already been counted and timed.
                    NetworkSender.getInstance().sendCommand((short) 1, (short) 1);
                } catch (Exception ignored) {
                    // Just swallow it.
                }
            }
        }
    }

    /**
     * Steps every 40 ms while direction is -1 and every 250 ms otherwise. Each step picks a target
     * x, eases displayPos toward the target centered in the view, and, once a direction is set,
     * moves scrollX out of view. The sequence and blink updates after the timed block run on every
     * call.
     */
    private void updateScroll() {
        short target;

        long interval = currentStage.direction == -1 ? 40L : 250L;

        if (System.currentTimeMillis() - lastStepTime > interval) {
            short selection;
            if ((selection = currentStage.room.selection) != -1) {
                target = currentStage.room.getFrame(selection)[0];
                // Selection 0 aims 90 units left of its frame position.
                if (selection == 0) {
                    target -= 90;
                }
            } else if (currentStage.moving && currentStage.moveState == 0) {
                short cursor;
                if ((cursor = currentStage.room.cursor) != 1
                        && cursor != 0) {
                    target = 277;
                } else {
                    target = 400;
                }
            } else {
                // With no selection and no first-leg move, the target is field 1 of the cursor's
                // object.
                short[] data = currentStage.room.getObject(currentStage.room.cursor);
                target = data[1];
            }

            // Center the view on the target, clamped to the scrollable range
            int desired = target - currentStage.viewWidth / 2;
            if (desired < 0) {
                desired = 0;
            } else if (desired > currentStage.maxScroll - currentStage.viewWidth) {
                desired = currentStage.maxScroll - currentStage.viewWidth;
            }

            int step;
            if (currentStage.moving && currentStage.moveState != 0) {
                step = 2;
            } else {
                // The step is a fifth of the gap, made positive, and at least 1. Example: desired
                // 280 and displayPos 200 give 16, while a gap of 3 gives 0, which becomes 1. The
                // comparison below picks the sign.
                if ((step = (desired - currentStage.displayPos) / 5) == 0) {
                    step = 1;
                } else if (step < 0) {
                    step = -step;
                }
            }

            if (desired < currentStage.displayPos) {
                currentStage.displayPos -= step;
            } else if (desired > currentStage.displayPos) {
                currentStage.displayPos += step;
            } else if (!currentStage.moving) {
                if (!currentStage.busy && !currentStage.locked) {
                    currentStage.onIdle();
                }
            } else if (currentStage.moveState != 1) {
                // moveState goes from 0 to 1 once per move, when the view first reaches its
                // target. Cursors 0 and 1 head with offset -20; other cursors head with +20.
                ++currentStage.moveState;
                if (currentStage.moveState == 1) {
                    short cursor;
                    if ((cursor = currentStage.room.cursor) != 1
                            && cursor != 0) {
                        currentStage.direction = 1;
                    } else {
                        currentStage.direction = 0;
                    }

                    currentStage.toggleStep = 0;
                }
            }

            // While a direction is set, each step moves toggleStep through 1, 2, 1, 0 and repeats;
            // toggleCount records which half of that cycle it is in.
            if (currentStage.direction != -1) {
                if (currentStage.toggleStep == 1) {
                    if (currentStage.toggleCount == 0) {
                        currentStage.toggleStep = 2;
                        currentStage.toggleCount = 2;
                    } else {
                        currentStage.toggleStep = 0;
                        currentStage.toggleCount = 0;
                    }
                } else {
                    currentStage.toggleStep = 1;
                }

                int offset;
                if (currentStage.direction == 1) {
                    offset = 20;
                } else {
                    offset = -20;
                }

                // Each step adds 20 to scrollX. Example: viewWidth 240 gives a limit of 360, which
                // is passed on the 19th step (380). The move then ends: moveState becomes 2, state
                // 11 is set, sound stops, and direction -1 brings back the 40 ms interval.
                currentStage.scrollX += offset;
                if (offset < 0 && currentStage.scrollX < -(currentStage.viewWidth + currentStage.viewWidth / 2)
                        || offset > 0 && currentStage.scrollX > currentStage.viewWidth + currentStage.viewWidth / 2) {
                    currentStage.moveState = 2;
                    currentStage.changeState((short) 11);
                    currentStage.moving = false;
                    currentStage.soundPlayer.stop();
                    currentStage.direction = -1;
                }
            }

            lastStepTime = System.currentTimeMillis();
        }

        // The selection sequence and cursor blinks are updated on every call, not only on timed
        // steps.
        if (currentStage.room.selection != -1) {
            updateSequence();
        } else if (currentStage.cursor != -1) {
            // blinkA and blinkB each cycle 0, 1, 2 on their own 333 ms timers.
            if (System.currentTimeMillis() - currentStage.lastBlinkA > 333L) {
                currentStage.blinkA++;
                if (currentStage.blinkA == 3) {
                    currentStage.blinkA = 0;
                }

                currentStage.lastBlinkA = System.currentTimeMillis();
            }

            if (System.currentTimeMillis() - currentStage.lastBlinkB > 333L) {
                currentStage.blinkB++;
                if (currentStage.blinkB == 3) {
                    currentStage.blinkB = 0;
                }

                currentStage.lastBlinkB = System.currentTimeMillis();
            }
        }

        // Playback restarts loopDelay ms after it stopped; a loopDelay of 1 or less turns this
        // off.
        if (!currentStage.playing
                && currentStage.loopDelay > 1L
                && System.currentTimeMillis() - currentStage.lastPlayTime > currentStage.loopDelay) {
            currentStage.playing = true;
            currentStage.room.setFrameEnabled(currentStage.room.selection, true);
            currentStage.lastCycleTime = System.currentTimeMillis();
        }

        // A pause ends pauseLength ms after pauseStart; lengths of 1 or less never end here.
        if (currentStage.pausing
                && currentStage.pauseLength > 1L
                && System.currentTimeMillis() - currentStage.pauseStart > currentStage.pauseLength) {
            currentStage.pausing = false;
            currentStage.lastCycleTime = System.currentTimeMillis();
        }
    }

    /**
     * When the stage is not busy, plays the selected frame sequence. When busy, counts 800 ms
     * intro steps until the intro finishes.
     */
    private void updateSequence() {
        short selection = currentStage.room.selection;
        if (!currentStage.busy) {
            short[] frames = currentStage.room.getFrame(selection);
            // frames[14] == 1 lets playback run. frames[3] is steps per second and must not be 0,
            // because 1000 / frames[3] is integer division: 8 gives a 125 ms step.
            if (frames[14] == 1
                    && currentStage.playing
                    && !currentStage.pausing) {
                // Fields 9 and 10 of the frame record are the loop and reverse switches, field 12
                // is the pause length, and field 13 is the frame count.
                int looping = frames[9] == 1 ? 1 : 0;
                int reverse = frames[10] == 1 ? 1 : 0;
                int pause = frames[12] > 0 ? 1 : 0;

                currentStage.pauseLength = frames[12];
                long delay = 1000 / frames[3];
                short maxFrame = frames[13];

                // Forward play raises both counters. At the frame count, one of three things
                // happens: reverse steps frameIndex back one and starts reversing, looping
                // restarts at 0, or play stops. Example with 4 frames and reverse: frameIndex goes
                // 1, 2, 3, 4, then 3, 2, 1, 0, -1, and is then reset to 0.
                if (System.currentTimeMillis() - currentStage.lastCycleTime > delay) {
                    if (!currentStage.reversing) {
                        currentStage.frameIndex++;
                        currentStage.frameCounter++;
                        if (currentStage.frameCounter == maxFrame) {
                            if (currentStage.room.roomId == 0) {
                                currentStage.nextScrollTime = System.currentTimeMillis();
                                currentStage.lastScrollTime = System.currentTimeMillis();
                            }

                            if (reverse != 0) {
                                currentStage.reversing = true;
                                --currentStage.frameIndex;
                                if (pause != 0) {
                                    currentStage.pausing = true;
                                    currentStage.pauseStart = System.currentTimeMillis();
                                }
                            } else if (looping != 0) {
                                currentStage.frameIndex = 0;
                                currentStage.frameCounter = 0;
                            } else {
                                currentStage.frameIndex = 0;
                                currentStage.frameCounter = 0;
                                currentStage.playing = false;
                                if (currentStage.loopDelay > 1L) {
                                    currentStage.room.setFrameEnabled(selection, false);
                                }

                                currentStage.lastPlayTime = System.currentTimeMillis();
                            }
                        } else if (currentStage.frameCounter == 1
                                && currentStage.room.roomId == 0) {
                            switch (currentStage.room.selection) {
                                case 0:
                                    currentStage.room.setItemFlag((short) 1, false);
                                    break;
                                case 2:
                                    currentStage.room.setItemFlag((short) 2, false);
                            }
                        }
                    } else {
                        currentStage.frameIndex--;
                        currentStage.frameCounter--;
                        if (currentStage.frameIndex == -1) {
                            currentStage.reversing = false;
                            currentStage.frameIndex = 0;
                            currentStage.frameCounter = 0;
                            if (looping == 0) {
                                currentStage.playing = false;
                                // At the end of reverse play the frame is disabled when loopDelay
                                // is above 1 or negative; forward end checks only above 1.
                                if (currentStage.loopDelay > 1L || currentStage.loopDelay < 0L) {
                                    currentStage.room.setFrameEnabled(selection, false);
                                }

                                currentStage.lastPlayTime = System.currentTimeMillis();
                            } else if (pause != 0) {
                                currentStage.pausing = true;
                                currentStage.pauseStart = System.currentTimeMillis();
                            }
                        }
                    }

                    // In room 4, frameIndex 0 to 3 turns on one of four item flags and clears its
                    // neighbours: flags 5 to 8 for variant 0, otherwise 9 to 12. Other indexes
                    // change no flags.
                    if (currentStage.room.roomId == 4) {
                        if (currentStage.variant == 0) {
                            switch (currentStage.frameIndex) {
                                case 0:
                                    currentStage.room.setItemFlag((short) 5, true);
                                    currentStage.room.setItemFlag((short) 6, false);
                                    break;
                                case 1:
                                    currentStage.room.setItemFlag((short) 6, true);
                                    currentStage.room.setItemFlag((short) 7, false);
                                    currentStage.room.setItemFlag((short) 5, false);
                                    break;
                                case 2:
                                    currentStage.room.setItemFlag((short) 7, true);
                                    currentStage.room.setItemFlag((short) 8, false);
                                    currentStage.room.setItemFlag((short) 6, false);
                                    break;
                                case 3:
                                    currentStage.room.setItemFlag((short) 8, true);
                                    currentStage.room.setItemFlag((short) 7, false);
                            }
                        } else {
                            switch (currentStage.frameIndex) {
                                case 0:
                                    currentStage.room.setItemFlag((short) 9, true);
                                    currentStage.room.setItemFlag((short) 10, false);
                                    break;
                                case 1:
                                    currentStage.room.setItemFlag((short) 10, true);
                                    currentStage.room.setItemFlag((short) 11, false);
                                    currentStage.room.setItemFlag((short) 9, false);
                                    break;
                                case 2:
                                    currentStage.room.setItemFlag((short) 11, true);
                                    currentStage.room.setItemFlag((short) 12, false);
                                    currentStage.room.setItemFlag((short) 10, false);
                                    break;
                                case 3:
                                    currentStage.room.setItemFlag((short) 12, true);
                                    currentStage.room.setItemFlag((short) 11, false);
                            }
                        }
                    }

                    currentStage.lastCycleTime = System.currentTimeMillis();
                }
            }

        } else if (System.currentTimeMillis() - currentStage.lastIntroTime > 800L) {
            currentStage.introCount++;

            if (currentStage.introCount == 1) {
                currentStage.busy = false;
                currentStage.finishIntro();
                currentStage.lastScrollTime = System.currentTimeMillis();
                currentStage.lastCycleTime = System.currentTimeMillis();
            } else {
                currentStage.lastIntroTime = System.currentTimeMillis();
            }
        }

        // In room 0 with selection 0, blinkFrame cycles 0, 1, 2 every 500 ms whether or not the
        // stage is busy.
        if (currentStage.room.roomId == 0
                && currentStage.room.selection == 0
                && System.currentTimeMillis() - currentStage.lastBlinkTime > 500L) {
            currentStage.blinkFrame++;
            if (currentStage.blinkFrame == 3) {
                currentStage.blinkFrame = 0;
            }

            currentStage.lastBlinkTime = System.currentTimeMillis();
        }
    }

    /**
     * Times only the first message. Before 2000 ms, state field 3 counts up every 666 ms. From
     * 2000 to 2800 ms, state field 2 is 0. After 2800 ms the message is dismissed. Age is measured
     * from shownAt even while busy, so a message can be dismissed as soon as busy ends.
     */
    private void updateMessage() {
        if (currentStage.messages[0] != null && !currentStage.busy) {
            long shownAt = currentStage.messageTimes[0][1];
            long elapsed;
            if ((elapsed = System.currentTimeMillis() - shownAt) > 2800L) {
                currentStage.dismiss();
                return;
            }

            if (elapsed > 2000L) {
                currentStage.messageStates[0][2] = 0;
                return;
            }

            long lastTick = currentStage.messageTimes[0][0];

            if (System.currentTimeMillis() - lastTick > 666L) {
                currentStage.messageStates[0][3]++;
                currentStage.messageTimes[0][0] = System.currentTimeMillis();
            }
        }

    }

    /**
     * Code 1 restarts stage stepping, code 9 resets the wait counter, and other codes are ignored.
     */
    public final void onCommand(short notifyCode) {
        switch (notifyCode) {
            case 1:
                restartStage();
                return;
            case 9:
                resetCounter();
                break;
            default:
                break;
        }

    }

    /**
     * Returns the counter to 0 in its cooldown phase; counting resumes 2200 ms later.
     */
    private void resetCounter() {
        waiting = false;
        currentStage.waitCounter = 0;
        decrementing = false;
        cooldownStart = System.currentTimeMillis();
    }

    /**
     * Index 0 is shown again, and the next advance comes 1500 ms from now.
     */
    private void restartStage() {
        currentStage.stageIndex = 0;
        lastStepTime = System.currentTimeMillis();
    }

    /**
     * Notifications are accepted and ignored.
     */
    public final void onNotify(short notifyCode, short usernumber) {
    }
}

/*
 * Plays a set of sound slots through MIDP media Players, one slot per loaded id. allocate sizes
 * the per-slot arrays, and load opens a prefetched Player for each slot. play only records a
 * request: volume, loop count and pending slot. update, called repeatedly, starts that slot when
 * no other slot blocks it. state drives update: 1 is ready, 2 pauses, 3 is paused, 4 resumes slot
 * 0's loop, 5 closes all players and 6 reopens them. playerStates uses 0 closed, 1 ready, 2
 * started, 3 stopped by a pause while looping, and 4 stopped but still reporting playing.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

    /**
     * Indexed by the type index passed to load; GameScene3's index 1 selects audio/midi.
     */
    private static final String MIME_TYPES[] = {"audio/amr", "audio/midi", "audio/mpeg", "audio/x-wav", "Nokia tone format"};
    /**
     * play's volumeIndex, 0..3, picks the VolumeControl level, which is on a 0..100 scale.
     */
    private static final int MIXER_VOLUMES[] = {
        0, 5, 60, 100
    };
    private int state;
    private int count;
    private Player players[];
    private int loopCounts[];
    private int playerStates[];
    private int levels[];
    private VolumeControl volumeControls[];
    private int types[];
    private Model models[];
    /**
     * Slot waiting to be started by update, or -1 for none.
     */
    private int pending;
    /**
     * play drops requests until this time; update sets it one millisecond after each start.
     */
    private long blockedUntil;

    public final void allocate(int size) {
        players = new Player[size];
        loopCounts = new int[size];
        playerStates = new int[size];
        levels = new int[size];
        volumeControls = new VolumeControl[size];
        types = new int[size];
        models = new Model[size];
        count = 0;
        pending = -1;
        state = 0;
    }

    /**
     * A repeat load first closes the open players. typeIndices must be at least as long as ids,
     * and ids no longer than the allocate size. The method returns 0 even when a player fails to
     * open.
     */
    public final int load(ResourceLoader loader, long ids[], int typeIndices[]) {
        if (count != 0) {
            unload();
        }
        count = ids.length;
        for (int index = 0; index < count; index++) {
            types[index] = typeIndices[index];
            models[index] = loader.fetchModel(ids[index]);
            createPlayer(index);
        }
        pending = -1;
        state = 1;
        return 0;
    }

    /**
     * A newer call replaces an unstarted pending slot. A looping request (-1) on a slot that is
     * playing a non-looping sound stops that slot first.
     */
    public final void play(int index, int volumeIndex, int loopCount) {
        if (blockedUntil > System.currentTimeMillis()) {
            return;
        }
        if (loopCount == -1 && isPlaying(index) && loopCounts[index] != -1) {
            stop(index);
        }
        if (loopCount == -1) {
            loopCount = -1;
        }
        loopCounts[index] = loopCount;
        levels[index] = MIXER_VOLUMES[volumeIndex];
        pending = index;
    }

    /**
     * A looping slot marked started counts as playing whatever its Player reports; any other slot
     * must be STARTED.
     */
    private boolean isPlaying(int index) {
        if (players[index] != null && ((playerStates[index] == 2 && loopCounts[index] == -1) || players[index].getState() == Player.STARTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pausing works only from the ready state. resume only moves 3 to 4, and slot 0 restarts on
     * the next update.
     */
    public final void pause() {
        if (state == 1) {
            pauseAll();
            state = 3;
        }
    }

    public final void resume() {
        if (state == 3) {
            state = 4;
        }
    }

    /**
     * Clears pending when it names this slot, so a queued start is dropped.
     */
    private void stop(int index) {
        stopPlayer(index);
        if (playerStates[index] == 3) {
            playerStates[index] = 1;
        }
        if (pending == index) {
            pending = -1;
        }
    }

    public final void stopAll() {
        for (int index = 0; index < count; index++) {
            stop(index);
        }

    }

    /**
     * The arrays keep their size, so load can follow without another allocate.
     */
    public final int unload() {
        for (int index = 0; index < count; index++) {
            closePlayer(index);
            types[index] = -1;
            models[index] = null;
        }

        count = 0;
        state = 0;
        return 0;
    }

    public final int update() {
        switch (state) {
            case 1:
                if (pending != -1) {
                    // A closed pending slot is reopened first and started on a later update.
                    if (!isOpen(pending)) {
                        createPlayer(pending);
                        return 0;
                    }
                    // The scan stops at the first slot marked started, which blocks this start and
                    // is reset to ready if it has ended. It also stops at a slot marked 4 that has
                    // ended, which is reset to ready. Either case defers the start by one update.
                    boolean idle = true;
                    for (int index = 0; index < count && idle; index++) {
                        if (playerStates[index] == 2) {
                            if (!isPlaying(index)) {
                                playerStates[index] = 1;
                            }
                            idle = false;
                        } else if (playerStates[index] == 4 && !isPlaying(index)) {
                            playerStates[index] = 1;
                            idle = false;
                        }
                    }

                    // A successful start consumes the request. A failed one keeps it pending for
                    // the next update.
                    if (idle && startPlayer(pending) == 0) {
                        pending = -1;
                        blockedUntil = System.currentTimeMillis() + 1L;
                        return 0;
                    }
                }
                return 0;

            case 2:
                pauseAll();
                state = 3;
                return 0;

            // Cases 4 and 6 break to the shared return to state 1.
            case 4:
                resumeMusic();
                break;

            case 5:
                for (int index = 0; index < count; index++) {
                    closePlayer(index);
                }

                state = 6;
                return 0;

            case 6:
                for (int index = 0; index < count; index++) {
                    createPlayer(index);
                }
                break;

            default:
                return 0;
        }
        state = 1;
        return 0;
    }

    /**
     * Wraps the slot's model bytes, length bytes from offset, in a stream, then realizes and
     * prefetches the Player and marks the slot ready. Any failure drops the pending request and
     * returns -1.
     */
    private int createPlayer(int index) {
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(models[index].data, models[index].offset, models[index].length);
            players[index] = Manager.createPlayer(stream, MIME_TYPES[types[index]]);
            players[index].realize();
            players[index].prefetch();
            volumeControls[index] = (VolumeControl) players[index].getControl("VolumeControl");
            playerStates[index] = 1;
            stream.close();
            return 0;
        } catch (Exception exception) {
            pending = -1;
        }
        return -1;
    }

    /**
     * A slot marked started that has already ended is marked ready. A slot still playing is
     * stopped, and if it loops it is marked 3, which resumeMusic checks for slot 0.
     */
    private void pauseAll() {
        for (int index = 0; index < count; index++) {
            if (playerStates[index] == 2 || isPlaying(index)) {
                if (!isPlaying(index)) {
                    playerStates[index] = 1;
                } else {
                    stop(index);
                    if (loopCounts[index] == -1) {
                        playerStates[index] = 3;
                    }
                }
            }
        }
    }

    private void resumeMusic() {
        // Only slot 0, as a looping track that the pause stopped (state 3) with sound on, restarts.
        if (players[0] != null && GameState.soundMode != 0 && loopCounts[0] == -1 && playerStates[0] == 3) {
            try {
                players[0].start();
            } catch (Exception exception) {
            }
            return;
        } else {
            return;
        }
    }

    /**
     * If the Player still reports playing after stop, the slot is marked 4, and update resets it
     * to 1 once it has ended.
     */
    private int stopPlayer(int index) {
        try {
            players[index].stop();
            if (isPlaying(index)) {
                playerStates[index] = 4;
            } else {
                playerStates[index] = 1;
            }
            return 0;
        } catch (Exception exception) {
            return -1;
        }
    }

    /**
     * Any exception, including a slot with no Player, leaves the slot's state as it was and
     * returns -1.
     */
    private int closePlayer(int index) {
        try {
            players[index].stop();
            players[index].deallocate();
            players[index].close();
            players[index] = null;
            playerStates[index] = 0;
            return 0;
        } catch (Exception exception) {
            return -1;
        }
    }

    private boolean isOpen(int index) {
        if (players[index] != null && players[index].getState() != Player.CLOSED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A slot already playing is only marked started and returns -1, so update keeps the request
     * pending. Otherwise the slot is unmuted and given its stored level and loop count before
     * start.
     */
    private int startPlayer(int index) {
        if (isPlaying(index)) {
            playerStates[index] = 2;
            return -1;
        }
        try {
            volumeControls[index].setMute(false);
            volumeControls[index].setLevel(levels[index]);
            players[index].setLoopCount(loopCounts[index]);
            players[index].start();
            playerStates[index] = 2;
            return 0;
        } catch (Exception exception) {
            return -1;
        }
    }
}

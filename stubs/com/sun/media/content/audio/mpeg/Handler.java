/*
 * Stand-in, not JMF's own code: JMF's MP3 player plugin is served by no registry, and these
 * machines have no sound card. Manager.createPlayer finds this handler by name for audio/mpeg
 * content; the player goes through JMF's realize, prefetch and start states and plays nothing.
 */
package com.sun.media.content.audio.mpeg;

import javax.media.SystemTimeBase;
import javax.media.TimeBase;

import com.sun.media.BasicPlayer;

public class Handler extends BasicPlayer {

    @Override
    protected boolean audioEnabled() {
        return true;
    }

    @Override
    protected boolean videoEnabled() {
        return false;
    }

    @Override
    protected TimeBase getMasterTimeBase() {
        return new SystemTimeBase();
    }

    @Override
    public void updateStats() {
    }
}

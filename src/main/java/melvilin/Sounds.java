/*
 * Plays spoken score sounds one after another on its own thread. Callers enqueue a file path with
 * an extra pause. The thread, started by the constructor, takes each entry, starts playback
 * through the Java Media Framework, and sleeps for the sound's length plus the pause before
 * closing the player. Lengths come from the MP3 duration property, so when it is known one sound
 * ends before the next starts.
 */
package melvilin;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.PlugInManager;
import javax.media.format.AudioFormat;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.tritonus.share.sampled.file.TAudioFileFormat;

public class Sounds extends Thread {

    private BlockingQueue<SoundWait> queue;
    private String fileType = "mp3";
    private javax.media.Player player;
    private String soundDir = "sounds/hu";

    public Sounds() {
        // Holds up to 1000 pending sounds; add throws IllegalStateException once full rather than
        // blocking.
        queue = new ArrayBlockingQueue<SoundWait>(1000);
        start();
    }

    void playPoint(String point) {
        playPoint(point, 0L);
    }

    /**
     * A leading D or T queues that letter's sound with no pause before the number's sound, so T20
     * queues sounds/hu/T.mp3 then sounds/hu/20.mp3, and only the number carries the pause. The
     * point must be non-empty, since its first character is read.
     */
    void playPoint(String point, Long wait) {

        String pointType = point.substring(0, 1);
        String pointNum;

        if (pointType.equals("D") || pointType.equals("T")) {
            pointNum = point.substring(1, point.length());
            queue.add(new SoundWait(soundDir + "/" + pointType + "." + getFileType(), 0L));
        } else {
            pointNum = point.substring(0, point.length());
            if (pointNum.equals("0")) {
            } else if (pointNum.equals("25")) {
            } else if (pointNum.equals("50")) {
            }
        }
        queue.add(new SoundWait(soundDir + "/" + pointNum + "." + getFileType(), wait));
    }

    void playSoundAndWait(String sound) {
        playSoundAndWait(sound, 0L);
    }

    /**
     * Paths are built at enqueue time, so a later setFileType does not change sounds already
     * queued.
     */
    void playSoundAndWait(String sound, Long wait) {
        queue.add(new SoundWait(soundDir + "/" + sound + "." + getFileType(), wait));
    }

    @Override
    public void run() {
        while (true) {
            try {
                SoundWait soundWait = queue.take();
                Long soundLength = playSoundFile(soundWait.getUrl());
                // Playback is started without waiting for it to end, so this sleep is what stops
                // the next sound from playing over it; a failed playback returns 0, leaving only
                // the pause.
                Thread.sleep(soundLength + soundWait.getWait());
                // The sound has played: its player lets its resources go before the next one
                if (player != null) {
                    player.close();
                    player = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private Long playSoundFile(String url) {

        Long length = 0l;
        File soundFile = new File(url);

        Format input1 = new AudioFormat(AudioFormat.MPEGLAYER3);
        Format input2 = new AudioFormat(AudioFormat.MPEG);
        Format output = new AudioFormat(AudioFormat.LINEAR);
        // The MP3 decoder is registered with the plugin manager on every call, before the player
        // is created.
        PlugInManager.addPlugIn(
                "com.sun.media.codec.audio.mp3.JavaDecoder",
                new Format[]{input1, input2},
                new Format[]{output},
                PlugInManager.CODEC);

        try {
            player = Manager.createPlayer(new MediaLocator(soundFile.toURI().toURL()));
            player.start();

            // If reading the length fails after playback has started, the catch below returns 0,
            // so the sound plays but the next one may start over it.
            length = getSoundLengthInMs(soundFile);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return length;
    }

    /**
     * Checks that the MP3 reader class is on the classpath, failing with IllegalArgumentException
     * if not, then asks AudioSystem for the file's format.
     */
    public static AudioFileFormat getAudioFileFormat(File file) throws
            UnsupportedAudioFileException, IOException {

        try {
            Class.forName("javazoom.spi.mpeg.sampled.file.MpegAudioFileReader");
        } catch (ClassNotFoundException cnfe) {
            throw new IllegalArgumentException("Mpeg codec not properly installed");
        }

        return AudioSystem.getAudioFileFormat(file);
    }

    private Long getSoundLengthInMs(File soundFile) throws UnsupportedAudioFileException, IOException {
        Long length = 0l;

        AudioFileFormat audioFileFormat = AudioSystem.getAudioFileFormat(soundFile);

        // Only the Tritonus format class carries the duration property; any other format throws,
        // which playSoundFile turns into a length of 0. For example, 1,250,000 microseconds
        // becomes 1250 ms.
        if (audioFileFormat instanceof TAudioFileFormat) {
            Map<?, ?> properties = audioFileFormat.properties();
            // duration is given in microseconds
            length = (Long) properties.get("duration");
            length = length / 1000L;
        } else {
            throw new UnsupportedAudioFileException();
        }

        return length;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return fileType;
    }

}

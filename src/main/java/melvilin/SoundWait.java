/*
 * Holds a sound file path and the extra milliseconds the player thread sleeps after it.
 */
package melvilin;

public class SoundWait {


    private String url;
    private Long wait;

    public SoundWait(String url, Long wait) {
        this.url = url;
        this.wait = wait;
    }

    public String getUrl() {
        return url;
    }

    public Long getWait() {
        return wait;
    }
}

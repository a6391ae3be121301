/*
 * Holds mutable per-session state as plain fields behind accessors. These are a name, a start time
 * in epoch milliseconds, microphone and speakerphone flags, an int ringer mode and a pending push
 * packet. Only getElapsedSeconds computes anything; it reads the clock against the start time.
 */
package unnamed;

public class DeviceSession
{
    private String name;
    private Long startTime;
    private boolean micMuted;
    private boolean speakerphoneOn;
    private PushNotificationPacket pendingPush;

    private int savedRingerMode;

    /**
     * Returns whole seconds since startTime, truncated toward zero, so a start 5,999 ms ago gives
     * 5. It returns 0 while no start time is set.
     */
    public int getElapsedSeconds()
    {
        return startTime != null ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
    }

    public void setSavedRingerMode(int savedRingerMode)
    {
        this.savedRingerMode = savedRingerMode;
    }

    public void setPendingPush(PushNotificationPacket pendingPush)
    {
        this.pendingPush = pendingPush;
    }

    public void setStartTime(Long startTime)
    {
        this.startTime = startTime;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setMicMuted(boolean micMuted)
    {
        this.micMuted = micMuted;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    public void setSpeakerphoneOn(boolean speakerphoneOn)
    {
        this.speakerphoneOn = speakerphoneOn;
    }

    public String getName()
    {
        return name;
    }

    public int getSavedRingerMode()
    {
        return savedRingerMode;
    }

    public boolean isMicMuted()
    {
        return micMuted;
    }

    public boolean isSpeakerphoneOn()
    {
        return speakerphoneOn;
    }

    public PushNotificationPacket getPendingPush()
    {
        return pendingPush;
    }
}

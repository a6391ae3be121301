package unnamed;

public class DeviceSession
{
    private String name;
    private Long startTime;
    private boolean bounded;
    private boolean connected;
    private CredentialsPacket device;

    private int count;

    /**
     * Whole seconds since startTime, truncated toward zero; 0 before a start time is set, and
     * negative if startTime lies in the future.
     */
    public int getElapsedSeconds()
    {
        // The division happens on long before the int cast, so only spans beyond about 68 years
        // overflow.
        return startTime != null ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setDevice(CredentialsPacket device)
    {
        this.device = device;
    }

    public void setStartTime(Long startTime)
    {
        this.startTime = startTime;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setBounded(boolean bounded)
    {
        this.bounded = bounded;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    public String getName()
    {
        return name;
    }

    public int getCount()
    {
        return count;
    }

    public boolean isBounded()
    {
        return bounded;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public CredentialsPacket getDevice()
    {
        return device;
    }
}

/*
 * Describes one lock by name, owner and time-to-live; there are no setters, so values stay as
 * constructed.
 */
package io.agora.rtm;

public class LockDetail {
    private String lockName;
    private String lockOwner;
    private int ttl;

    /**
     * Package-private, so only code in io.agora.rtm can create this empty form with blank strings
     * and zero ttl.
     */
    LockDetail() {
        this.lockName = "";
        this.lockOwner = "";
        this.ttl = 0;
    }

    public LockDetail(String lockName, String lockOwner, int ttl) {
        this.lockName = lockName;
        this.lockOwner = lockOwner;
        this.ttl = ttl;
    }

    public String getLockName() {
        return lockName;
    }

    public String getLockOwner() {
        return lockOwner;
    }

    /**
     * Returns the ttl as stored; this class applies no unit or range to it.
     */
    public int getTTL() {
        return ttl;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LockDetail {");
        builder.append("lockName: ").append(this.lockName).append(", ");
        builder.append("lockOwner: ").append(this.lockOwner).append(", ");
        builder.append("ttl: ").append(this.ttl).append("}");
        return builder.toString();
    }
}

package com.gallavio.client.account;

public class AccountQuota {

    /**
     * Boxed Long, so the comparison with it unboxes to a numeric check against Long.MAX_VALUE.
     */
    private static final Long UNLIMITED_QUOTA_SIZE = Long.MAX_VALUE;

    private long quota;
    private long softdeleted;
    private boolean isUnlimited;
    private long used;

    /**
     * Old AccountQuota Constructor
     * @param quota
     * @param free
     * @param softdeleted
     * This Constructor is used only when GET queries for "quota" sapi call response comes from
     * server with an old json format
     * For the new Constructor and json format please check the next Constructor
     */
    @Deprecated
    public AccountQuota(long quota, long free, long softdeleted) {
        this.quota = quota;
        this.softdeleted = softdeleted;
        this.used = quota - free;
        isUnlimited = quota == UNLIMITED_QUOTA_SIZE;
    }


    /**
     * AccountQuota Constructor
     *
     * @param quota
     * @param used
     * @param softdeleted
     * @param isUnlimited
     * This Constructor is used when a "quota" sapi call is done and the response from server has a new json format:
     *
     * {"data":{
     *                  "quota":-1,
     *                  "used":13,
     *                  "nolimit":true
     * },
     * "status":200,
     * "error":false}
     *  For old Constructor and json format please check the previous Constructor
     *
     */
    public AccountQuota(long quota, long used, long softdeleted, boolean isUnlimited) {
        this.quota = quota;
        this.used = used;
        this.softdeleted = softdeleted;
        this.isUnlimited = isUnlimited;
    }


    public long getQuota() {
        return quota;
    }

    public boolean isUnlimited() {
        return isUnlimited;
    }

    public long getUsed() {
        return used;
    }

    public long getSoftdeleted() {
        return softdeleted;
    }

    @Override
    public String toString() {

        StringBuilder sb=new StringBuilder();
        sb.append("Quota:");
        sb.append(quota);
        sb.append(" Softdeleted:");
        sb.append(softdeleted);
        sb.append(" Used: ");
        sb.append(used);
        sb.append(" isUnlimited: ");
        sb.append(isUnlimited);
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccountQuota that = (AccountQuota) o;

        if (quota != that.quota) return false;
        if (softdeleted != that.softdeleted) return false;
        if (isUnlimited != that.isUnlimited) return false;
        if (used != that.used) return false;

        return true;
    }

    /**
     * Uses the same four fields as equals, so equal quotas always hash alike.
     */
    @Override
    public int hashCode() {
        int result = (int) (quota ^ (quota >>> 32));
        result = 31 * result + (int) (softdeleted ^ (softdeleted >>> 32));
        result = 31 * result + (isUnlimited ? 1 : 0);
        result = 31 * result + (int) (used ^ (used >>> 32));
        return result;
    }
}

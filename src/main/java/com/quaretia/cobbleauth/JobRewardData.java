/*
 * Mutable form of JobReward kept in saved job records; toReward applies JobReward's defaults again
 * when reading it back.
 */
package com.quaretia.cobbleauth;

public final class JobRewardData {
    public String itemId;
    public int count;

    public JobRewardData() {
    }

    public JobRewardData(JobReward reward) {
        this.itemId = reward.itemId();
        this.count = reward.count();
    }

    public JobReward toReward() {
        return new JobReward(itemId, count);
    }
}

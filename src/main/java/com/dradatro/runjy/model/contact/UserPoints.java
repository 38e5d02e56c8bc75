/*
 * Holds the total score and the gz list; getGz returns the live list, which UserPointsData.addMore
 * appends to and clear empties.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

/**
 * 用户积分集数
 *
 */
public class UserPoints {
    private int totalscore;
    private List<UserPointItem> gz;

    public List<UserPointItem> getGz() {
        return gz;
    }

    public int getTotalscore() {
        return totalscore;
    }

    public void setTotalscore(int totalscore) {
        this.totalscore = totalscore;
    }

    public void setGz(List<UserPointItem> gz) {
        this.gz = gz;
    }
}

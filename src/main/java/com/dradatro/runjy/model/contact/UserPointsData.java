package com.dradatro.runjy.model.contact;

public class UserPointsData extends ContractBase {
    private UserPoints recdata;

    public UserPoints getRecdata() {
        return recdata;
    }

    public UserPointsData() {
    }

    /**
     * Merges the gz rows of another response. With no local data or no gz rows, the whole
     * incoming UserPoints replaces this one, totalscore included. Otherwise only new rows are
     * appended and totalscore stays as it is.
     */
    public void addMore(UserPointsData resdata) {
        if (resdata != null && resdata.recdata != null) {
            if (recdata == null || recdata.getGz() == null || recdata.getGz().size() == 0) {
                recdata = resdata.recdata;
            } else if (resdata.recdata.getGz() != null) {
                for (UserPointItem curr : resdata.recdata.getGz()) {
                    if (!recdata.getGz().contains(curr)) {
                        recdata.getGz().add(curr);
                    }
                }
            }
        }
    }

    public int getTotalCount() {
        return recdata == null || recdata.getGz() == null ? 0 : recdata.getGz().size();
    }

    public int getCurrentSize() {
        return recdata == null || recdata.getGz() == null ? 0 : recdata.getGz().size();
    }

    /**
     * Empties gz in place. totalscore is kept.
     */
    public void clear() {
        if (recdata != null && recdata.getGz() != null) {
            recdata.getGz().clear();
        }
    }

}

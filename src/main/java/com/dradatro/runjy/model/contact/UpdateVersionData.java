/*
 * Carries the list of version entries returned in recdata.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class UpdateVersionData extends ContractBase {

    public List<UpdateVersion> recdata;

}

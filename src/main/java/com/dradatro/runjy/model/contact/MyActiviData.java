/*
 * Carries a collect count and an apply count on top of ContractBase.
 */
package com.dradatro.runjy.model.contact;

public class MyActiviData extends ContractBase  {

	public int collect_count;
	public int apply_count;
	public MyActiviData() {
		super();
	}
}

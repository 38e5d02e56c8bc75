/*
 * Paged list contract: reset for refresh, counts, and clearing.
 */
package com.dradatro.runjy.model.contact;

public interface ContractBaseIntface{

	void initRefreshData();
	int getTotalCount();
	int getCurrentSize();
	void clear();
}

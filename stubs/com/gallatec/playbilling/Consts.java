/*
 * Stand-in for the constants of the Play store billing client: the states of a purchase and the
 * codes the store answers a request with.
 */
package com.gallatec.playbilling;

public class Consts {
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_BILLING_UNAVAILABLE
	}
}

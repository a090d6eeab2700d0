/*
 * Stand-in for an Amazon purchasing receipt: the item bought, its kind and, for a subscription,
 * its period.
 */
package com.amazon.inapp.purchasing;

public final class Receipt {
	public enum ItemType {
		ENTITLED, SUBSCRIPTION
	}

	private final String sku;
	private final ItemType itemType;
	private final SubscriptionPeriod subscriptionPeriod;

	public Receipt(String sku, ItemType itemType, SubscriptionPeriod subscriptionPeriod) {
		this.sku = sku;
		this.itemType = itemType;
		this.subscriptionPeriod = subscriptionPeriod;
	}

	public String getSku() {
		return sku;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public SubscriptionPeriod getSubscriptionPeriod() {
		return subscriptionPeriod;
	}
}

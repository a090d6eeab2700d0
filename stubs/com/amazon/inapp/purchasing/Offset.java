/*
 * Stand-in for the Amazon purchasing offset: the position in the purchase history from which
 * updates are asked.
 */
package com.amazon.inapp.purchasing;

public final class Offset {
	public static final Offset BEGINNING = new Offset("BEGINNING");

	private final String position;

	public Offset(String position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return position;
	}
}

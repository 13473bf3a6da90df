/*
 * Contract polled to decide whether a match has reached its end condition.
 */
package com.jalsario.fattywars;

public interface EndGame {

	public abstract boolean isEnd();

}

/*
 * Interface for any object that can give a string through getAlpha.
 */
package com.renvarel.model;

public interface AlphaWrapper {
	public String getAlpha();
}

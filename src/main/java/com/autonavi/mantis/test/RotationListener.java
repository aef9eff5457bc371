package com.autonavi.mantis.test;

/**
 * Implementers get each rotation update as a whole number.
 */
public interface RotationListener {
	/**
	 * 
	 * Rotation update.
	 * 
	 * @param nRotation
	 */
	public void rotationChanged(int nRotation);
	
}

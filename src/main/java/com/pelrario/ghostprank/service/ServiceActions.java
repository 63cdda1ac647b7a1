/*
 * Holds the two action strings that start and stop commands carry to the overlay services.
 */
package com.pelrario.ghostprank.service;

public class ServiceActions {
	
	public static String startAction = "com.pelrario.antprank.service.action.startforeground";
	public static String stopAction = "com.pelrario.antprank.service.action.stopforeground";
}

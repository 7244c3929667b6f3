package com.bridetra.platform.single.service;

/**
 * Rank level from the competition entrance response; -1 until one is received.
 */
public class RankState{
	public static int rank = -1;
}

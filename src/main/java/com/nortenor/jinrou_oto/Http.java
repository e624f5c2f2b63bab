/*
 * Holds one static stop flag; GameTest expects it to be 1 after a pause.
 */
package com.nortenor.jinrou_oto;

/**
 * The game's network access. Only the stop flag, set when the game pauses, is part of this engine.
 */
class Http
{
	static int stopflg;
}

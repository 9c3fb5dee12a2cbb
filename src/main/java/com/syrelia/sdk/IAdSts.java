/*
 * Callback interface whose single method receives a string of game data.
 */
package com.syrelia.sdk;

public interface IAdSts {
     void onAdSParam(String gameData);
}

package com.dorretro.nachid_atfal.models;

/**
 * Belongs to one clip; PlayerFragment makes one for each. No caller uses a member of it.
 */
public class PlayClip {
}

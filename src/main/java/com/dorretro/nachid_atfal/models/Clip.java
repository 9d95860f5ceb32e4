/*
 * Holds one clip's index and its title, sound and icon resource ids, all fixed at construction;
 * ClipAdapter reads the icon and title for each tile and the sound id through getRawRes.
 */
package com.dorretro.nachid_atfal.models;

/**
 * One song of the grid: its index, its title, sound and icon resources.
 */
public class Clip {
    /**
     * id and playClip have no getter, so nothing reads them.
     */
    private final int id;
    private final int titleRes;
    private final int rawRes;
    private final int iconRes;
    private final PlayClip playClip;

    public Clip(int id, int titleRes, int rawRes, int iconRes, PlayClip playClip) {
        this.id = id;
        this.titleRes = titleRes;
        this.rawRes = rawRes;
        this.iconRes = iconRes;
        this.playClip = playClip;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getRawRes() {
        return rawRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}

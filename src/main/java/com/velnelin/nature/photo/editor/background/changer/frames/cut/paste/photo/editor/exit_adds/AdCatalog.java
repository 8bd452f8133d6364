/*
 * Holds three fixed sets of promoted apps, each kept as parallel arrays of display names, store
 * URIs and drawable icons. The entry at one index in a set's names, URLs and icons describes the
 * same app, so an edit to one array needs the matching edit in the other two. ExitAddsActivity's
 * built-in grid reads the third set.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.exit_adds;

import com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor.R;

public class AdCatalog {

    /**
     * AdsAdapter takes its item count from this array and then indexes thirdAppUrls and
     * thirdAppIcons with the same position, so those arrays must be at least as long.
     */
    public static String[] thirdAppNames = {"Photo Lab 2020",
            "Photo Frames", "3D Name Art Photo Editor",
            "Photo Video Maker Pro 2020", "All Live Wallpapers",
            "Birthday Photo Frames"};

    /**
     * Each market: URI is opened through an ACTION_VIEW intent when its icon is tapped.
     */
    public static String[] thirdAppUrls = {"market://details?id=com.example.photolab",
            "market://details?id=com.example.photoframes",
            "market://details?id=com.example.nameart",
            "market://details?id=com.example.photovideomaker",
            "market://details?id=com.example.livewallpapers",
            "market://details?id=com.example.birthdayframes"
    };

    public static int[] thirdAppIcons = {R.drawable.add6,
            R.drawable.add11, R.drawable.add1,
            R.drawable.add2, R.drawable.add14,
            R.drawable.add9};

    /**
     * Lists the same kind of entries as the third set in a different order and with a different
     * app mix.
     */
    public static String[] secondAppNames = {"Photo Frames",
            "Photo Lab 2020", "Photo Video Maker Pro 2020",
            "3D Name Art Photo Editor", "Photo Collage Maker",
            "Mobile Location Tracker"};

    public static String[] secondAppUrls = {"market://details?id=com.example.photoframes",
            "market://details?id=com.example.photolab",
            "market://details?id=com.example.photovideomaker",
            "market://details?id=com.example.nameart",
            "market://details?id=com.example.photocollage",
            "market://details?id=com.example.locationtracker"
    };

    public static int[] secondAppIcons = {R.drawable.add11,
            R.drawable.add6, R.drawable.add2,
            R.drawable.add1, R.drawable.add7, R.drawable.add8};

    /**
     * A third ordering of the same catalog, kept parallel in the same way.
     */
    public static String[] defaultAppNames = {"Photo Frames",
            "Photo Video Maker Pro 2020", "3D Name Art Photo Editor",
            "Photo Lab 2020", "Photo Collage Maker", "Mobile Location Tracker"};
    public static String[] defaultAppUrls = {"market://details?id=com.example.photoframes",
            "market://details?id=com.example.photovideomaker",
            "market://details?id=com.example.nameart",
            "market://details?id=com.example.photolab",
            "market://details?id=com.example.photocollage",
            "market://details?id=com.example.locationtracker"
    };
    public static int[] defaultAppIcons = {R.drawable.add11,
            R.drawable.add2, R.drawable.add1,
            R.drawable.add6, R.drawable.add7, R.drawable.add8};
}

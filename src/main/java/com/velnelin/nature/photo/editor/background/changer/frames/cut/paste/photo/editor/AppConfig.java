/*
 * Process-wide static settings and lookup tables shared by other screens: drawable id arrays for
 * backgrounds, category icons and per-category images, font asset names, an external-storage JSON
 * path, counters, flags and a shared bitmap. The fields are plain mutable statics, so every reader
 * sees whatever value was last assigned, and values go back to these defaults only when the
 * process restarts. getImagesForCategory maps a category key to one of the seven per-category
 * arrays, and isNetworkAvailable reports whether the active network is connected.
 */
package com.velnelin.nature.photo.editor.background.changer.frames.cut.paste.photo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class AppConfig {

        // App branding
        public static String appName = "Nature Background Changer";

        /**
         * Values written here are only starting values; these statics are public and non-final, so
         * any class may change them for the rest of the process.
         */
        public static boolean adsEnabled = false;

        public static int maxRetries = 10;

        /**
         * Counters start at zero and are not persisted, so they begin again at zero each time the
         * process starts.
         */
        public static int adShowCount = 0;

        public static int interstitialCount = 0;

        public static int adClickCount = 0;

        /**
         * Has no initializer, so like imagePath it stays null until another class assigns it.
         */
        public static String cachePath;

        // JSON data path
        public static String jsonDataPath = Environment.getExternalStorageDirectory() +
                File.separator + "Auto Background Remover_AD" +
                File.separator + "DemoStudioNature" +
                File.separator + "Jsondata.txt";

        public static String remoteConfigUrl = "https://storage.example/nature/backgrounds.txt";


        /**
         * Twenty background drawable ids in order: position i holds nature(i+1), so index 0 is
         * nature1 and index 19 is nature20.
         */
        public static final int[] natureImages = {
                R.drawable.nature1, R.drawable.nature2, R.drawable.nature3, R.drawable.nature4, R.drawable.nature5,
                R.drawable.nature6, R.drawable.nature7, R.drawable.nature8, R.drawable.nature9, R.drawable.nature10,
                R.drawable.nature11, R.drawable.nature12, R.drawable.nature13, R.drawable.nature14, R.drawable.nature15,
                R.drawable.nature16, R.drawable.nature17, R.drawable.nature18, R.drawable.nature19, R.drawable.nature20
        };



        // Static utility method to check network availability
        public static boolean isNetworkAvailable(Context context) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Returns false when there is no active network, and a network that is still
                // connecting also counts as unavailable here, whereas
                // ImageActivity.isNetworkConnected accepts a connecting network.
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }


        /**
         * Seven icons in the same order as categoryNames, so one index picks both a category's
         * icon and its label.
         */
        public static final int[] categoryIcons ={
                R.drawable.animal, R.drawable.bird, R.drawable.mountain, R.drawable.tree,
                R.drawable.waterfall, R.drawable.flower, R.drawable.smily // Smileys
        };





        /**
         * Thirteen font file names in a fixed order that does not follow the numbers in the names.
         */
        public static String[] fontFiles = {
                "f3.ttf", "f8.ttf", "f7.ttf", "f1.ttf", "f4.ttf",
                "f5.ttf", "f6.ttf", "f9.ttf", "f12.ttf", "f44.ttf",
                "f46.ttf", "f48.ttf", "f49.ttf"
        };

        public static final String[] categoryNames = {
                "Animals", "Birds", "Mountains",
                "Trees", "Waterfalls", "Flowers", "Smileys"
        };



        public static int[] animalImages = {
                R.drawable.animal_1,
                R.drawable.animal_2,
                R.drawable.animal_3
        };

        public static int[] birdImages = {
                R.drawable.bird_1,
                R.drawable.bird_2,
                R.drawable.bird_3
        };

        public static int[] mountainImages = {
                R.drawable.mountain_1,
                R.drawable.mountain_2,
                R.drawable.mountain_3
        };

        public static int[] treeImages = {
                R.drawable.tree_1,
                R.drawable.tree_2,
                R.drawable.tree_3
        };

        public static int[] waterfallImages = {
                R.drawable.waterfall_1,
                R.drawable.waterfall_2,
                R.drawable.waterfall_3
        };

        public static int[] flowerImages = {
                R.drawable.flower_1,
                R.drawable.flower_2,
                R.drawable.flower_3
        };

        public static int[] smileyImages = {
                R.drawable.smily_1,
                R.drawable.smily_2,
                R.drawable.smily_3
        };

        /**
         * Matching is exact and case-sensitive, and the keys mix singular and plural forms:
         * "birds" returns birdImages, but "bird" or the display name "Birds" falls to the default
         * and returns animalImages. A null category throws NullPointerException from the string
         * switch.
         */
        public static int[] getImagesForCategory(String category) {
                switch (category) {
                        case "animal":
                                return animalImages;
                        case "birds":
                                return birdImages;
                        case "mountain":
                                return mountainImages;
                        case "tree":
                                return treeImages;
                        case "waterfall":
                                return waterfallImages;
                        case "flower":
                                return flowerImages;
                        case "smilies":
                                return smileyImages;
                        default:
                                return animalImages;
                }
        }

        /**
         * Starts null; as a static it keeps whatever bitmap it holds reachable until it is set
         * back to null.
         */
        public static Bitmap sharedBitmap = null;

        // Tag in saved file names: image_<Fname>_<time>.png
        public static String Fname = "nature";

        public static boolean configLoaded = false;

        // Particle size and speed, set by the live wallpaper
        public static float scale = 1.0f;

        public static float speedFactor = 1.0f;

        public static String imagePath;

}

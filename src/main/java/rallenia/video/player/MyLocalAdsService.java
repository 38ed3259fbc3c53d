/*
 * Holds the cross-promotion entries for the exit screen as plain name, package and icon strings.
 * The exit list sits in a static field, so it lasts for the life of the process and every reader
 * shares it. The setter replaces the list object itself rather than filling the existing one.
 */
package rallenia.video.player;

import java.util.ArrayList;

/**
 * Cross-promotion data shown on the exit screen.
 */
public class MyLocalAdsService {

    /**
     * One promoted app; the exit list is cached for the whole process.
     */
    public static class AdData {
        /**
         * Starts empty, so a reader that comes before any call to the setter gets no entries
         * rather than null.
         */
        private static ArrayList<AdData> sArrAdDataExit = new ArrayList<>();

        private String app_name;
        private String package_name;
        private String app_icon;

        public static ArrayList<AdData> getArrAdDataExit() {
            return sArrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            sArrAdDataExit = arrAdDataExit;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}

/*
 * Holds the asset names and accent colour for one button colour theme. applyTheme maps the enum
 * constant to a case number through a lazily built ordinal table, then overwrites the fields with
 * that theme's file names and colour. The fields stay null or 0 until it is called. The string
 * fields are image file names, and progressStateFormat is a format pattern with one %s slot.
 */
package app.core;

import android.graphics.Color;

/**
 * The theme of the button that Manage the images of the button, etc.
 * @see OfferSdk.ColorTheme
 *
 */
public final class ButtonTheme {
    /**
     * Public and package-private fields are read from outside, while the private image fields are
     * only written inside this class.
     */
    public String navbarImage;
    private String buttonImage;
    private String buttonClickImage;
    private String downloadButtonImage;
    private String downloadButtonClickImage;
    private String actionButtonImage;
    private String actionButtonClickImage;
    String installedImage;
    String commonImage;
    String commonPressImage;
    private String commonAltImage;
    private String commonAltPressImage;
    String detailImage;
    /**
     * Contains one %s slot, so String.format with 3 on the blue pattern gives a name ending in
     * blue_progress_state3.png.
     */
    public String progressStateFormat;
    public String indicatorImage;
    public String buttonBackground;
    public String buttonClickBackground;
    public String bigButtonBackground;
    public String bigButtonDisabledBackground;
    public String bigButtonClickBackground;
    /**
     * Packed ARGB int from android.graphics.Color. It is fully opaque for all four themes, because
     * neither the six-digit hex strings nor Color.rgb supply an alpha.
     */
    public int themeColor;
    String detailClickImage;

    /**
     * Apply the theme by id
     * @param id Which one to apply
     */
    public final void applyTheme(OfferSdk.ColorTheme id) {
        // ordinalMap turns the constant's ordinal into a case number from 1 to 4. An ordinal whose
        // slot is still 0 matches no case, so every field keeps its earlier value. A null id
        // throws NullPointerException at id.ordinal().
        switch (ordinalMap()[id.ordinal()]) {
        // Each case assigns the full set of fields, so switching between mapped themes never
        // leaves values from the previous theme behind.
        case 1:
            navbarImage = "dianjin_navbar_blue.png";
            buttonImage = "dianjin_bt_blue.9.png";
            buttonClickImage = "dianjin_bt_blue_click.9.png";
            downloadButtonImage = "dianjin_bt_download_manager_blue.png";
            downloadButtonClickImage = "dianjin_bt_download_manager_blue_click.png";
            indicatorImage = "dianjin_indicator_blue.png";
            buttonBackground = "dianjin_button_blue.9.png";
            buttonClickBackground = "dianjin_button_blue_click.9.png";
            actionButtonImage = "dianjin_button_blue.9.png";
            actionButtonClickImage = "dianjin_button_blue_click.9.png";
            installedImage = "dianjin_installed.9.png";
            commonImage = "dianjin_common_blue.9.png";
            commonPressImage = "dianjin_common_blue_press.9.png";
            commonAltImage = "dianjin_common_blue.9.png";
            commonAltPressImage = "dianjin_common_blue_press.9.png";
            bigButtonBackground = "dianjin_big_button_background_blue.png";
            bigButtonClickBackground = "dianjin_big_button_background_click_blue.png";
            // The disabled big-button background and both detail images use the same file in all
            // four themes.
            bigButtonDisabledBackground = "dianjin_big_button_disenable_background.png";
            themeColor = Color.parseColor("#1f91f8");
            detailImage = "dianjin_app_detail.9.png";
            detailClickImage = "dianjin_app_detail_click.9.png";
            progressStateFormat = "dianjin_blue_progress_state%s.png";
            // Without the break, the blue values would fall through and be overwritten by the
            // brown case.
            break;
        case 2:
            navbarImage = "dianjin_navbar_brown.png";
            buttonImage = "dianjin_bt_brown.9.png";
            buttonClickImage = "dianjin_bt_brown_click.9.png";
            downloadButtonImage = "dianjin_bt_download_manager_brown.png";
            downloadButtonClickImage = "dianjin_bt_download_manager_brown_click.png";
            indicatorImage = "dianjin_indicator_brown.png";
            buttonBackground = "dianjin_button_brown.9.png";
            buttonClickBackground = "dianjin_button_brown_click.9.png";
            actionButtonImage = "dianjin_button_brown.9.png";
            actionButtonClickImage = "dianjin_button_brown_click.9.png";
            // The brown theme uses a generic pressed image as its installed image rather than a
            // brown one.
            installedImage = "dianjin_common_bt_press.9.png";
            commonImage = "dianjin_common_brown.9.png";
            commonPressImage = "dianjin_common_brown_click.9.png";
            commonAltImage = "dianjin_common_brown.9.png";
            commonAltPressImage = "dianjin_common_brown_click.9.png";
            bigButtonBackground = "dianjin_big_button_background_brown.png";
            bigButtonClickBackground = "dianjin_big_button_background_click_brown.png";
            bigButtonDisabledBackground = "dianjin_big_button_disenable_background.png";
            themeColor = Color.parseColor("#bc7e2c");
            detailImage = "dianjin_app_detail.9.png";
            detailClickImage = "dianjin_app_detail_click.9.png";
            progressStateFormat = "dianjin_brown_progress_state%s.png";
            break;
        case 3:
            navbarImage = "dianjin_navbar_orange.png";
            buttonImage = "dianjin_bt_orange.9.png";
            buttonClickImage = "dianjin_bt_orange_click.9.png";
            downloadButtonImage = "dianjin_bt_download_manager_orange.png";
            downloadButtonClickImage = "dianjin_bt_download_manager_orange_click.png";
            indicatorImage = "dianjin_indicator_green.png";
            buttonBackground = "dianjin_button_orange.9.png";
            buttonClickBackground = "dianjin_button_orange_click.9.png";
            actionButtonImage = "dianjin_button_orange.9.png";
            actionButtonClickImage = "dianjin_button_orange_click.9.png";
            installedImage = "dianjin_orange_install_disable.9.png";
            commonImage = "dianjin_orange_install_normal.9.png";
            commonPressImage = "dianjin_orange_install_press.9.png";
            commonAltImage = "dianjin_orange_install_normal.png";
            commonAltPressImage = "dianjin_orange_install_press.9.png";
            bigButtonBackground = "dianjin_big_button_background_orange.png";
            bigButtonClickBackground = "dianjin_big_button_background_click_orange.png";
            bigButtonDisabledBackground = "dianjin_big_button_disenable_background.png";
            // This theme gives its colour as RGB components instead of a hex string, and Color.rgb
            // sets alpha to 255.
            themeColor = Color.rgb(116, 175, 37);
            detailImage = "dianjin_app_detail.9.png";
            detailClickImage = "dianjin_app_detail_click.9.png";
            progressStateFormat = "dianjin_orange_progress_state%s.png";
            break;
        case 4:
            navbarImage = "dianjin_navbar_pink.png";
            buttonImage = "dianjin_bt_pink.9.png";
            buttonClickImage = "dianjin_bt_pink_click.png";
            downloadButtonImage = "dianjin_bt_download_manager_rosy.png";
            downloadButtonClickImage = "dianjin_bt_download_manager_rosy_click.png";
            indicatorImage = "dianjin_indicator_pink.png";
            buttonBackground = "dianjin_button_rosy.9.png";
            buttonClickBackground = "dianjin_button_rosy_click.9.png";
            actionButtonImage = "dianjin_button_rosy.9.png";
            actionButtonClickImage = "dianjin_button_rosy_click.9.png";
            installedImage = "dianjin_installed.9.png";
            commonImage = "dianjin_common_pink.9.png";
            commonPressImage = "dianjin_common_pink_click.9.png";
            commonAltImage = "dianjin_common_pink.9.png";
            commonAltPressImage = "dianjin_common_pink_click.9.png";
            bigButtonBackground = "dianjin_big_button_background_pink.png";
            bigButtonClickBackground = "dianjin_big_button_background_click_pink.png";
            bigButtonDisabledBackground = "dianjin_big_button_disenable_background.png";
            themeColor = Color.parseColor("#e45580");
            detailImage = "dianjin_app_detail.9.png";
            detailClickImage = "dianjin_app_detail_click.9.png";
            progressStateFormat = "dianjin_pink_progress_state%s.png";
            break;
        }
    }

	/**
	 * For translatte the java keyword switch
	 */
	private static int[] ordinalMap;
	
	/**
     * Will be invoked when switch uses ColorTheme ordinal. 
     * After initializing it first time, it will return the result directly. 
     * @return ordinalMap
     */
    private static int[] ordinalMap() {
        // The table is built once and cached in the static field, and later calls return the same
        // array.
        if (ordinalMap != null) {
            return ordinalMap;
        }

        // Sized to the number of constants so that any ordinal indexes it; slots not assigned
        // below stay 0.
        int buffer[] = new int[OfferSdk.ColorTheme.values().length];

        try {
            // The NoSuchFieldError catch covers an enum that lacks this constant at run time. Its
            // slot then stays 0 and applyTheme changes nothing for it. Otherwise, whatever ordinal
            // BLUE has, that slot holds 1 and selects the blue case.
            buffer[OfferSdk.ColorTheme.BLUE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            buffer[OfferSdk.ColorTheme.BROWN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            buffer[OfferSdk.ColorTheme.ORANGE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            buffer[OfferSdk.ColorTheme.PINK.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        ordinalMap = buffer;
        return buffer;
    }
}

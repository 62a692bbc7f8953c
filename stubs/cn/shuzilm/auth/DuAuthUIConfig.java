// Stand-in for the carrier one-click sign-in SDK, a sign-in service that can't be had here: the
// sign-in page's settings, kept by name. No page is drawn.
package cn.shuzilm.auth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public final class DuAuthUIConfig {
    private final Map<String, Object> values;

    private DuAuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static final class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setStatusBarHidden(boolean v) { return put("statusBarHidden", v); }
        public Builder setStatusBarUIFlag(int v) { return put("statusBarUIFlag", v); }
        public Builder setStatusBarColor(int v) { return put("statusBarColor", v); }
        public Builder setLightColor(boolean v) { return put("lightColor", v); }
        public Builder setNavHidden(boolean v) { return put("navHidden", v); }
        public Builder setLogoHidden(boolean v) { return put("logoHidden", v); }
        public Builder setLogoImgPath(String v) { return put("logoImgPath", v); }
        public Builder setLogoOffsetY(int v) { return put("logoOffsetY", v); }
        public Builder setLogoHeight(int v) { return put("logoHeight", v); }
        public Builder setLogoWidth(int v) { return put("logoWidth", v); }
        public Builder setPageBackgroundPath(String v) { return put("pageBackgroundPath", v); }
        public Builder setLogBtnText(String v) { return put("logBtnText", v); }
        public Builder setLogBtnTextColor(int v) { return put("logBtnTextColor", v); }
        public Builder setLogBtnTextSizeDp(int v) { return put("logBtnTextSizeDp", v); }
        public Builder setLogBtnBackgroundDrawable(Drawable v) { return put("logBtnBackgroundDrawable", v); }
        public Builder setLogBtnOffsetY(int v) { return put("logBtnOffsetY", v); }
        public Builder setLogBtnHeight(int v) { return put("logBtnHeight", v); }
        public Builder setLogBtnWidth(int v) { return put("logBtnWidth", v); }
        public Builder setSwitchAccHidden(boolean v) { return put("switchAccHidden", v); }
        public Builder setSwitchAccText(String v) { return put("switchAccText", v); }
        public Builder setSwitchAccTextColor(int v) { return put("switchAccTextColor", v); }
        public Builder setSwitchAccTextSizeDp(int v) { return put("switchAccTextSizeDp", v); }
        public Builder setSwitchOffsetY(int v) { return put("switchOffsetY", v); }
        public Builder setSloganHidden(boolean v) { return put("sloganHidden", v); }
        public Builder setSloganTextColor(int v) { return put("sloganTextColor", v); }
        public Builder setSloganTextSizeDp(int v) { return put("sloganTextSizeDp", v); }
        public Builder setSloganOffsetY(int v) { return put("sloganOffsetY", v); }
        public Builder setNumberColor(int v) { return put("numberColor", v); }
        public Builder setNumberSizeDp(int v) { return put("numberSizeDp", v); }
        public Builder setNumFieldOffsetY(int v) { return put("numFieldOffsetY", v); }
        public Builder setPrivacyBefore(String v) { return put("privacyBefore", v); }
        public Builder setPrivacyOperatorColor(int v) { return put("privacyOperatorColor", v); }
        public Builder setAppPrivacyOne(String name, String url) { return put("appPrivacyOne", new String[]{name, url}); }
        public Builder setPrivacyOneColor(int v) { return put("privacyOneColor", v); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("appPrivacyTwo", new String[]{name, url}); }
        public Builder setPrivacyTwoColor(int v) { return put("privacyTwoColor", v); }
        public Builder setLogBtnToastHidden(boolean v) { return put("logBtnToastHidden", v); }
        public Builder setPrivacyAlertIsNeedShow(boolean v) { return put("privacyAlertIsNeedShow", v); }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean v) { return put("privacyAlertIsNeedAutoLogin", v); }
        public Builder setPrivacyAlertWidth(int v) { return put("privacyAlertWidth", v); }
        public Builder setPrivacyAlertHeight(int v) { return put("privacyAlertHeight", v); }
        public Builder setPrivacyAlertCornerRadiusArray(int[] v) { return put("privacyAlertCornerRadiusArray", v); }
        public Builder setPrivacyAlertMaskIsNeedShow(boolean v) { return put("privacyAlertMaskIsNeedShow", v); }
        public Builder setPrivacyAlertAlignment(int v) { return put("privacyAlertAlignment", v); }
        public Builder setPrivacyAlertContentHorizontalMargin(int v) { return put("privacyAlertContentHorizontalMargin", v); }
        public Builder setPrivacyAlertContentVerticalMargin(int v) { return put("privacyAlertContentVerticalMargin", v); }
        public Builder setPrivacyAlertContentAlignment(int v) { return put("privacyAlertContentAlignment", v); }
        public Builder setPrivacyAlertCloseImgWidth(int v) { return put("privacyAlertCloseImgWidth", v); }
        public Builder setPrivacyAlertCloseImgHeight(int v) { return put("privacyAlertCloseImgHeight", v); }
        public Builder setPrivacyAlertContentBaseColor(int v) { return put("privacyAlertContentBaseColor", v); }
        public Builder setPrivacyAlertContentColor(int v) { return put("privacyAlertContentColor", v); }
        public Builder setPrivacyAlertBtnWidth(int v) { return put("privacyAlertBtnWidth", v); }
        public Builder setPrivacyAlertBtnHeigth(int v) { return put("privacyAlertBtnHeigth", v); }
        public Builder setPrivacyAlertBtnTextColor(int v) { return put("privacyAlertBtnTextColor", v); }
        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable v) { return put("privacyAlertBtnBackgroundImgDrawable", v); }

        public DuAuthUIConfig create() {
            return new DuAuthUIConfig(new HashMap<>(values));
        }
    }
}

package com.zalnoza.index;

/**
 * 选择城市 for the home page: as the profile's city screen, over this package's region screen
 * (which offers 全部 for the whole city), answering with result 1.
 */
public class SelectCityActivity extends com.zalnoza.mine.SelectCityActivity {

    public SelectCityActivity() {
        regionActivity = RegionActivity.class;
        cityResultCode = 1;
    }
}

package com.zalnoza.main;

/**
 * 专题页 (home banners and topics): the project's page, shown as in ProjectDetailActivity.
 */
public class SummerDayActivity extends ProjectDetailActivity {
}

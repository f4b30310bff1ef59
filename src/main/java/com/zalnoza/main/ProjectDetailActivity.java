package com.zalnoza.main;

import android.text.TextUtils;

import com.zalnoza.entity.Project;

/**
 * 活动详情: the project's page (extra "project": its urlInfo, else its url) in a WebView.
 */
public class ProjectDetailActivity extends WebActivity {

    @Override
    protected String getUrl() {
        Project project = (Project) getIntent().getExtras().get("project");
        if (!TextUtils.isEmpty(project.getUrlInfo())) {
            return project.getUrlInfo();
        }
        return project.getUrl();
    }
}

/*
 * Fragment that shows the introduction HTML of the hosting VideoPlayerActivity in a WebView.
 * onResume fetches the text each time the fragment becomes visible, decodes a few HTML entities,
 * and loads the result as UTF-8 HTML.
 */
package com.quatavo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 视频详情的简介
 *
 */
public class IntroduceFragment extends android.support.v4.app.Fragment{

	WebView wv;
	View view;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(com.zalnoza.R.layout.fragment_intro, container,false);
		wv = (WebView)view.findViewById(com.zalnoza.R.id.webview);
		wv.setWebViewClient(new MyWebclient()); 
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The cast needs the host to be a VideoPlayerActivity; any other host throws
		// ClassCastException.
		String s = ((VideoPlayerActivity)getActivity()).getIntro();
		s = unescapeEntities(s);
		wv.loadData(s,"text/html; charset=UTF-8",null);
	}

	/**
	 * HTML符号的转换
	 */
	private String unescapeEntities(String s){
		// The replacements run once, in this order, so "&amp;lt;" becomes "&lt;" and is not turned
		// into "<".
		s = s.replace("&nbsp;"," ");
		s = s.replace("&lt;","<");
		s = s.replace("&gt;",">");
		s = s.replace("&amp;","&");
		s = s.replace("&quot;","\"");//释放出来的实际上是双引号而不是两个引号
		return s;
	}
}

/*
 * Hosts the five content tabs shown after login: the first tab opens Commend and the other four
 * open Channel with a "tab" extra of 1 to 4. Each tab indicator is an inflated tabview whose
 * background drawable and title color mark it as selected or not. The tab-change listener restores
 * every normal background and then applies the pressed drawable to the current tab. Back asks for
 * confirmation, then destroys the DataManager and finishes, and onDestroy ends the process.
 */
package com.obdaria.pushingx.weishi.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.data.DataManager;

public class Main extends TabActivity {

	private TabHost tabHost;
	private TabWidget tabWidget;
	private TabHost.TabSpec spec1, spec2, spec3, spec4, spec5;
	private DataManager dataManager;
	View[] view;
	int mPreTab = 0;
	int mCurTab = 0;
	int SUM = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView for the no-title feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		dataManager = DataManager.getInstance(this);

		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();

		spec1 = tabHost.newTabSpec("Tab1");
		spec2 = tabHost.newTabSpec("Tab2");
		spec3 = tabHost.newTabSpec("Tab3");
		spec4 = tabHost.newTabSpec("Tab4");
		spec5 = tabHost.newTabSpec("Tab5");

		// SUM fixes the array at five, matching the five tab specs built below.
		view = new View[SUM];

		view[0] = getTabView(null, R.drawable.tab1, "推荐");
		view[1] = getTabView(null, R.drawable.tab2, "评述");
		view[2] = getTabView(null, R.drawable.tab3, "研究");
		view[3] = getTabView(null, R.drawable.tab4, "资讯");
		view[4] = getTabView(null, R.drawable.tab5, "理财");

		spec1.setIndicator(view[0]);
		// The "tab" extra is the same index as the tab's position, which the content activity
		// receives.
		tabHost.addTab(spec1.setContent(new Intent(this, Commend.class)
				.putExtra("tab", 0))); // 推荐

		spec2.setIndicator(view[1]);
		tabHost.addTab(spec2.setContent(new Intent(this, Channel.class)
				.putExtra("tab", 1))); // 评述

		spec3.setIndicator(view[2]);
		tabHost.addTab(spec3.setContent(new Intent(this, Channel.class)
				.putExtra("tab", 2))); // 研究

		spec4.setIndicator(view[3]);
		tabHost.addTab(spec4.setContent(new Intent(this, Channel.class)
				.putExtra("tab", 3))); // 资讯

		spec5.setIndicator(view[4]);
		tabHost.addTab(spec5.setContent(new Intent(this, Channel.class)
				.putExtra("tab", 4))); // 理财

		tabHost.setCurrentTab(0);
		// The change listener is attached only after this point, so the first tab's selected
		// drawable and white title are set here by hand.
		tabWidget.getChildAt(0).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.tab1_down));
		((TextView) tabWidget.getChildAt(0).findViewById(R.id.title))
				.setTextColor(Color.WHITE);
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Every background is reset to its normal drawable first, so a tab that was
				// selected before loses its pressed look. The switch below then marks only the
				// current tab.
				tabWidget.getChildAt(0).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tab1));
				tabWidget.getChildAt(1).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tab2));
				tabWidget.getChildAt(2).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tab3));
				tabWidget.getChildAt(3).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tab4));
				tabWidget.getChildAt(4).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tab5));
				View v = tabWidget.getChildAt(tabHost.getCurrentTab());
				// The title color is white for the current index and gray for the rest.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					if (tabHost.getCurrentTab() == i) {
						((TextView) tabWidget.getChildAt(i)
								.findViewById(R.id.title))
								.setTextColor(Color.WHITE);
					} else {
						((TextView) tabWidget.getChildAt(i)
								.findViewById(R.id.title))
								.setTextColor(Color.GRAY);
					}
				}

				switch (tabHost.getCurrentTab()) {
				case 0: {

					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.tab1_down));
					break;
				}

				case 1: {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.tab2_down));
					break;
				}

				case 2: {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.tab3_down));

					spec3.setIndicator(getTabView(null, R.drawable.tab3_down,
							"研究"));
					break;
				}
				case 3:
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.tab4_down));
					break;

				case 4: {
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.tab5_down));
					break;
				}
				default:
					break;
				}
			}
		});
	}

	/**
	 * A null v inflates a fresh tabview; a non-null v is reused. Either way the background is
	 * replaced and the title starts gray.
	 */
	private View getTabView(View v, int drawableId, String text) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if (v == null)
			v = inflater.inflate(R.layout.tabview, null);
		v.setBackgroundResource(drawableId);
		TextView tv = (TextView) v.findViewById(R.id.title);
		tv.setTextColor(Color.GRAY);
		tv.setText(text);
		return v;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		// Back is consumed and opens a confirmation. Cancel does nothing, and OK destroys the
		// DataManager before finishing, which reaches onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.sure_exit))
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dataManager.destroy();
									Main.this.finish();
								}
							}).show();
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	@Override
	protected void onDestroy() {
		// The process is killed before super.onDestroy runs, so nothing after this line in the
		// teardown is reached.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	/**
	 * 开始滑动透明块
	 * 
	 * @param v
	 *            目标view
	 * */
	private void startSlip(View v) {
		Animation translate = new TranslateAnimation(0, v.getLeft()
				- view[mPreTab].getLeft(), 0, 0);

		// 动画播放时间
		translate.setDuration(400);

		translate.setFillAfter(false);

		translate.setFillBefore(false);

		// 动画播放结束需要做的
		// 交换当前view， 上一个view
		mCurTab = tabHost.getCurrentTab();

		translate.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				updateCurView(mCurTab);
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});

		view[mPreTab].startAnimation(translate);
	}

	private void updateCurView(int curClickID) {
		if (curClickID < 0 || SUM <= curClickID) {
			return;
		}
		view[mPreTab].setEnabled(true);
		view[curClickID].setEnabled(false);
		mPreTab = curClickID;
	}

}

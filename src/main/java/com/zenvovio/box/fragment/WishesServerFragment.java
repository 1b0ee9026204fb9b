/*
 * Shows two pages of PerOpenServiceFragment, one for TODAY and one for HISTORY, in a ViewPager
 * with a radio group above it. The two are kept in step in both directions: checking a radio
 * button moves the pager, and swiping the pager checks the matching button.
 */
package com.zenvovio.box.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvovio.box.R;
import com.zenvovio.box.util.CommonFragmentAdapter;
import com.zenvovio.box.util.OnPagerChangeListenerImp;

import java.util.ArrayList;
import java.util.List;

public class WishesServerFragment extends WishesBaseFragment implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Page keys passed to PerOpenServiceFragment.getInstance for the first and the second page.
	 */
	public final static int TODAY = 3;
	public final static int HISTORY = 4;

	private ViewPager viewPagerService;
	private RadioGroup radioGroup;
	private RadioButton serviceImmediate;
	private RadioButton serviceToday;// 今日开服
	private RadioButton serviceHistory;// 历史开服
	/**
	 * Radio button ids indexed by page position, so index 0 is today's button and index 1 the
	 * history button.
	 */
	private List<Integer> radioButtonList;
	private String edition;

	public static WishesServerFragment getInstance(String edition) {
		WishesServerFragment wishesServerFragment = new WishesServerFragment();
		wishesServerFragment.setEdition(edition);
		return wishesServerFragment;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	@Override
	protected void dealView(View v) {
		radioButtonList = new ArrayList<>();
		radioGroup = (RadioGroup) findViewById(R.id.radio_group_service);
		radioButtonList.add(R.id.radio_button_today);
		radioButtonList.add(R.id.radio_button_history);
		// The default check is made before the listener is attached, while viewPagerService is
		// still unassigned, so onCheckedChanged does not run against a null pager.
		radioGroup.check(R.id.radio_button_today);
		radioGroup.setOnCheckedChangeListener(this);

		viewPagerService = (ViewPager) findViewById(R.id.view_pager_open_service);
		List<PerOpenServerBaseFragment> lists = new ArrayList<>();
		lists.add(PerOpenServiceFragment.getInstance(TODAY));
		lists.add(PerOpenServiceFragment.getInstance(HISTORY));
		viewPagerService.setAdapter(new CommonFragmentAdapter<>(
				getChildFragmentManager(), lists));
		// A limit of 2 keeps both page fragments alive while switching between them.
		viewPagerService.setOffscreenPageLimit(2);
		// keep the radio buttons in step with the swiped page
		viewPagerService.addOnPageChangeListener(new OnPagerChangeListenerImp() {
			@Override
			public void onPageSelected(int position) {
				radioGroup.check(radioButtonList.get(position));
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button id maps to a fixed page index; any other id leaves the pager where it is.
		switch (checkedId) {
			case R.id.radio_button_today:
				viewPagerService.setCurrentItem(0);
				break;
			case R.id.radio_button_history:
				viewPagerService.setCurrentItem(1);
				break;
		}
	}

	@Override
	protected int setLayout() {
		return R.layout.fragment_server;
	}
}

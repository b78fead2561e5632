/*
 * Hosts one user's activity feed page under a toolbar with a back icon and a fixed title.
 * getExtraData reads either a serialized profile item or a plain id string from the intent extras,
 * and initUI uses those fields. initUI takes the user id from the item when one is present, passes
 * it to the page manager under "activity_profile_id", and swaps the returned fragment into
 * rlRootView.
 */
package com.ralrofen.sociality.userprofile.activity.taurus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.userprofile.R;

/**
 * Description: Taurus的Activity的Tab页面浏览
 */
@BindLayoutById(layoutId = "activity_user_profile_activity_taurus")
public class UserProfileActivityActivityTaurus extends ToolbarActivity implements IntentExtraDataKeyConfig {

	private UserProfileItemBean mUserProfileItemBean; //userProfile item
	private String mUserid;

	@Override
	protected void getExtraData() {
		Bundle bundle = getIntent().getExtras();
		mUserProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile_item");
		mUserid = bundle.getString("activity_profile_id");
		if (mUserProfileItemBean == null && !TextUtils.isEmpty(mUserid)) {
			// TODO: 添加通过userid拉取userProfileItem的数据.
		}
	}

	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
		mToolbar.setTitle(R.string.profile_activity);
	}

	@Override
	protected void initUI() {
		Bundle bundle = new Bundle();
		// The item's own user id overrides the id from the extras, so the extras string is used
		// only when no item was passed.
		if (mUserProfileItemBean != null) {
			mUserid = mUserProfileItemBean.getUsr_id();
		}
		bundle.putString("activity_profile_id", mUserid);
		// The page manager looks the page up by the name "Activity" and receives the id through
		// the bundle.
		Fragment activityFragment = CorePageManager.getInstance().getPage("Activity", bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.rlRootView, activityFragment).commitAllowingStateLoss();
	}
}

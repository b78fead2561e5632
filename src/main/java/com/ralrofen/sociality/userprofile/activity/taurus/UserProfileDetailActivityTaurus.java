/*
 * Shows one user's profile details on a toolbar screen: getExtraData reads a serialized
 * UserProfileBean from the launching intent, initTopBar sets the back icon and title, and initUI
 * hosts a UserProfileDetailsFragment built from that bean, so the bean must be read before initUI
 * runs.
 */
package com.ralrofen.sociality.userprofile.activity.taurus;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.UserProfileDetailsFragment;

@BindLayoutById(layoutId = "activity_user_profile_detail_taurus")
public class UserProfileDetailActivityTaurus extends ToolbarActivity implements IntentExtraDataKeyConfig {

	private UserProfileBean userProfileBean;

	@Override
	protected void getExtraData() {
		// The intent must carry extras, since getExtras() returns null when there are none; a
		// missing "user_profile" key leaves the bean null.
		userProfileBean = (UserProfileBean) getIntent().getExtras().getSerializable("user_profile");
		if (userProfileBean == null) {
		}
	}

	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(com.ralrofen.sociality.userprofile.R.drawable.tool_bar_back_button_select);
		mToolbar.setTitle(R.string.profile_Details);
	}

	@Override
	protected void initUI() {
		UserProfileDetailsFragment userProfileDetailsFragment = new UserProfileDetailsFragment(userProfileBean);

		// replace removes whatever fragment already sits in rlRootView before adding this one.
		getSupportFragmentManager().beginTransaction().replace(R.id.rlRootView, userProfileDetailsFragment).commit();
	}
}
